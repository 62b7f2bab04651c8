/*
 * Classifies the device's installed apps into cached folders and reports unmatched packages to a
 * server. Three jobs, InitDoThread for the first run, DoThread for later scans and DoRefreshThread
 * for a reload, run one at a time on a single-thread executor; each reads the folder list from
 * OfCacheManager and the app list from the launcher model, then places each package in a folder
 * that lists it, in the folder with id "1", or on the first run in the folder with id "16". Every
 * job saves the folders, sends the unmatched package names through updateServerFolder, cleans the
 * folders and posts change_folder_view. The static apps string carries the query from a job to the
 * network thread.
 */
package fenveto.onefinger.androidfree.util;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import fenveto.onefinger.androidfree.MainApplication;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.newmain.launcher.AppInfo;
import fenveto.onefinger.androidfree.newmain.launcher.LauncherAppState;
import fenveto.onefinger.androidfree.newmain.launcher.LauncherModel;
import fenveto.onefinger.androidfree.newmain.launcher.Utilities;

/**
 * 掃描和歸類的管理者
 *
 * 1.更新 appmap網絡目錄
 * 2.掃描 本地所有的APP than 匹配類目
 * 3.歸類 依據匹配結果 - 本地緩存 命中的歸類到每個文件夾下面 ,  未命中的再歸類到 默認目錄中
 **/
public class ScanAndClassifyManager {

    /**
     * One thread, so scan jobs never overlap and run in the order they were submitted;
     * updateServerFolder runs on its own thread outside this pool.
     */
    ExecutorService executorService = Executors.newFixedThreadPool(1);
    /**
     * Config key counting successful category downloads; updateServerFolder steps it from 0 up to
     * 3.
     */
    public static final String RETRY_DOWN_APPS_TIMES = "RETRY_DOWN_APPS_TIMES";
    private static final String FOLDER_URL = fenveto.onefinger.androidfree.data.RetrofitFactory.BASE_URL + "Api/category";
    private ScanAndClassifyManager(){}

    /**
     * Holder idiom: the instance is created when ScanManagerHolder is first loaded, on the first
     * getInstance call, and class loading guarantees a single instance.
     */
    public static ScanAndClassifyManager getInstance() {
        return ScanManagerHolder.instance;
    }

    private static class ScanManagerHolder {
        private static ScanAndClassifyManager instance = new ScanAndClassifyManager();
    }

    /**
     * Queues the first-run classification; see InitDoThread.
     */
    public void initScan() {
        executorService.execute(new InitDoThread());
    }

    public void scan() {
        Log.e("1223", "scan ~~~");
        executorService.execute(new DoThread());
    }

