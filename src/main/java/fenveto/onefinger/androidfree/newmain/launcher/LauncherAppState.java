/*
 * Holds one lazily created pair of an icon cache and an app model for the whole process;
 * getInstance is synchronized, so concurrent first calls still build a single instance.
 */
package fenveto.onefinger.androidfree.newmain.launcher;

import android.content.Context;

/**
 * Process-wide holder of the app model and icon cache. Utilities.initStatics must have run first.
 */
public class LauncherAppState {

    private static LauncherAppState sInstance;

    private final IconCache mIconCache;
    private final LauncherModel mModel;

    private LauncherAppState(Context context) {
        mIconCache = new IconCache();
        // The model gets this same cache, so icons it loads show up through getIconCache.
        mModel = new LauncherModel(context, mIconCache);
    }

    public static synchronized LauncherAppState getInstance() {
        if (sInstance == null) {
            sInstance = new LauncherAppState(Utilities.sContext);
        }
        return sInstance;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public IconCache getIconCache() {
        return mIconCache;
    }
}
