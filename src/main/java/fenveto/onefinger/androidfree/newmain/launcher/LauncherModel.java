package fenveto.onefinger.androidfree.newmain.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import fenveto.onefinger.androidfree.util.OfAdManager;

/**
 * Loads the launchable activities (ACTION_MAIN + CATEGORY_LAUNCHER) from the PackageManager.
 */
public class LauncherModel {

    /**
     * Letters first, A to Z, then "#"; the same letter is ordered by title.
     */
    private static final Comparator<AppInfo> SORT_LETTERS = new Comparator<AppInfo>() {
        @Override
        public int compare(AppInfo a, AppInfo b) {
            boolean aOther = "#".equals(a.sortLetters);
            boolean bOther = "#".equals(b.sortLetters);
            if (aOther != bOther) {
                return aOther ? 1 : -1;
            }
            int c = a.sortLetters.compareTo(b.sortLetters);
            return c != 0 ? c : a.title.toString().compareToIgnoreCase(b.title.toString());
        }
    };

    public final AllAppsList mBgAllAppsList = new AllAppsList();

    private final Context mContext;
    private final IconCache mIconCache;

    LauncherModel(Context context, IconCache iconCache) {
        mContext = context;
        mIconCache = iconCache;
    }

    /**
     * Replaces mBgAllAppsList.data with the current launchable apps and caches their icons.
     */
    public void loadAllApps() {
        PackageManager pm = mContext.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = pm.queryIntentActivities(main, 0);
        List<AppInfo> apps = new ArrayList<>();
        for (ResolveInfo info : infos) {
            ActivityInfo activity = info.activityInfo;
            ComponentName component = new ComponentName(activity.packageName, activity.name);
            mIconCache.cacheIcon(pm, component, info);
            apps.add(new AppInfo(component, info.loadLabel(pm)));
        }
        // The two ad entries are listed like apps; they have no icon in the cache.
        apps.add(adEntry(OfAdManager.getSurferAdPackageName(), OfAdManager.getSurferAdTitle()));
        apps.add(adEntry(OfAdManager.getAppStoreAdPackageName(), OfAdManager.getAppAdTitle()));
        Collections.sort(apps, SORT_LETTERS);
        mBgAllAppsList.data.clear();
        mBgAllAppsList.data.addAll(apps);
    }

    /**
     * An ad entry: its package names the component, and its title is the name of a string resource.
     */
    private AppInfo adEntry(String packageName, String title) {
        int titleId = mContext.getResources().getIdentifier(title, "string", mContext.getPackageName());
        return new AppInfo(new ComponentName(packageName, packageName), mContext.getString(titleId));
    }
}
