/*
 * Keeps the launcher's folder list and the apps shown in each folder. The folder list lives in
 * mFolders and is saved through ACache under one key; getAllFolders() loads it lazily from memory,
 * then from ACache, then from the bundled assets JSON via initCache(). Each folder's app order is
 * held twice: as class names in localAppIds, which are saved, and as AppInfo objects in
 * mAllUserApp, keyed by the folder's raw id and held only in memory. Methods that change one list
 * change the other at the same positions, then call saveFolderInfo() to write mFolders back.
 * mCurrentFolderIndex picks the folder that the current-folder methods act on.
 */
package fenveto.onefinger.androidfree.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import fenveto.onefinger.androidfree.MainApplication;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.newmain.launcher.AppInfo;
import fenveto.onefinger.androidfree.widget.drag.ACache;

public class OfCacheManager {
    private static final String TAG = "CacheUtil";

    /**
     * In-memory folder list. Code that edits the list returned by getAllFolders() edits this same
     * object, so saveFolderInfo() persists those changes.
     */
    private static volatile List<AllFoldersItem> mFolders;
    private static final String CACHE_ALL = "of_all_cache";

    /**
     * Maps a folder id, quotes included, to the AppInfo list shown in that folder. It is never
     * written to ACache here, so it starts empty in each process.
     */
    private static volatile ConcurrentHashMap<String, List<AppInfo>> mAllUserApp = new ConcurrentHashMap<>();

    private static final String LOCAL_ID_PREFIX = "local";
    /**
     * Position in getAllFolders() of the folder the current-folder methods use. cleanFolder()
     * shifts it when it removes an earlier folder.
     */
    public static int mCurrentFolderIndex = 0;