    /**
     * Regular scan: packages not yet recorded go to the front of the home folder, and recorded
     * ones are registered with the folder whose localAppIds already list their class.
     */
    class DoThread implements Runnable {
        @Override
        public void run() {
            // Polls every 500 ms until iconDone is set, before reading the launcher model's app
            // list below; an interrupt is only printed and polling continues.
            while (!MainApplication.iconDone){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Folder objects from this list are edited in place and saved at the end of the pass.
            List<AllFoldersItem> foldersItems = OfCacheManager.getAllFolders();
            AllFoldersItem homeTmp = null;
            // The first folder whose id equals "1" serves as home; if none exists, new apps are
            // only listed as unmatched and not recorded as new.
            for (AllFoldersItem item : foldersItems){
                if (OfCacheManager.equalsId("1", item)){
                    homeTmp = item;
                    break;
                }
            }
            final AllFoldersItem home = homeTmp;
            List<String> recordAppList = OfCacheRecordManager.getRecordAppList();
            List<AppInfo> allApps = LauncherAppState.getInstance().getModel().mBgAllAppsList.data;
            for (AppInfo info : allApps){
                String packageName = info.getIntent().getComponent().getPackageName();
                String className = info.getIntent().getComponent().getClassName();
                if (packageName.equals(MainApplication.getInstance().getPackageName())) continue;  //過濾自己

                // 未記錄的新APP放到首頁
                if (null == recordAppList || !recordAppList.contains(packageName)) {
                    // Index 0 puts the new app first in home; hasNew flags the folder, and
                    // CONFIG.addNewApp records the package as new.
                    if (null != home) {
                        if (!home.localAppIds.contains(className)) {
                            home.localAppIds.add(0, className);
                            OfCacheManager.addMateApp(home.id, info);
                            home.hasNew = true;
                            recordAppList.add(packageName);
                            CONFIG.addNewApp(packageName);
                        }
                    }
                    // New packages are also listed as unmatched, so their names go into the server
                    // query built below.
                    OfCacheManager.setNoMateApp(packageName);
                    continue;
                }

                boolean isMated = false;
                boolean isScaned = false;
                if (null == recordAppList || !recordAppList.contains(packageName)){
                    isScaned = false;
                }else {
                    isScaned = true;
                }
                if (isScaned) {
                    // mate local
                    Log.e("0228", "mate for local: "+packageName);
                    mateForLocal(info);
                    isMated = true;
                } else {
                    Log.e("0228", "mate for default: "+packageName);
                    isMated = mateForDefault(info);
                }
                if (!isMated){
                    Log.e("0228", "result it's home: "+packageName);
                    if (null != home) {
                        if (!home.localAppIds.contains(packageName)) {
                            home.localAppIds.add(0, info.getIntent().getComponent().getClassName());
                            OfCacheManager.addMateApp(home.id, info);
                            home.hasNew = true;
                            recordAppList.add(packageName);
                        }
                    }
                    OfCacheManager.setNoMateApp(packageName);
                }
                // Recording after matching means the next scan treats this package as already
                // seen.
                OfCacheRecordManager.recordApp(packageName);
            }
            // The cast requires getAllFolders to return an ArrayList; saving persists the
            // localAppIds and hasNew changes made to these folder objects.
            OfCacheManager.saveAllFolders((ArrayList<AllFoldersItem>) foldersItems);

            // TO server
            StringBuffer ids = new StringBuffer("?apks=");
            List<String> noFindApps = OfCacheManager.getNoMateApp();
            if (null != noFindApps) {
                for (String app : noFindApps) {
                    ids.append(app + ",");
                }
                // The prefix "?apks=" is 6 characters, so a longer string means at least one
                // package was appended; the trailing comma is then cut, e.g. "?apks=a.b,c.d,"
                // becomes "?apks=a.b,c.d".
                if (ids.toString().length() > 6) {
                    ScanAndClassifyManager.apps = ids.toString();
                    ScanAndClassifyManager.apps = ScanAndClassifyManager.apps.substring(0, ScanAndClassifyManager.apps.length() - 1);
                    // The request is skipped when offline, but apps still keeps the query just
                    // built.
                    if (isInterent.hasInternet(MainApplication.getInstance())) updateServerFolder();
                }
            }
            // change_folder_view is posted only after the folders are saved, cleaned and sorted.
            OfCacheManager.cleanFolder();
            OfCacheManager.sortForLocal();
            MESSAGE.send("change_folder_view",null,null);
        }
    }

    /**
     * Query string written by the scan jobs and read by updateServerFolder's thread when it
     * starts, so a later scan can overwrite it before that read.
     */
    protected static String apps = "";

