/*
 * Sorts installed apps into folders and keeps two stores in step: a JSON folder list in CONFIG and
 * a cached folder list held by OfCacheManager. onCreate, the binder's rescanFolders and loadfolder
 * all reach saveLocal, which merges bundled folder types with an optional server reply, runs one
 * cache pass (first run or later run), then runs checkMyApps on the JSON store. The passes share
 * static fields (apps, allFolders, myFolders, isInit, isNeedRetry, message) and the CONFIG keys
 * isUpdateFolders, isInit and RETRY_DOWN_APPS_TIMES. All three passes need isUpdateFolders to be
 * null or "true", and only checkMyApps sets it back to false, so the cache pass must run first.
 * Packages that match no folder are joined into an "?apks=" query and sent to the category URL on
 * a background thread.
 */
package fenveto.onefinger.androidfree.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import fenveto.onefinger.androidfree.MainApplication;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.base.LOG;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.prepare.SplashActivity;
import fenveto.onefinger.androidfree.util.OfCacheHomeManager;
import fenveto.onefinger.androidfree.util.OfCacheManager;
import fenveto.onefinger.androidfree.util.OfCacheRecordManager;
import fenveto.onefinger.androidfree.util.isInterent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载文件夹分类并保存到本地，然后把已安装的应用归入各个文件夹。
 */
@SuppressLint("HandlerLeak")
public class UpdateFolderService extends Service {
    /**
     * Requests append the apps query to this, e.g. BASE_URL + "Api/category?apks=a,b"; while apps
     * is still empty the bare URL is requested.
     */
    private static final String FOLDER_URL = fenveto.onefinger.androidfree.data.RetrofitFactory.BASE_URL + "Api/category";

    /**
     * The value keeps its surrounding double quotes and is passed as is to JSON.find as the id of
     * the folder that collects unmatched packages in checkMyApps.
     */
    private static final String OTHERS = "\"16\"";
    /**
     * CONFIG key of a string counter. The download threads set it to "0" when it is absent and
     * move it "0"→"1"→"2", with any other value going to "3". The scan passes set it to "2", and
     * checkMyApps empties the catch-all folder only while it is "0".
     */
    public static final String RETRY_DOWN_APPS_TIMES = "RETRY_DOWN_APPS_TIMES";

    /**
     * Shared with the download threads: "?apks=" plus comma-joined package names without the
     * trailing comma, written by each scan pass that finds unmatched packages.
     */
    protected static String apps = "";
    /**
     * Rebuilt on each saveLocal; myFolders is reloaded from CONFIG "folders" in checkMyApps and
     * written back only when a pass commits.
     */
    static JSONArray allFolders = null;
    static JSONArray myFolders = null;
    Timer timer;
    /**
     * Becomes true in saveLocal when CONFIG has no "isInit" and is never set back to false in this
     * class, so after a first run it stays true for the life of the process.
     */
    static boolean isInit = false;

    /*
     * 未分类的应用只重新下载一次
     */
    private static boolean isNeedRetry = true;

    /*
     * 一个IBinder,必须实现的(继承Binder)
     */

    public interface IService {
        public void rescanFolders();
    }

    /**
     * Returned by onBind; rescanFolders runs saveLocal(null) on the caller's thread, so folders
     * are reclassified with the bundled types only.
     */
    public class MyBinder extends Binder implements IService {
        @Override
        public void rescanFolders() {
            Log.e("1125", "service binder");
            saveLocal(null);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        JSONObject item = JSON.parse(CONFIG.get(this, "folders_setting"));
        boolean system = true;

        if (item != null) {
            system = item.optBoolean("system");
        }

        if (system) {
            Log.e("1125", "service oncreate");
            saveLocal(null);
        }
    }

