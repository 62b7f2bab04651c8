/*
 * Records app ids in the localAppIds of one folder item with id "\"0\"" and name hide, saved
 * through ACache under its own key. getRecordApps() loads it once, from memory and then from
 * ACache, and creates and saves an empty item when neither has it. recordApp() adds an id only if
 * it is absent and saves at once, while changes made through getRecordAppList() stay in memory
 * until saveRecord() is called.
 */
package fenveto.onefinger.androidfree.util;

import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.MainApplication;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.widget.drag.ACache;

public class OfCacheRecordManager {
    private static final String TAG = OfCacheRecordManager.class.getSimpleName();

    /**
     * Cached record item. After the first load, every method reads and writes this same object.
     */
    private static volatile AllFoldersItem mHideFolders;
    private static final String CACHE_ALL = "of_hide_cache";
    private static final String ID = "\"0\"";

    private static AllFoldersItem getRecordApps() {
        if (mHideFolders == null) {
            mHideFolders = (AllFoldersItem) ACache.get(MainApplication.getInstance()).getAsObject(CACHE_ALL);
            if (mHideFolders == null) {
                mHideFolders = new AllFoldersItem(ID, "hide",
                        null, null, new ArrayList<String>(), new ArrayList<String>());
                ACache.get(MainApplication.getInstance()).put(CACHE_ALL, mHideFolders);
            }
        }

        return mHideFolders;
    }

    public static void recordApp(String appId) {
        if (mHideFolders == null) {
            mHideFolders = getRecordApps();
        }
        if (!mHideFolders.localAppIds.contains(appId)) {
            mHideFolders.localAppIds.add(appId);
        }
        ACache.get(MainApplication.getInstance()).put(CACHE_ALL, mHideFolders);
    }

    public static List<String> getRecordAppList() {
        AllFoldersItem hideApp = getRecordApps();
        // Returns the live list. saveRecord() writes the changes made through it.
        return hideApp.localAppIds;
    }

    public static void saveRecord() {
        ACache.get(MainApplication.getInstance()).put(CACHE_ALL, getRecordApps());
    }

}
