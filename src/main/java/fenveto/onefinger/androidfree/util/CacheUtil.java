/*
 * Loads the bundled folder definitions from the folders_zh.json asset through Gson and derives the
 * list of their cover images in the same order.
 */
package fenveto.onefinger.androidfree.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.data.api.cache.FoldersItem;

public class CacheUtil {
	private static final String TAG = "CacheUtil";

	public static List<FoldersItem> getFolders(){
		List<FoldersItem> result = new ArrayList<FoldersItem>();
		try {
			String jsonString = FileUtil.readAssets("folders_zh.json");//load folder data
			// The anonymous TypeToken subclass carries the generic List<FoldersItem> type that
			// Gson needs; any read or parse exception leaves the empty list to be returned.
			result = new Gson().fromJson(jsonString, new TypeToken<List<FoldersItem>>() {
			}.getType());
			Log.e(TAG, "test: " + result.size());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "error: "+e);
		}
		return result;
	}

	public static List<String> getFolderCovers(){
		List<String> covers = new ArrayList<String>();
		List<FoldersItem> folders = getFolders();
		for(FoldersItem item : folders){
			covers.add(item.coverImage);
			Log.e(TAG,"cover: "+item.coverImage);
		}
		return covers;
	}
}
