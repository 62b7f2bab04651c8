/*
 * Keeps a list of wallpaper strings saved through ACache. getWallpaperCaches() loads it once,
 * creating and saving an empty list when none is stored. initWallpaperCaches() adds each folder's
 * coverImage that is not yet in the list, so each appears once, then saves the whole list.
 */
package fenveto.onefinger.androidfree.util;

import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.MainApplication;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.widget.drag.ACache;

public class OfCacheWallpaperManager {
    private static volatile List<String> wallpaperCaches;
    private static final String CACHE_ALL = "of_wallpaper_cache";
    private static final String TAG = OfCacheWallpaperManager.class.getSimpleName();

    public static List<String> getWallpaperCaches() {
        if (wallpaperCaches == null) {
            wallpaperCaches = (List<String>) ACache.get(MainApplication.getInstance()).getAsObject(CACHE_ALL);
            if (wallpaperCaches == null) {
                wallpaperCaches = new ArrayList<>();
                ACache.get(MainApplication.getInstance()).put(CACHE_ALL, (ArrayList<String>) wallpaperCaches);
            }
        }

        return wallpaperCaches;
    }

    public static void initWallpaperCaches() {
        if (wallpaperCaches == null) {
            wallpaperCaches = getWallpaperCaches();
        }

        List<AllFoldersItem> allFoldersItems = OfCacheManager.getAllFolders();
        for (AllFoldersItem item : allFoldersItems) {
            // Only coverImage is gathered; a folder's userCoverImage is not added here.
            if (!wallpaperCaches.contains(item.coverImage)) {
                wallpaperCaches.add(item.coverImage);
            }
        }

        ACache.get(MainApplication.getInstance()).put(CACHE_ALL, (ArrayList<String>) wallpaperCaches);
    }
}
