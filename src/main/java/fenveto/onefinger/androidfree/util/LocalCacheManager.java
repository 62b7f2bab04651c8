/*
 * Parses two place lists from JSON asset files with Gson and keeps each in a static field, so the
 * file is read and parsed only once after a load succeeds. The two lists load and fail
 * independently of each other. Callers get the cached list object itself, which every caller
 * shares, or a new empty list if loading has not succeeded.
 */
package fenveto.onefinger.androidfree.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import fenveto.onefinger.androidfree.data.api.LocationBean;
import fenveto.onefinger.androidfree.data.api.LocationZhBean;

public class LocalCacheManager {

    private static final String TAG = "LocalUtil";

    private static volatile ArrayList<LocationBean> mLocations;

    private static volatile ArrayList<LocationZhBean> mZhLocations;

    public static ArrayList<LocationBean> getLocations() {
        // If reading or parsing fails, the field stays null, this call gets an empty list and the
        // next call tries again.
        if (mLocations == null) {
            try {
                String json = FileUtil.readAssetsWhole("local.json");
                // The anonymous TypeToken subclass keeps the generic element type at run time, so
                // Gson builds LocationBean objects instead of generic maps.
                mLocations = new Gson().fromJson(json, new TypeToken<ArrayList<LocationBean>>() {}.getType());
                Log.e(TAG, "i size: " + mLocations.size());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "error: " + e);
            }
        }
        if (mLocations == null) {
            return new ArrayList<>();
        }
        Log.e("TAG", "get location size: " + mLocations.size());
        return mLocations;
    }

    public static ArrayList<LocationZhBean> getZhLocations() {
        // Follows the same lazy load as getLocations. A failed read or parse leaves the field
        // null, so this call returns an empty list and the next call reads the asset again.
        if (mZhLocations == null) {
            try {
                String zhJson = FileUtil.readAssetsWhole("local_zh.json");
                mZhLocations = new Gson().fromJson(zhJson, new TypeToken<ArrayList<LocationZhBean>>() {}.getType());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "error: " + e);
            }
        }
        if (mZhLocations == null) {
            return new ArrayList<>();
        }
        Log.e(TAG, "get zh location size: " + mZhLocations.size());
        return mZhLocations;
    }

}