    /**
     * Finds the first folder whose localAppIds contain the app's class name and registers the app
     * there; folders visited up to that point have isFirstCreate cleared. Returns false when no
     * folder lists the class.
     */
    private boolean mateForLocal(AppInfo app) {
        boolean result = false;
        List<AllFoldersItem> foldersItems = OfCacheManager.getAllFolders();
        String className = app.getIntent().getComponent().getClassName();
        for (AllFoldersItem folder : foldersItems){
            folder.isFirstCreate = false;
            List<String> localAppIds = folder.localAppIds;

            if (null == localAppIds || localAppIds.size() == 0) continue;
            if (localAppIds.contains(className)) {
                OfCacheManager.addMateApp(folder.id, app);
                result = true;
                break;
            }
        }
        return result;
    }
    /**
     * Matches by package name against each folder's appIds; on the first hit the class name is
     * appended to localAppIds if absent, hasNew is set, and the app is registered with that
     * folder.
     */
    private boolean mateForDefault(AppInfo app) {
        boolean result = false;
        List<AllFoldersItem> foldersItems = OfCacheManager.getAllFolders();
        String packageName = app.getIntent().getComponent().getPackageName();
        String className = app.getIntent().getComponent().getClassName();
        for (AllFoldersItem folder : foldersItems){
            folder.isFirstCreate = false;
            List<String> defaultAppIds = folder.appIds;
            if (null == defaultAppIds || defaultAppIds.size() == 0) continue;
            if (defaultAppIds.contains(packageName)) {
                if (!folder.localAppIds.contains(className)){
                    folder.localAppIds.add(className);
                    folder.hasNew = true;
                }
                OfCacheManager.addMateApp(folder.id, app);
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Fetches FOLDER_URL plus the apps query on a new thread with 8-second connect and read
     * timeouts. After the response is read, RETRY_DOWN_APPS_TIMES advances 0 to 1 to 2 to 3 and
     * stays at 3; any exception is printed and leaves the counter unchanged.
     */
    public static void updateServerFolder(){
        new Thread() {
            @Override
            @SuppressLint("SimpleDateFormat")
            public void run() {
                String path = FOLDER_URL + apps;
                Log.i("checkMyApps", "path:" + path);
                // Seeding "0" gives the equals calls below a non-null value to compare.
                if (CONFIG.get(RETRY_DOWN_APPS_TIMES)==null){
                    CONFIG.set(RETRY_DOWN_APPS_TIMES, "0");
                }
                try {
                    URL url = new URL(path);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("GET");
                    con.setConnectTimeout(8000);
                    con.setReadTimeout(8000);
                        InputStream is = con.getInputStream();
                        BufferedReader br = new BufferedReader(new InputStreamReader(is));
                        StringBuffer sb = new StringBuffer();
                        String line;
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                        if (CONFIG.get(RETRY_DOWN_APPS_TIMES).equals("0")){
                            CONFIG.set(RETRY_DOWN_APPS_TIMES, "1");
                        }else if (CONFIG.get(RETRY_DOWN_APPS_TIMES).equals("1")){
                            CONFIG.set(RETRY_DOWN_APPS_TIMES, "2");
                        }else {
                            CONFIG.set(RETRY_DOWN_APPS_TIMES, "3");
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Queues a full reload and reclassification; see DoRefreshThread.
     */
    public void scanForUpdate() {
        Log.e("1223", "scan for update ~~~");
        executorService.execute(new DoRefreshThread());
    }

    /**
     * Same classification as DoThread, but it first clears the registered matches and reloads the
     * launcher's app list itself instead of waiting for iconDone.
     */
    class DoRefreshThread implements Runnable {
        @Override
        public void run() {

            {
                // Registered matches are cleared so this pass rebuilds them from nothing.
                OfCacheManager.clearMateApp();
            }

            {
                // Utilities statics are set up before the model loads all apps, and the app list
                // read below comes from that model.
                Utilities.initStatics(MainApplication.getInstance());
                LauncherModel model = LauncherAppState.getInstance().getModel();
                model.loadAllApps();
            }

            List<AllFoldersItem> foldersItems = OfCacheManager.getAllFolders();

            AllFoldersItem homeTmp = null;
            for (AllFoldersItem item : foldersItems){
                if (OfCacheManager.equalsId("1", item)){
                    homeTmp = item;
                    break;
                }
            }
            final AllFoldersItem home = homeTmp;
            List<String> recordAppList = OfCacheRecordManager.getRecordAppList();
            List<AppInfo> allApps = LauncherAppState.getInstance().getModel().mBgAllAppsList.data;

            for (AppInfo info : allApps){
                String packageName = info.getIntent().getComponent().getPackageName();
                String className = info.getIntent().getComponent().getClassName();
                if (packageName.equals(MainApplication.getInstance().getPackageName())) continue;  //過濾自己

                if (null == recordAppList || !recordAppList.contains(packageName)) {
                    if (null != home) {
                        if (!home.localAppIds.contains(className)) {
                            home.localAppIds.add(0, info.getIntent().getComponent().getClassName());
                            OfCacheManager.addMateApp(home.id, info);
                            home.hasNew = true;
                            recordAppList.add(packageName);
                            // A null package name is stored as "unknow" in the new-app list.
                            CONFIG.addNewApp(null == packageName ? "unknow" : packageName);
                        }
                    }
                    OfCacheManager.setNoMateApp(packageName);
                    continue;
                }

                boolean isMated = false;
                boolean isScaned = false;
                if (null == recordAppList || !recordAppList.contains(packageName)) {
                    isScaned = false;
                } else {
                    isScaned = true;
                }
                if (isScaned) {
                    // mate local
                    mateForLocal(info);
                    isMated = true;
                } else {
                    isMated = mateForDefault(info);
                }
                if (!isMated){
                    if (null != home) {
                        if (!home.localAppIds.contains(packageName)) {
                            home.localAppIds.add(0, info.getIntent().getComponent().getClassName());
                            OfCacheManager.addMateApp(home.id, info);
                            home.hasNew = true;
                            recordAppList.add(packageName);
                        }
                    }
                    OfCacheManager.setNoMateApp(packageName);
                }
                OfCacheRecordManager.recordApp(packageName);
            }

            OfCacheManager.saveAllFolders((ArrayList<AllFoldersItem>) foldersItems);

            // TO server
            StringBuffer ids = new StringBuffer("?apks=");
            List<String> noFindApps = OfCacheManager.getNoMateApp();
            if (null != noFindApps) {
                for (String app : noFindApps) {
                    ids.append(app + ",");
                }
                if (ids.toString().length() > 6) {
                    ScanAndClassifyManager.apps = ids.toString();
                    ScanAndClassifyManager.apps = ScanAndClassifyManager.apps.substring(0, ScanAndClassifyManager.apps.length() - 1);
                    if (isInterent.hasInternet(MainApplication.getInstance())) updateServerFolder();
                }
            }

            OfCacheManager.cleanFolder();
            OfCacheManager.sortForLocal();
            MESSAGE.send("change_folder_view",null,null);
        }
    }

    /**
     * First-run classification: each package goes to home, to the first folder whose appIds list
     * it, or to the folder with id "16"; afterwards every folder's appIds list is cleared and only
     * localAppIds are saved.
     */
    class InitDoThread implements Runnable {
        @Override
        public void run() {

            {
                //第一次開啓標識
                CONFIG.set("isUpdateFolders",true);
            }

           while (!MainApplication.iconDone){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            List<AllFoldersItem> foldersItems = OfCacheManager.getAllFolders();

            AllFoldersItem otherTmp = null;
            AllFoldersItem homeTmp = null;
            for (AllFoldersItem item : foldersItems){
                // Ids "16" and "1" pick the fallback and home folders; the loop does not break, so
                // with duplicate ids the last match wins.
                if (OfCacheManager.equalsId("16", item)){
                    otherTmp = item;
                } else if (OfCacheManager.equalsId("1", item)){
                    homeTmp = item;
                }
            }
            final AllFoldersItem home = homeTmp;
            final AllFoldersItem other = otherTmp;
            // Five slots indexed by the position containsForHome returns; a position of 5 or more
            // throws ArrayIndexOutOfBoundsException.
            String[] homeSort = new String[5];
            AppInfo[] appSort = new AppInfo[5];
            List<String> recordAppList = OfCacheRecordManager.getRecordAppList();
            List<AppInfo> allApps = LauncherAppState.getInstance().getModel().mBgAllAppsList.data;
            Log.e("1219", "size: "+allApps.size());
            int i=0;
            for (AppInfo info : allApps){
                Log.e("1219", "index: "+i);
                String packageName = info.getIntent().getComponent().getPackageName();
                String className = info.getIntent().getComponent().getClassName();
                if (packageName.equals(MainApplication.getInstance().getPackageName())) continue;  //過濾自己

                boolean isMated = false;

                int foundHome = -1;
                List<String> homeCache = OfCacheHomeManager.getHomeCaches();
                // containsForHome returns -1 when the app has no home position.
                if(-1!=(foundHome = OfCacheHomeManager.containsForHome(packageName, className))){
                    Log.e("0316", "index: "+foundHome+" ,name: "+className);
                    homeSort[foundHome] = className;
                    appSort[foundHome] = info;
                }
                // Apps in the home cache, or accepted by isPhone, go to home only when home exists
                // and does not yet list the class; otherwise the folder search below runs.
                if ((homeCache.contains(packageName) || OfCacheHomeManager.isPhone(className)) && null != home
                        && !home.localAppIds.contains(className)){
                    if (!home.localAppIds.contains(className)) {
                        home.localAppIds.add(className);
                    }
                    OfCacheManager.addMateApp(home.id, info);
                    OfCacheRecordManager.recordApp(packageName);
                } else {
                    for (AllFoldersItem folder : foldersItems) {
                        // Every folder visited gets isFirstCreate cleared and canDel set, up to
                        // the first match, where the loop breaks.
                        folder.isFirstCreate = false;
                        folder.canDel = true;
                        List<String> defaultAppIds = folder.appIds;
                        if (null == defaultAppIds || defaultAppIds.size() == 0) continue;
                        if (defaultAppIds.contains(packageName)) {
                            if (!folder.localAppIds.contains(className)){
                                folder.localAppIds.add(className);
                            }

                            OfCacheManager.addMateApp(folder.id, info);

                            if (OfCacheManager.equalsId("3", folder)) {
                                Log.e("0225", "index: " + OfCacheManager.getFolderAppsForId("3").size() + " ,app: " + info.getIntent().getComponent().getPackageName());
                            }
                            Log.e("1219", "匹配: "+info.title+" ,到: "+OfCacheManager.getFolderName(folder));
                            isMated = true;
                            recordAppList.add(packageName);
                            break;
                        }
                    }
                    // An app no folder lists goes to the "16" folder if it exists and is reported
                    // as unmatched either way.
                    if (!isMated){
                        if (null != other) {
                            if (!other.localAppIds.contains(className)) {
                                other.localAppIds.add(className);
                                OfCacheManager.addMateApp(other.id, info);
                                Log.e("1219", "匹配其他: "+info.title+" ,到: "+OfCacheManager.getFolderName(other));
                                recordAppList.add(packageName);
                            }
                        }
                        OfCacheManager.setNoMateApp(packageName);
                    }
                    OfCacheRecordManager.recordApp(packageName);
                    i++;
                }
            }

            // appIds are emptied once matching is done, so the saved folders keep only
            // localAppIds; mateForDefault skips folders whose appIds are empty.
            for (AllFoldersItem folder : foldersItems) {
                folder.appIds.clear();
            }
            OfCacheManager.saveAllFolders((ArrayList<AllFoldersItem>) foldersItems);

            // TO server
            StringBuffer ids = new StringBuffer("?apks=");
            List<String> noFindApps = OfCacheManager.getNoMateApp();
            if (null != noFindApps) {
                for (String app : noFindApps) {
                    ids.append(app + ",");
                }
                if (ids.toString().length() > 6) {
                    ScanAndClassifyManager.apps = ids.toString();
                    ScanAndClassifyManager.apps = ScanAndClassifyManager.apps.substring(0, ScanAndClassifyManager.apps.length() - 1);
                    if (isInterent.hasInternet(MainApplication.getInstance())) updateServerFolder();
                }
            }

            // 壁紙更新
            OfCacheWallpaperManager.initWallpaperCaches();

            OfCacheManager.cleanFolder();
            MESSAGE.send("change_folder_view",null,null);
        }
    }


}