    /**
     * The reply lines are joined without separators and handed to saveLocal, so the whole
     * classification then runs on this background thread. The counter moves only after saveLocal
     * returns, so the nested checkMyApps still sees its old value.
     */
    public static void loadfolder() {
        new Thread() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void run() {
                String path = FOLDER_URL + apps;
                Log.i("checkMyApps", "path:" + path);
                // The equals calls below dereference the counter, so it must exist before the
                // request.
                if (CONFIG.get(RETRY_DOWN_APPS_TIMES) == null) {
                    CONFIG.set(RETRY_DOWN_APPS_TIMES, "0");
                }
                try {
                    URL url = new URL(path);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("GET");
                    con.setConnectTimeout(8000);
                    con.setReadTimeout(8000);
                    InputStream inputStream = con.getInputStream();// 获取输入流
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            inputStream));
                    StringBuffer buffer = new StringBuffer();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                    saveLocal(buffer.toString());
                    // Trace: "0" becomes "1", "1" becomes "2", and "2" or "3" becomes "3".
                    if (CONFIG.get(RETRY_DOWN_APPS_TIMES).equals("0")) {
                        CONFIG.set(RETRY_DOWN_APPS_TIMES, "1");
                        return;
                    } else if (CONFIG.get(RETRY_DOWN_APPS_TIMES).equals("1")) {
                        CONFIG.set(RETRY_DOWN_APPS_TIMES, "2");
                        return;
                    } else {
                        CONFIG.set(RETRY_DOWN_APPS_TIMES, "3");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure the toast shows the error, and saveLocal(null) falls back to
                    // the bundled folder types.
                    message = "Download folder type failed!" + e.getMessage();
                    handler.sendEmptyMessage(0);
                    saveLocal(null);
                }
            }
        }.start();
    }

    /**
     * The raw reply, or null, goes to OfCacheManager.initCache first. isUpdateFolders is set to
     * true before the passes, because each of them returns early otherwise. CONFIG "isInit" is
     * written as "yes" only after the passes, so later calls in a fresh process take the not-first
     * path.
     */
    public static void saveLocal(String folders) {
        OfCacheManager.initCache(folders);
        // The folder types are the bundled ones, then those of the category server's reply.
        allFolders = JSON.parses(CONFIG.get("allfolderstypes"));
        JSONArray reply = JSON.parses(folders);
        // A null or unparsable reply leaves only the bundled types. Reply objects are appended
        // after the bundled ones, so findAppName visits bundled folders first.
        for (int i = 0; reply != null && i < reply.length(); i++) {
            allFolders.put(reply.optJSONObject(i));
        }
        CONFIG.set("isUpdateFolders", true);
        Log.e("1125", "start: " + CONFIG.get("isInit"));

        // The static flag is only ever set here, never reset, when CONFIG already holds "isInit".
        if (CONFIG.get("isInit") == null) {
            isInit = true;
        }

        Log.e("1125", "check once: " + isInit);
        if (isInit) {
            checkMyAppsForLx();
        } else {
            checkMyAppsNotFirstForLx();
        }
        checkMyApps();
        CONFIG.set("isInit", "yes");
        Log.e("1125", "check over: " + CONFIG.get("isInit"));
        SplashActivity.ISDOWNLOAD = false;

    }

    /**
     * 检查用户自己的应用程序
     */
    @SuppressWarnings({"unchecked"})
    private static void checkMyApps() {
        // The method does nothing until all icons are loaded. Because it sets isUpdateFolders to
        // false, a second call without another saveLocal returns at once.
        if (!MainApplication.iconDone) {//判断读取所有应用图标是否完成
            return;
        }
        if (CONFIG.get("isUpdateFolders") == null || CONFIG.get("isUpdateFolders").equals("true")) {
            CONFIG.set("isUpdateFolders", false);
        } else {
            return;
        }
        JSONObject allHides = JSON.parse(CONFIG.get("hidden"));
        myFolders = JSON.parses(CONFIG.get("folders"));

        // Every installed package is first marked "false"; findAppName may then flip it to "true".
        CONFIG.set("nofindapps", new JSONObject());// 重新赋值，将其值置空
        JSONObject noFindApps = JSON.parse(CONFIG.get("nofindapps"));

        try {
            int index = 0;
            // findAppName runs once per installed package and walks every folder type on each
            // call.
            for (String packageName : MainApplication.allAppIcon.keySet()) {
                noFindApps.put(packageName, "false");
                index++;
                Log.i("apps" + index, packageName);
                findAppName(allFolders, allHides, myFolders, packageName, noFindApps);
            } // end while;

            JSONObject otherfolder = JSON.find(myFolders, "id", OTHERS);// 已存在的other文件夹
            JSONArray myAppIDs = otherfolder.optJSONArray("appIDs");// 找到其中所有的应用程序列表
            JSONArray noAppIDs = new JSONArray();
            StringBuffer sb = new StringBuffer("?apks=");
            for (String appID : MainApplication.allAppIcon.keySet()) {// 本地安装的应用程序列表
                // ,是否找到分类
                boolean isFound = noFindApps.getBoolean(appID);
                if (isFound) {
                    continue;
                }
                noAppIDs.put(appID);
                // 若不存在于所有文件夹，且othe文件夹不包含
                if (!JSON.contains(myAppIDs, appID)) {
                    sb.append(appID).append(",");
                    myAppIDs.put(appID);
                    // 新的，添加前台显示
                    otherfolder.put("new", true);
                }
            } // end while;
            message = "noAppIDs:" + noAppIDs.length() + " myAppIDs:"
                    + myAppIDs.length() + " apks url length:" + sb.toString().length();
            Log.i("checkMyApps", message);
            // Six is the length of "?apks=", so the test means at least one package was appended;
            // the substring then drops the trailing comma. Without internet neither branch below
            // runs, nothing is written back, and isNeedRetry stays true.
            if (sb.toString().length() > 6 && isNeedRetry) {// ?apks=
                apps = sb.toString();
                apps = apps.substring(0, apps.length() - 1);
                if (isInterent.hasInternet(MainApplication.getInstance())) {
                    // The catch-all folder's list is emptied in memory only while no download has
                    // yet moved the counter past "0".
                    if ((CONFIG.get(RETRY_DOWN_APPS_TIMES) != null)
                            && (CONFIG.get(RETRY_DOWN_APPS_TIMES).equals("0"))) {
                        message = "Try again!";
                        handler.sendEmptyMessage(0);
                        Log.i("checkMyApps", "clear:" + CONFIG.get(RETRY_DOWN_APPS_TIMES) + apps);
                        otherfolder.put("appIDs", new JSONArray());
                    }
                    // loadfolder's saveLocal re-enters checkMyApps on its own thread, where
                    // isNeedRetry is false, so that second pass takes the commit branch.
                    loadfolder();// 再次下载
                    isNeedRetry = false;// 只重新执行一次
                }
            } else {
                // Commit branch: reached when there is no new unmatched package or the single
                // retry has already been used.
                CONFIG.set(RETRY_DOWN_APPS_TIMES, "2");
                message = "Check folders types done!";

                CONFIG.set("folders", myFolders);
                MESSAGE.send("folders", null, null);//分类完成发送folders消息
                LOG.e("\u6267\u884c\uff0c\u53d1\u9001\u5206\u7c7b\u5b8c\u6210\u7684\u6d88\u606f\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");

                isNeedRetry = true;
            }
        } catch (JSONException e) {
            Log.e("error", "Find app failed!", e);
            message = "Find app failed!!";
            handler.sendEmptyMessage(0);
        }


    }

    /**
     * Folder types with no user folder of the same id are skipped, so their apps never match.
     * Because there is no break, one package can be added to several user folders. Hidden or
     * already placed appIDs are also marked "true", so noFindApps can gain keys for packages that
     * are not installed; checkMyApps reads only installed ones.
     */
    private static void findAppName(JSONArray folders, JSONObject allHides,
                                    JSONArray myfolders, String packageName, JSONObject noFindApps)
            throws JSONException {
        for (int n = 0; n < folders.length(); n++) {
            JSONObject folder = folders.optJSONObject(n);
            String folderID = folder.optString("id");
            JSONArray appIDs = folder.optJSONArray("appIDs");

            JSONObject myfolder = JSON.find(myfolders, "id", folderID);
            if (myfolder == null) {
                continue;
            }
            JSONArray hides = allHides.optJSONArray(folderID);
            // 查找应用在我的文件夹是否存在此文件夹
            JSONArray myAppIDs = myfolder.optJSONArray("appIDs");
            // 已在我的文件夹中的标记为找到
            if (JSON.contains(myAppIDs, packageName)) {
                noFindApps.put(packageName, "true");
            }

            // 遍历此文件夹的所有应用
            for (int j = 0; j < appIDs.length(); j++) {
                String appID = appIDs.optString(j);

                // 隐藏的应用程序
                if (hides != null && JSON.contains(hides, appID)) {
                    noFindApps.put(appID, "true");

                    // 若已存在于myfolder中文件夹列表
                } else if (JSON.contains(myAppIDs, appID)) {
                    noFindApps.put(appID, "true");
                } else {
                    // 若应用程序名与id相同，加入到我的文件夹
                    if (packageName.equalsIgnoreCase(appID)) {
                        myAppIDs.put(appID);

                        // 非第一次运行时标记为新应用
                        if (!isInit) {
                            myfolder.put("new", true);
                            // 加入新的集合
                            CONFIG.addNewApp(appID);
                        } else {
                            myfolder.put("new", false);
                        }
                        // 此项目找到
                        noFindApps.put(appID, "true");
                    }// end if;
                }
            }

        } // end folders;
    }

    /**
     * First-run pass over the cached store. It leaves isUpdateFolders untouched so that
     * checkMyApps can still run after it. If several folders match id "16" or "1", the last one
     * wins.
     */
    private static void checkMyAppsForLx() {
        if (!MainApplication.iconDone) {//判断读取所有应用图标是否完成
            return;
        }
        if (CONFIG.get("isUpdateFolders") == null || CONFIG.get("isUpdateFolders").equals("true")) {
        } else {
            return;
        }
        List<AllFoldersItem> folders = OfCacheManager.getAllFolders();
        AllFoldersItem otherFolder = null;
        AllFoldersItem homeFolder = null;
        Iterator<AllFoldersItem> iterator = folders.iterator();
        while (iterator.hasNext()) {
            AllFoldersItem allFoldersItem = iterator.next();
            if (OfCacheManager.equalsId("16", allFoldersItem)) {
                otherFolder = allFoldersItem;
            } else if (OfCacheManager.equalsId("1", allFoldersItem)) {
                homeFolder = allFoldersItem;
            }
        }
        List<String> recordedApps = OfCacheRecordManager.getRecordAppList();//已记录的应用

        // Each unrecorded installed package goes to the home folder if it is in the home cache,
        // else to the first folder whose appIds contain it, else to folder "16" and the no-mate
        // list. It is then recorded so that later passes skip it.
        for (String key : MainApplication.allAppIcon.keySet()) {//获取包名
            // Skips packages already recorded, so only new ones are classified in this pass.
            if (recordedApps!=null&&recordedApps.contains(key)) {//跳过已记录的应用
                continue;
            }
            boolean isMate = false;
            OfCacheHomeManager.getHomeCaches();
            // A home-cache package already in the home folder falls through to folder matching.
            // The package is recorded here because continue skips the recordApp call at the end of
            // the loop.
            if (OfCacheHomeManager.getHomeCaches().contains(key) && homeFolder != null
                    && !homeFolder.localAppIds.contains(key)) {
                homeFolder.localAppIds.add(key);//首页添加app
                OfCacheRecordManager.recordApp(key);
                continue;
            }

            for (AllFoldersItem allFolder : folders) {//查找包含此应用的文件夹
                // Because of the break, isFirstCreate is cleared only on folders up to and
                // including the match, or on all folders when none match.
                allFolder.isFirstCreate = false;
                if (allFolder.appIds == null || allFolder.appIds.size() == 0) {
                    continue;
                }
                if (allFolder.appIds.contains(key)) {
                    isMate = true;
                    if (!allFolder.localAppIds.contains(key)) {
                        allFolder.localAppIds.add(key);
                    }
                    break;
                }
            }

            // Without a "16" folder, the package is still added to the no-mate list and recorded,
            // just not placed in a folder.
            if (!isMate) {//没有找到对应的分类就把他加入到其他分类中
                if (otherFolder != null) {
                    if (!otherFolder.localAppIds.contains(key)) {
                        otherFolder.localAppIds.add(key);
                    }
                }
                OfCacheManager.setNoMateApp(key);

            }
            OfCacheRecordManager.recordApp(key);
        }

        List<String> homeList = OfCacheHomeManager.getHomeCaches();
        if (homeFolder != null) {
            // Adds every cached home-screen package to folder id "1", including recorded ones the
            // scan skipped.
            for (String homeApp : homeList) {
                if (!homeFolder.localAppIds.contains(homeApp)) {
                    homeFolder.localAppIds.add(homeApp);
                }
            }
        }

        // The cast needs getAllFolders to return an ArrayList; any other List type throws
        // ClassCastException here.
        OfCacheManager.saveAllFolders((ArrayList<AllFoldersItem>) folders);

        StringBuffer sb = new StringBuffer("?apks=");


        List<String> noMateApps = OfCacheManager.getNoMateApp();

        if (noMateApps != null) {

            for (String packageName : noMateApps) {
                sb.append(packageName).append(",");
            }

            // Same query building as checkMyApps: names "a" and "b" give "?apks=a,b". A request
            // starts only if there is at least one name and the network is available.
            if (sb.toString().length() > 6) {
                apps = sb.toString();
                apps = apps.substring(0, apps.length() - 1);
                if (isInterent.hasInternet(MainApplication.getInstance())) {
                    updateServerFolder();
                }
            }
        }
        // The counter becomes "2" whether or not a request started, and cleanFolder runs only
        // after the view-change message is sent.
        CONFIG.set(RETRY_DOWN_APPS_TIMES, "2");
        MESSAGE.send("change_folder_view", null, null);
        Log.e("1028", "扫描完毕");

        OfCacheManager.cleanFolder();//扫描完毕清除新增应用集合


    }

    /**
     * Later-run pass. It differs from checkMyAppsForLx in that unmatched packages go to the first
     * folder with id "1", and hasNew is set on any folder that gains a package during the
     * per-package loop.
     */
    private static void checkMyAppsNotFirstForLx() {
        if (!MainApplication.iconDone) {//判断读取所有应用图标是否完成
            return;
        }
        if (CONFIG.get("isUpdateFolders") == null || CONFIG.get("isUpdateFolders").equals("true")) {
        } else{
            return;
        }

        List<AllFoldersItem> folders = OfCacheManager.getAllFolders();

        AllFoldersItem homeFolder = null;
        Iterator<AllFoldersItem> iterator = folders.iterator();
        while (iterator.hasNext()) {
            AllFoldersItem allFoldersItem = iterator.next();
            if (OfCacheManager.equalsId("1", allFoldersItem)) {
                homeFolder = allFoldersItem;
                break;
            }
        }
        List<String> recordedApps = OfCacheRecordManager.getRecordAppList();//已记录的应用

        for (String key : MainApplication.allAppIcon.keySet()) {//获取包名
            if (recordedApps!=null&&recordedApps.contains(key)) {//跳过已记录的应用
                continue;
            }
            boolean isMate = false;
            List<String> homeCaches = OfCacheHomeManager.getHomeCaches();
            // The home cache is fetched again for each package, so changes made to it during the
            // loop are seen.
            if (homeCaches.contains(key) && homeFolder != null
                    && !homeFolder.localAppIds.contains(key)) {
                homeFolder.localAppIds.add(key);//首页添加app
                homeFolder.hasNew = true;
                OfCacheRecordManager.recordApp(key);
                continue;
            }

            for (AllFoldersItem allFolder : folders) {//查找包含此应用的文件夹
                allFolder.isFirstCreate = false;
                if (allFolder.appIds == null || allFolder.appIds.size() == 0) {
                    continue;
                }
                if (allFolder.appIds.contains(key)) {
                    isMate = true;
                    if (!allFolder.localAppIds.contains(key)) {
                        allFolder.localAppIds.add(key);
                        allFolder.hasNew = true;
                    }
                    break;
                }
            }
            // Without a home folder, the package is only added to the no-mate list and recorded.
            if (!isMate) {//没有找到对应的分类就把他加入到首页文件夹中
                if (homeFolder != null) {
                    if (!homeFolder.localAppIds.contains(key)) {
                        homeFolder.localAppIds.add(key);
                        homeFolder.hasNew = true;
                    }
                }
                OfCacheManager.setNoMateApp(key);
            }
            OfCacheRecordManager.recordApp(key);
        }

        List<String> homeList = OfCacheHomeManager.getHomeCaches();
        if (homeFolder != null) {
            // Home-cache packages added here do not set hasNew, unlike those added in the loop
            // above.
            for (String homeApp : homeList) {
                if (!homeFolder.localAppIds.contains(homeApp)) {
                    homeFolder.localAppIds.add(homeApp);
                }
            }
        }

        OfCacheManager.saveAllFolders((ArrayList<AllFoldersItem>) folders);

        StringBuffer sb = new StringBuffer("?apks=");

        List<String> noMateApps = OfCacheManager.getNoMateApp();

        if (noMateApps != null) {
            Iterator<String> it = noMateApps.iterator();
            while (it.hasNext()) {
                String packageName = it.next();
                sb.append(packageName).append(",");
            }

            if (sb.toString().length() > 6) {
                apps = sb.toString();
                apps = apps.substring(0, apps.length() - 1);
                if (isInterent.hasInternet(MainApplication.getInstance())) {
                    updateServerFolder();
                }
            }
        }

        CONFIG.set(RETRY_DOWN_APPS_TIMES, "2");

        MESSAGE.send("change_folder_view", null, null);
        Log.e("1028", "扫描完毕");
        OfCacheManager.cleanFolder();//扫描完毕清除新增应用集合

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    /**
     * Shared toast text; each sender assigns it right before sendEmptyMessage(0).
     */
    static String message = "无法连接到网络";

    /**
     * A no-argument Handler binds to the Looper of the thread that loads this class. It shows the
     * value message holds when the message is handled, which may be a later assignment than the
     * one made just before sending.
     */
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(MainApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Sends the same GET as loadfolder, with the current apps query, on a new thread, and moves
     * the counter the same way once the reply has been read to the end. On failure it only prints
     * the stack trace, without the toast or fallback used by loadfolder.
     */
    public static void updateServerFolder() {
        new Thread() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void run() {
                String path = FOLDER_URL + apps;
                Log.i("checkMyApps", "path:" + path);
                if (CONFIG.get(RETRY_DOWN_APPS_TIMES) == null) {
                    CONFIG.set(RETRY_DOWN_APPS_TIMES, "0");
                }
                try {
                    URL url = new URL(path);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("GET");
                    con.setConnectTimeout(8000);
                    con.setReadTimeout(8000);
                    InputStream inputStream = con.getInputStream();// 获取输入流
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            inputStream));
                    StringBuffer buffer = new StringBuffer();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                    if (CONFIG.get(RETRY_DOWN_APPS_TIMES).equals("0")) {
                        CONFIG.set(RETRY_DOWN_APPS_TIMES, "1");
                        return;
                    } else if (CONFIG.get(RETRY_DOWN_APPS_TIMES).equals("1")) {
                        CONFIG.set(RETRY_DOWN_APPS_TIMES, "2");
                        return;
                    } else {
                        CONFIG.set(RETRY_DOWN_APPS_TIMES, "3");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


}
