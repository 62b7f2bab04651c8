/*
 * Keeps the launcher's folder data in step with apps being installed, removed or updated. A fresh
 * install starts ScanAndClassifyManager's update scan. An uninstall removes the package's first
 * matching id from each folder's localAppIds and from OfCacheRecordManager's record list, calls
 * OfCacheManager.deleteMateApp, saves both stores and then posts "change_folder_view" so folder
 * views can refresh. An update only posts that message. Add and remove broadcasts that are part of
 * a replace are ignored, because the separate replaced broadcast handles them.
 */
package fenveto.onefinger.androidfree.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

import fenveto.onefinger.androidfree.base.ACTIVITY;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.util.OfCacheManager;
import fenveto.onefinger.androidfree.util.OfCacheRecordManager;
import fenveto.onefinger.androidfree.util.ScanAndClassifyManager;

public class AppInstallReceiver extends BroadcastReceiver {
    static String message="AppInstallReceiver";
    static Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(ACTIVITY.context,message,Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the remove and replace branches set this, so an install rescans but never posts the
        // refresh message.
        boolean isDirty = false;
        context.getPackageManager();
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            Log.e("0224","00000000");
            boolean isReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING,false);
            // EXTRA_REPLACING is true when this add is half of an update, and returning here
            // leaves the work to the ACTION_PACKAGE_REPLACED branch.
            if (isReplacing) {
                return;
            } else {
                // The data string has the form "package:com.example.app", so stripping the scheme
                // leaves the bare package name.
                String packageName = intent.getDataString().replaceAll("package:","");
                Log.e("0123","install: "+packageName);
                ScanAndClassifyManager.getInstance().scanForUpdate();
            }
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            Log.e("0224","1111111111111: "+intent.getDataString());
            boolean isReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING,false);
            if (isReplacing) {
                return;
            } else {
                String packageName = intent.getDataString().replaceAll("package:","");
                Log.e("0123","del: "+packageName);
                List<AllFoldersItem> allFolders = OfCacheManager.getAllFolders();
                for (AllFoldersItem allFolder : allFolders) {
                    List<String> localAppIds = allFolder.localAppIds;
                    for (String localAppId : localAppIds) {
                        // Takes everything before the last dot, so an id "com.example.app.Main"
                        // compares as "com.example.app"; an id with no dot makes substring throw.
                        String appPackageName = localAppId.substring(0,localAppId.lastIndexOf("."));
                        if (packageName.equals(appPackageName)) {
                            Log.e("0123","ok del: "+packageName+" ~~~~~~~~~~~~");
                            // Breaking right after the remove stops the for-each before its
                            // iterator touches the changed list, so only the first matching id per
                            // folder is removed.
                            localAppIds.remove(localAppId);
                            break;
                        }
                    }
                }
                List<String> hideApps = OfCacheRecordManager.getRecordAppList();
                for (String hideApp : hideApps) {
                    if (packageName.equals(hideApp)) {
                        Log.e("0123","ok del for record: "+packageName+" ~~~~~~~~~~~~");
                        // Uses the same pattern as the folder loop: it removes one matching entry,
                        // then exits before iteration continues.
                        hideApps.remove(hideApp);
                        break;
                    }
                }
                OfCacheManager.deleteMateApp(packageName);
                // Saving follows all removals, so one write per store covers this uninstall.
                OfCacheManager.saveFolderInfo();
                OfCacheRecordManager.saveRecord();
                isDirty = true;
            }
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
            Log.e("0224","2222222222222: "+intent.getDataString());
            isDirty = true;
        }
        if (isDirty){
            Log.e("0224","refresh for del");
            MESSAGE.send("change_folder_view", null, null);
        }
    }
}