    /**
     * Reads the bundled folder list from allfolderstypes.json in assets. Any read or parse failure
     * is logged and yields an empty list, so the merge then adds nothing.
     */
    private static List<AllFoldersItem> getAllInfos() {
        List<AllFoldersItem> result = new ArrayList<>();
        try {
            String jsonString = FileUtil.readAssetsWhole("allfolderstypes.json");
            result = new Gson().fromJson(jsonString, new TypeToken<List<AllFoldersItem>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error: " + e);
        }

        return result;
    }

    /**
     * Merges a folder list of the bundle's form, such as the category server's reply, as
     * initCache() merges the bundled one. Null changes nothing.
     */
    public static void initCache(String jsonString) {
        if (jsonString != null) {
            mergeCache(new Gson().<List<AllFoldersItem>>fromJson(jsonString, new TypeToken<List<AllFoldersItem>>() {
            }.getType()));
        }
    }



    /**
     * Config key holding the last folder id handed out by addFolder().
     */
    static final String saveFolderID = "fenveto_folder_id";
    public static List<AllFoldersItem> initCache() {
        return mergeCache(getAllInfos());
    }

    /**
     * Merges incoming folders into the cached list by id. A match keeps its cached names, flags
     * and localAppIds but takes the incoming appIds and coverImage; an unknown id is appended at
     * the end. With no cache, or an empty one, the incoming list is taken as is. Example: cache
     * [1, 2] and incoming [2, 3] give [1, 2 with the new appIds and cover, 3].
     */
    private static List<AllFoldersItem> mergeCache(List<AllFoldersItem> allFoldersItems) {
        List<AllFoldersItem> localCache = (ArrayList<AllFoldersItem>) ACache.get(MainApplication.getInstance()).getAsObject(CACHE_ALL);

        if (localCache == null || localCache.size() == 0) {
            localCache = allFoldersItems;
        } else {
            // merge the bundled folder data into the cached folders
            for (AllFoldersItem item : allFoldersItems) {
                boolean isExist = false;
                for (AllFoldersItem localItem : localCache) {
                    // Raw ids are compared here, quotes included, unlike in equalsId().
                    if (item.id.equals(localItem.id)) {
                        isExist = true;
                        localItem.appIds = item.appIds;
                        localItem.coverImage = item.coverImage;
                    }
                }
                if (!isExist) {
                    localCache.add(item);
                }
            }
        }

        // After a merge, every folder is marked isFirstCreate, whether it was merged or not.
        for (AllFoldersItem item : localCache) {
            item.isFirstCreate = true;
        }

        mFolders = localCache;
        ACache.get(MainApplication.getInstance()).put(CACHE_ALL, (ArrayList<AllFoldersItem>) localCache);

        return mFolders;
    }

    /**
     * The first call appends className to the localAppIds of each folder whose id, with quotes
     * stripped, equals folderId, then saves and sets the updateCacheDatas flag. Once the flag is
     * set, later calls do nothing.
     */
    public static void refreshCache(String folderId, String className) {
        if (CONFIG.get(MainApplication.getInstance(), "updateCacheDatas") == null) {
            List<AllFoldersItem> folders = getAllFolders();
            for (AllFoldersItem folder : folders) {
                if (equalsId(folderId, folder)) {
                    folder.localAppIds.add(className);
                }
            }
            saveFolderInfo();
            CONFIG.set(MainApplication.getInstance(), "updateCacheDatas", true);
        }
    }

    /**
     * Copies the ACache folder from the app cache directory to .FenveTo/ACache under the SD card
     * path. The flag is set only after copyFolder returns, so if that call throws, the copy is
     * tried again on the next call.
     */
    public static void changeCacheSavePath() {
        if (CONFIG.get(MainApplication.getInstance(), "changeCacheSavePath") == null) {
            String oldPath = MainApplication.getInstance().getCacheDir() + "/" + "ACache";
            String inPath = AppUtils.getSDCardPath();
            String newPath = inPath + "/.FenveTo/ACache";
            AppUtils.copyFolder(oldPath, newPath);
            CONFIG.set(MainApplication.getInstance(), "changeCacheSavePath", true);
        }
    }


    /**
     * Prefers a non-empty mFolders, then the ACache copy, then the bundled list. An empty ACache
     * list is returned as is, because only null triggers initCache(). The result is stored back in
     * mFolders so that later edits to it are saved by saveFolderInfo().
     */
    public static List<AllFoldersItem> getAllFolders() {
        List<AllFoldersItem> localCache;
        if (mFolders == null || mFolders.size() == 0) {
            localCache = (ArrayList<AllFoldersItem>) ACache.get(MainApplication.getInstance()).getAsObject(CACHE_ALL);
        } else {
            localCache = mFolders;
        }

        if (localCache == null) {
            localCache = initCache();
        }
        mFolders = localCache;

        return localCache;
    }

    /**
     * Removes folders that are deletable, empty and not home. It holds the class lock that
     * getFolderForId, getFolderForIndex and addFolder also take.
     */
    public static List<AllFoldersItem> cleanFolder() {
        synchronized (OfCacheManager.class) {
            if (mFolders == null || mFolders.size() == 0) {
                mFolders = (ArrayList<AllFoldersItem>) ACache.get(MainApplication.getInstance()).getAsObject(CACHE_ALL);
                if (mFolders == null || mFolders.size() == 0) {
                    // The return value is not needed, because initCache() sets mFolders itself
                    // through mergeCache().
                    initCache();
                }
            }

            if (mFolders == null) {
                return null;
            }

            // i counts positions in the list as it was before any removal, so it is also
            // incremented for removed folders.
            Iterator<AllFoldersItem> folderIter = mFolders.iterator();
            int i = 0;
            while (folderIter.hasNext()) {
                AllFoldersItem folder = folderIter.next();
                // Home is the folder whose id, with quotes stripped, is "1". It is never removed,
                // and neither is any folder whose canDel is false.
                if (!equalsId("1", folder) && folder.canDel) {// Not Home folder
                    // A folder is removed only if it is not at the current index and has no saved
                    // class names. A null localAppIds counts as empty.
                    if (i != mCurrentFolderIndex && (folder.localAppIds == null || folder.localAppIds.size() == 0)) {
                        folderIter.remove();
                        // Keeps the current index on the same folder: with the current folder at
                        // 3, removing the folder at 1 makes the index 2.
                        if (mCurrentFolderIndex > i) {
                            mCurrentFolderIndex--;
                        }
                    }
                }
                i++;
            }

            saveFolderInfo();
        }

        return mFolders;
    }

    /**
     * Returns null when mCurrentFolderIndex is negative or past the end of the list.
     */
    public static AllFoldersItem getCurrentFolder() {
        List<AllFoldersItem> localCache = getAllFolders();
        if (mCurrentFolderIndex < 0 || localCache == null || mCurrentFolderIndex >= localCache.size()) {
            return null;
        }
        return localCache.get(mCurrentFolderIndex);
    }

    /**
     * The id is compared with the folder's id after the quotes are stripped from the latter, so
     * "3" matches a folder stored with id "\"3\"". Returns null when no folder matches.
     */
    public static AllFoldersItem getFolderForId(String id) {
        synchronized (OfCacheManager.class) {
            List<AllFoldersItem> localCache = getAllFolders();
            if (localCache != null) {
                for (AllFoldersItem item : localCache) {
                    if (equalsId(id, item)) {
                        return item;
                    }
                }
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns null when index is at or past the end of the list.
     */
    public static AllFoldersItem getFolderForIndex(int index) {
        synchronized (OfCacheManager.class) {
            List<AllFoldersItem> localCache = getAllFolders();
            AllFoldersItem item = null;
            if (index < localCache.size()) {
                item = localCache.get(index);
            }
            return item;
        }
    }

    /**
     * Returns the position of the folder whose stripped id is "1", or 0 when there is none, the
     * same result as when home comes first.
     */
    public static int getHomeFolderIndex() {
        List<AllFoldersItem> localCache = getAllFolders();
        for (AllFoldersItem folder : localCache) {
            if (equalsId("1", folder)) {
                return localCache.indexOf(folder);
            }
        }
        return 0;
    }

    /**
     * Replaces the in-memory list and persists it in one step. Later saveFolderInfo() calls write
     * this list.
     */
    public static void saveAllFolders(ArrayList<AllFoldersItem> allFolders) {
        mFolders = allFolders;
        ACache.get(MainApplication.getInstance()).put(CACHE_ALL, allFolders);
    }

    /**
     * Writes mFolders as it stands. Call it after any edit to a folder or to localAppIds so that
     * ACache matches memory.
     */
    public static void saveFolderInfo() {
        ACache.get(MainApplication.getInstance()).put(CACHE_ALL, (ArrayList<AllFoldersItem>) mFolders);
    }

    /**
     * Only the folder's id has its double quotes removed. The id argument is compared as given, so
     * a quoted id argument never matches.
     */
    public static boolean equalsId(String id, AllFoldersItem item) {
        String folderId = item.id.replaceAll("\"", "");
        return id.equals(folderId);
    }

    /**
     * Swaps two positions in both the current AppInfo list and the current folder's localAppIds,
     * keeping the two lists in step. For example, from 0 and to 2 on [a, b, c] gives [c, b, a].
     */
    public static void changeAppsOrder(int from, int to) {
        List<AppInfo> apps = getCurrentFolderApps();
        {
            AppInfo temp = apps.get(from);
            apps.set(from, apps.get(to));
            apps.set(to, temp);
        }

        {
            List<String> localApps = getCurrentFolder().localAppIds;
            String temp = localApps.get(from);
            localApps.set(from, localApps.get(to));
            localApps.set(to, temp);
        }

        saveFolderInfo();
    }


    /**
     * Moves one app from position from to position to and shifts the apps between them by one
     * place, in both parallel lists. From 1 to 3 on [a, b, c, d] gives [a, c, d, b]; from 3 to 1
     * gives [a, d, b, c].
     */
    public static void changeAppsOrderForDrag(int from, int to) throws Exception {
        // Throws when the two positions are equal, before anything is moved or saved.
        if (from == to) {
            throw new Exception("没有变化");
        }

        List<String> localApps = getCurrentFolder().localAppIds;
        List<AppInfo> apps = getCurrentFolderApps();


        // Bounds are checked against the AppInfo list only, so localAppIds must be at least as
        // long.
        if (from >= apps.size() || to >= apps.size() || from < 0 || to < 0) {
            throw new Exception("参数越界");
        }

        if (from < to) {

            // The moving item is held aside because the shifting loop overwrites its slot first.
            AppInfo temp = apps.get(from);
            String localTemp = localApps.get(from);
            for (int i = from; i < to; i++) {
                {
                    AppInfo removeApp = apps.get(i + 1);
                    apps.set(i, removeApp);
                }

                {
                    String removeLocal = localApps.get(i + 1);
                    localApps.set(i, removeLocal);
                }
            }
            apps.set(to, temp);
            localApps.set(to, localTemp);
        } else {
            AppInfo temp = apps.get(from);
            String localTemp = localApps.get(from);
            for (int i = from; i > to; i--) {
                {
                    AppInfo removeApp = apps.get(i - 1);
                    apps.set(i, removeApp);
                }

                {
                    String removeLocal = localApps.get(i - 1);
                    localApps.set(i, removeLocal);
                }
            }
            apps.set(to, temp);
            localApps.set(to, localTemp);
        }
        saveFolderInfo();
    }

    /**
     * Moves an app to the front of the current folder, unless it is already in that folder.
     */
    public static void addAppForCurrentFolder(AppInfo appInfo) {
        String className = appInfo.getIntent().getComponent().getClassName();
        List<AppInfo> currentApps = getCurrentFolderApps();
        if (!currentApps.contains(appInfo)) {
            List<AllFoldersItem> allFolders = getAllFolders();
            boolean found = false;
            // Walks the folders in order, dropping the app's class name from each folder's
            // localAppIds and marking that folder deletable. The loop ends after the folder whose
            // AppInfo list held the app, so the folders after it are untouched.
            for (AllFoldersItem folder : allFolders) {
                if (found) {
                    break;
                }

                List<AppInfo> folderApps = getFolderAppsForId(folder.id);
                if (folderApps.contains(appInfo)) {
                    folderApps.remove(appInfo);
                    found = true;
                }

                folder.localAppIds.remove(className);
                folder.canDel = true;
                Log.e("1218", "remove: " + appInfo.title + " ,to: " + getFolderName(folder));
            }

            // Inserting at position 0 in both lists keeps the AppInfo list and localAppIds in
            // step.
            currentApps.add(0, appInfo);
            getCurrentFolder().localAppIds.add(0, className);
            saveFolderInfo();
        }
    }

    /**
     * Keeps in the current folder only the apps that are also in appInfos, and drops each removed
     * app's class name from localAppIds too. Apps in appInfos that are not in the folder are not
     * added.
     */
    public static void cleanAppForCurrentFolder(List<AppInfo> appInfos) {
        List<AppInfo> currentApps = getCurrentFolderApps();
        Iterator<AppInfo> it = currentApps.iterator();
        while (it.hasNext()) {
            AppInfo info = it.next();
            if (!appInfos.contains(info)) {
                it.remove();
                String className = info.getIntent().getComponent().getClassName();
                getCurrentFolder().localAppIds.remove(className);
            }
        }
        saveFolderInfo();
    }

    /**
     * Moves an app from the current folder to the folder at index, placing it first there and
     * setting that folder's hasNew flag. Does nothing when index is the current folder.
     */
    public static void removeAppToIndex(int index, AppInfo appInfo) {
        if (index == mCurrentFolderIndex) {
            return;
        }

        List<AllFoldersItem> allFolders = getAllFolders();
        // Only one folder is added here, so index may be at most the current list size.
        if (index >= allFolders.size()) {
            Log.e("1128", "add " + allFolders.size());
            addFolder();
            allFolders = getAllFolders();
        }

        Log.e("1128", "add for -- index: " + index + " ,name: " + getFolderName(allFolders.get(index)));

        List<AppInfo> apps = getFolderAppsForId(allFolders.get(index).id);
        List<String> localApps = allFolders.get(index).localAppIds;
        // An app already in the target folder is not added twice, but it is still removed from the
        // current folder below.
        if (!apps.contains(appInfo)) {
            apps.add(0, appInfo);
            localApps.add(0, appInfo.getIntent().getComponent().getClassName());
            allFolders.get(index).hasNew = true;
        }

        List<AppInfo> currentApps = getCurrentFolderApps();
        List<String> currentLocal = getCurrentFolder().localAppIds;
        if (currentApps.contains(appInfo)) {
            currentApps.remove(appInfo);
            currentLocal.remove(appInfo.getIntent().getComponent().getClassName());
            // The current folder is marked deletable once it loses an app, which lets
            // cleanFolder() remove it when it becomes empty.
            getCurrentFolder().canDel = true;
        }
        saveFolderInfo();
    }

    /**
     * Removes an app from both lists of the current folder and marks the folder deletable. It
     * saves even when the app was not present.
     */
    public static void removeAppForCurrentFolder(AppInfo removedApp) {
        List<AppInfo> currentApps = getCurrentFolderApps();
        List<String> currentLocal = getCurrentFolder().localAppIds;
        if (currentApps.contains(removedApp)) {
            currentApps.remove(removedApp);
            currentLocal.remove(removedApp.getIntent().getComponent().getClassName());
            Log.e("1128", "can del: "+getFolderName(getCurrentFolder()));
            getCurrentFolder().canDel = true;
        }
        saveFolderInfo();
    }

    /**
     * Removes the package's app from the in-memory AppInfo lists through deleteMateApp().
     */
    public static void removeAppForPackageName(String packageName) {
        deleteMateApp(packageName);
        List<AllFoldersItem> allFolders = getAllFolders();
        for (AllFoldersItem folder : allFolders) {
            List<String> folderApp = folder.localAppIds;

            for (String s : folderApp) {
            }
        }
    }

    /**
     * Appends a new folder built by AddFolderHelper with the next id, then records that id so that
     * the next getID() returns one more.
     */
    public static void addFolder() {
        synchronized (OfCacheManager.class) {
            int newId = getID();
            AllFoldersItem newFolder = AddFolderHelper.getAddFolderItem(newId + "");
            newFolder.hasNew = true;
            newFolder.isFirstCreate = true;
            getAllFolders().add(newFolder);
            saveFolderInfo();

            setID(newId);
        }
    }

    /**
     * Matches the raw id, quotes included, and removes only the first match. Breaking right after
     * the removal ends the for-each loop before it can throw ConcurrentModificationException.
     */
    public static void deleteFolder(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        List<AllFoldersItem> allFoldersItems = getAllFolders();
        for (AllFoldersItem item : allFoldersItems) {
            if (id.equals(item.id)) {
                allFoldersItems.remove(item);
                break;
            }
        }

        saveFolderInfo();
    }

    /**
     * Without a stored id, the next id is the id of the last folder whose id is a number plus one,
     * with quotes stripped: "\"7\"" gives 8. Ids of addLocalFolders are skipped.
     */
    public static int getID() {
        // A stored id of "12" gives 13. A stored id that cannot be parsed falls back to the folder
        // scan.
        String storedId = CONFIG.get(saveFolderID);
        int folderID = 0;

        if (TextUtils.isEmpty(storedId)) {
            folderID = getLastNumberId() + 1;

        } else {
            try {
                folderID = Integer.parseInt(storedId) + 1;
            } catch (Exception e) {
                folderID = getLastNumberId() + 1;
            }
        }

        return folderID;
    }

    /**
     * The id of the last folder whose id, quotes stripped, is a number; 0 when none is.
     */
    private static int getLastNumberId() {
        List<AllFoldersItem> folders = getAllFolders();
        for (int i = folders.size() - 1; i >= 0; i--) {
            String id = folders.get(i).id.replaceAll("\"", "");
            if (id.matches("\\d+")) {
                return Integer.parseInt(id);
            }
        }
        return 0;
    }

    /**
     * Stores the id just used; getID() adds one to it.
     */
    public static void setID(int currentID) {
        CONFIG.set(saveFolderID, currentID);
    }

    /**
     * The name goes to folderNameZh when the language setting is "zh" and to folderName otherwise,
     * so getFolderName() reads it back under the same setting.
     */
    public static void changeCurrentFolderName(int index, String folderName) {
        String language = CONFIG.get("language");
        AllFoldersItem folder = getAllFolders().get(index);
        if ("zh".equals(language)) {
            folder.folderNameZh  = folderName;
        } else {
            folder.folderName  = folderName;
        }
        saveFolderInfo();
    }

    /**
     * Renames every folder whose raw id equals id, saves, then sends the change_folder_view
     * message.
     */
    public static void changeCurrentFolderName(String id, String folderName) {
        String language = CONFIG.get("language");
        List<AllFoldersItem> folders = getAllFolders();
        for (AllFoldersItem folder : folders) {
            if (id.equals(folder.id)) {
                if ("zh".equals(language)) {
                    folder.folderNameZh = folderName;
                } else {
                    folder.folderName = folderName;
                }
            }
        }
        saveFolderInfo();
        MESSAGE.send("change_folder_view", null, null);
    }

    /**
     * Sets hasNew on the first folder whose raw id matches. An unknown id changes nothing, but the
     * list is still written.
     */
    public static void changeFolder(String folderId, boolean hasNew) {
        List<AllFoldersItem> localCache = getAllFolders();
        for (AllFoldersItem item : localCache) {
            if (folderId.equals(item.id)) {
                item.hasNew = hasNew;
                break;
            }
        }
        mFolders = localCache;
        ACache.get(MainApplication.getInstance()).put(CACHE_ALL, (ArrayList<AllFoldersItem>) localCache);
    }

    /**
     * Works on the folder list read back from ACache, which then replaces mFolders, so unsaved
     * in-memory folder edits are dropped. With isHidden true, the app is toggled in that folder's
     * in-memory AppInfo list: removed if present, added at the end if not. With isHidden false,
     * nothing changes.
     */
    public static void hiddenApp(int index, AppInfo appInfo, boolean isHidden) {
        List<AllFoldersItem>
                localCache = (ArrayList<AllFoldersItem>) ACache.get(MainApplication.getInstance()).getAsObject(CACHE_ALL);
        AllFoldersItem folder = localCache.get(index);
        List<AppInfo> userApps = getFolderAppsForId(folder.id);
        if (isHidden) {
            if (userApps.contains(appInfo)) {
                userApps.remove(appInfo);
            } else if (!userApps.contains(appInfo)) {
                userApps.add(appInfo);
            }
        }

        mFolders = localCache;
        ACache.get(MainApplication.getInstance()).put(CACHE_ALL, (ArrayList<AllFoldersItem>) localCache);
    }

    /**
     * Sets userCoverImage on each folder with the raw id, working on the ACache copy, which then
     * replaces mFolders. getFolderWallpaper() prefers this value over coverImage.
     */
    public static void changeCover(String id, String newCover) {
        List<AllFoldersItem> localCache =
                (ArrayList<AllFoldersItem>) ACache.get(MainApplication.getInstance()).getAsObject(CACHE_ALL);
        for (AllFoldersItem item : localCache) {
            if (id.equals(item.id)) {
                item.userCoverImage = newCover;
            }
        }

        mFolders = localCache;
        ACache.get(MainApplication.getInstance()).put(CACHE_ALL, (ArrayList<AllFoldersItem>) localCache);
    }

    /**
     * Builds the id from "local", the current time in milliseconds and a random float; time 1000
     * and float 0.5 give "local10000.5".
     */
    public static void addLocalFolders(AllFoldersItem item) {
        List<AllFoldersItem> localCache =
                (ArrayList<AllFoldersItem>) ACache.get(MainApplication.getInstance()).getAsObject(CACHE_ALL);
        item.id = LOCAL_ID_PREFIX + System.currentTimeMillis() + new Random().nextFloat();
        localCache.add(item);
        mFolders = localCache;
        ACache.get(MainApplication.getInstance()).put(CACHE_ALL, (ArrayList<AllFoldersItem>) localCache);
    }

    /**
     * ACache key for a list of package names. setNoMateApp() appends to it without checking for
     * duplicates.
     */
    private static final String NO_MATE_APP = "no_mate";

    public static void setNoMateApp(String appPackageName) {
        List<String> noMateApps = (ArrayList<String>) ACache.get(MainApplication.getInstance()).getAsObject(NO_MATE_APP);
        if (noMateApps == null) {
            noMateApps = new ArrayList<>();
        }

        noMateApps.add(appPackageName);
        ACache.get(MainApplication.getInstance()).put(NO_MATE_APP, (ArrayList<String>) noMateApps);
    }

    /**
     * Returns null when no list has been stored under the key.
     */
    public static List<String> getNoMateApp() {
        return (ArrayList<String>) ACache.get(MainApplication.getInstance()).getAsObject(NO_MATE_APP);
    }

    public static void cleanNoMateApp() {
        List<String> noMateApps = new ArrayList<>();
        ACache.get(MainApplication.getInstance()).put(NO_MATE_APP, (ArrayList<String>) noMateApps);
    }

    /**
     * With language "zh", folderNameZh is used unless it is empty, in which case folderName is
     * used; with any other language, the order is reversed.
     */
    public static String getFolderName(AllFoldersItem item) {
        if (item == null) {
            return null;
        }
        String language = CONFIG.get("language");
        String name;
        if ("zh".equals(language)) {
            if (TextUtils.isEmpty(item.folderNameZh)) {
                name = item.folderName;
            } else {
                name = item.folderNameZh;
            }

        } else {
            if (TextUtils.isEmpty(item.folderName)) {
                name = item.folderNameZh;
            } else {
                name = item.folderName;
            }
        }
        return name;
    }

    /**
     * A user cover wins over the default cover. A null item means the current folder.
     */
    public static String getFolderWallpaper(AllFoldersItem item) {
        if (item == null) {
            return getCurrentFolderWallpaper();
        } else {
            return TextUtils.isEmpty(item.userCoverImage) ? item.coverImage : item.userCoverImage;
        }
    }

    public static String getCurrentFolderWallpaper() {
        String userCover = getCurrentFolder().userCoverImage;
        if (TextUtils.isEmpty(userCover)) {
            userCover = getCurrentFolder().coverImage;
        }
        return userCover;
    }

    /**
     * Adds the app under the folder id unless it is already there, creating the list on first use.
     * The id is used raw, as getCurrentFolderApps() does.
     */
    public static void addMateApp(String id, AppInfo app) {
        List<AppInfo> idApps = mAllUserApp.get(id);
        if (idApps == null) {
            idApps = new ArrayList<>();
        }

        if (!idApps.contains(app)) {
            idApps.add(app);
        }

        mAllUserApp.put(id, idApps);
    }

    /**
     * Removes from each folder's list the first app whose component package matches. The break
     * after the removal is needed because continuing the for-each over a list that was just
     * changed could throw ConcurrentModificationException.
     */
    public static void deleteMateApp(String delPackageName) {
        Iterator<Map.Entry<String, List<AppInfo>>> iter = mAllUserApp.entrySet().iterator();
        while(iter.hasNext()){
            Map.Entry<String, List<AppInfo>> entry = iter.next();
            String key = entry.getKey();
            List<AppInfo> value = entry.getValue();

            for (AppInfo app : value) {
                if (delPackageName.equals(app.getIntent().getComponent().getPackageName())) {
                    Log.e("0123", "ok del for mate: " + delPackageName +" ~~~~~~~~~~~~");
                    value.remove(app);
                    break;
                }
            }
        }
    }

    public static void clearMateApp() {
        if (mAllUserApp != null) {
            mAllUserApp.clear();
        }
    }

    /**
     * Looks up the list by the current folder's raw id and registers an empty one when it is
     * missing, so the caller gets the live list and its edits reach the map.
     */
    public static List<AppInfo> getCurrentFolderApps() {
        List<AppInfo> currentAppInfos = mAllUserApp.get(getCurrentFolder().id);
        if (currentAppInfos == null) {
            currentAppInfos = new ArrayList<>();
            mAllUserApp.put(getCurrentFolder().id, currentAppInfos);
        }
        return currentAppInfos;
    }

    /**
     * The empty list it creates is put into the map just like in getCurrentFolderApps().
     */
    public static List<AppInfo> getFolderAppsForId(String id) {
        List<AppInfo> appInfos = mAllUserApp.get(id);
        if (appInfos == null) {
            List<AppInfo> newAppInfos = new ArrayList<>();
            mAllUserApp.put(id, newAppInfos);
        }
        return mAllUserApp.get(id);
    }

    /**
     * Reorders each folder's AppInfo list with ListSortUtil against that folder's localAppIds.
     * Keys have their quotes stripped to suit equalsId(). The loop stops at the first key with no
     * matching folder, and because ConcurrentHashMap gives no fixed order, which lists were sorted
     * by then can vary.
     */
    public static void sortForLocal() {
        Iterator<Map.Entry<String, List<AppInfo>>> iter = mAllUserApp.entrySet().iterator();
        while (iter.hasNext()){
            Map.Entry<String, List<AppInfo>> entry = iter.next();
            String key = entry.getKey();
            List<AppInfo> value = entry.getValue();
            key = key.replaceAll("\"", "");
            if (getFolderForId(key) == null || getFolderForId(key).localAppIds == null) {
                break;
            }

            ListSortUtil.sortListForList(value, getFolderForId(key).localAppIds);
        }
    }

}
