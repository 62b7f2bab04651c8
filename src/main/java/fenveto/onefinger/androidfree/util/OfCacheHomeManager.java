/*
 * Keeps an ordered list of package names for the home screen, stored as one object in ACache under
 * a single key and mirrored in a static field. initSystemHome finds the first activity that
 * handles dialing, SMS, web links and image capture, then appends those packages and the two ad
 * packages. addSystemHome skips duplicates and writes the whole list back on each call.
 * containsForHome turns a package's position in the list into a slot index, with phone and
 * contacts class names pinned to 0.
 */
package fenveto.onefinger.androidfree.util;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.MainApplication;
import fenveto.onefinger.androidfree.widget.drag.ACache;

public class OfCacheHomeManager {

    private static final String TAG = OfCacheHomeManager.class.getSimpleName();

    private static final String CONTACTS = "PhoneActivity";

    private static final String PHONE = "DialtactsActivity";

    private static final String CACHE_ALL = "of_home_cache";

    private static volatile List<String> homeCaches;

    public static List<String> getHomeCaches() {
        // ACache is read only while the static field is null, so later calls reuse the same list
        // object.
        if (homeCaches == null) {
            homeCaches = (List<String>) ACache.get(MainApplication.getInstance()).getAsObject(CACHE_ALL);
            if (homeCaches == null) {
                homeCaches = new ArrayList<>();
                // The empty list is written at once, so the key exists in storage after the first
                // call.
                ACache.get(MainApplication.getInstance()).put(CACHE_ALL, (ArrayList<String>) homeCaches);
            }
        }
        return homeCaches;
    }

    public static void addSystemHome(String appId) {
        // The list is loaded first, so entries stored by earlier runs are kept and new ones are
        // appended after them.
        if (homeCaches == null) {
            homeCaches = getHomeCaches();
        }
        // Duplicates are ignored, so a package keeps the position where it was first added.
        if (!homeCaches.contains(appId)) {
            homeCaches.add(appId);
        }
        // The whole list is written back on every call, even when nothing was added.
        ACache.get(MainApplication.getInstance()).put(CACHE_ALL, (ArrayList<String>) homeCaches);
    }

    /**
     * getHomeCaches runs before the phone check, so the list is loaded even when the answer is 0.
     * For example, with the list [dialer, sms, browser, camera, surfer ad, app ad], the SMS
     * package gives 1 and a package not in the list gives -1.
     */
    public static int containsForHome(String packageName, String className) {
        List<String> homeCache = getHomeCaches();
        if (isPhone(className)) {
            return 0;
        }
        if (homeCache.contains(packageName)) {
            return homeCache.indexOf(packageName);
        }

        return -1;

    }

    /**
     * 初始化系统HOME
     */
    public static void initSystemHome() {
        // 1.查询系统内置的拨号界面
        PackageManager packageManager = MainApplication.getInstance().getPackageManager();
        // The intent is only used to look up handlers, and nothing is dialed. The tel: data makes
        // it match activities with a tel scheme filter.
        Intent intentCall = new Intent(Intent.ACTION_DIAL);
        Uri dataCall = Uri.parse("tel:10010");
        intentCall.setDataAndType(dataCall, null);
        //查询系统中处理拨打电话的页面
        List<ResolveInfo> listCall = packageManager.queryIntentActivities(intentCall, PackageManager.MATCH_DEFAULT_ONLY);
        // Only the first returned handler is added. If the query finds none, this step adds
        // nothing and each later package takes the next free index; for example, with no dialer
        // found, the SMS package gets index 0.
        if (listCall.size() > 0) {
            ActivityInfo activityInfo = listCall.get(0).activityInfo;
            String packageName = activityInfo.packageName;
            String name = activityInfo.name;
            addSystemHome(packageName);
            Log.e("1213", "call -- class: " + name + " ,package: " + packageName);
        }


        // 2.查询系统短信界面
        Intent intentSms = new Intent(Intent.ACTION_SENDTO);
        intentSms.addCategory(Intent.CATEGORY_DEFAULT);
        Uri uriSms = Uri.parse("smsto:");
        intentSms.setDataAndType(uriSms, null);
        // Lookups run in a fixed order: dialer, SMS, browser, camera, then ads. This order sets
        // each package's index in a fresh list.
        List<ResolveInfo> listSms = MainApplication.getInstance().getPackageManager().queryIntentActivities(intentSms, PackageManager.GET_INTENT_FILTERS);
        if (listSms.size() > 0) {
            ActivityInfo activityInfo = listSms.get(0).activityInfo;
            String packageName = activityInfo.packageName;
            String name = activityInfo.name;
            addSystemHome(packageName);
            Log.e("1213", "sms -- class: " + name + " ,package: " + packageName);
        }


        // 3.查询系统的浏览器；
        // 取决于本机中可以选的浏览器有多少；有的甚至没有
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);

        Uri uri = Uri.parse("http://");
        intent.setDataAndType(uri, null);
        List<ResolveInfo> resolveInfoList = MainApplication.getInstance().getPackageManager().queryIntentActivities(intent,PackageManager.GET_INTENT_FILTERS);
        Log.e("1213", "size: " + resolveInfoList.size());
        if (resolveInfoList.size() > 0){
            ActivityInfo activityInfo = resolveInfoList.get(0).activityInfo;
            String packageName = activityInfo.packageName;
            String name = activityInfo.name;
            addSystemHome(packageName);
            Log.e("1213", "browser -- class: " + name + " ,package: " + packageName);
        }


        // 4.查询系统照相机界面
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The image capture intent carries no data, so it matches on its action alone.
        List<ResolveInfo> listCamera = packageManager.queryIntentActivities(intentCamera, PackageManager.MATCH_DEFAULT_ONLY);
        if (listCamera.size() > 0) {
            ActivityInfo activityInfo = listCamera.get(0).activityInfo;
            String packageName = activityInfo.packageName;
            String name = activityInfo.name;
            addSystemHome(packageName);
            Log.e("1213", "camera -- class: " + name + " ,package: " + packageName);
        }

        // 广告
        addSystemHome(OfAdManager.getSurferAdPackageName());
        addSystemHome(OfAdManager.getAppStoreAdPackageName());

    }

    /**
     * The match uses class name suffixes, so any package whose activity ends in DialtactsActivity
     * or PhoneActivity counts. className must not be null, or endsWith throws a
     * NullPointerException.
     */
    public static boolean isPhone(String className) {
        return className.endsWith(PHONE) || className.endsWith(CONTACTS);
    }
}
