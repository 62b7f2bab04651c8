package fenveto.onefinger.androidfree;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.newmain.launcher.AppInfo;
import fenveto.onefinger.androidfree.newmain.launcher.LauncherAppState;
import fenveto.onefinger.androidfree.newmain.launcher.LauncherModel;
import fenveto.onefinger.androidfree.newmain.launcher.Utilities;
import fenveto.onefinger.androidfree.util.SpfManager;

public class MainApplication extends android.app.Application {

    public static Typeface TEXT_TYPE;

    /**
     * Set once the installed-app list and its icons are loaded; allAppIcon is complete from then on.
     */
    public static volatile boolean iconDone;

    /**
     * Whether the launcher still has to pass through the load screen.
     */
    public static volatile boolean needJumpLoad = true;

    /**
     * Icon of each launchable app, keyed by package name, in the order of the sorted app list.
     */
    public static Map<String, Bitmap> allAppIcon = new HashMap<>();

    @Override
    public void onCreate() {
        // getInstance() returns null until this line runs.
        mInstance = this;
        SpfManager.init(getApplicationContext());

        try {
            // If the font asset fails to load, TEXT_TYPE stays null, so callers must check for
            // null before applying it.
            TEXT_TYPE = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        } catch (Exception e) {
            Log.i("MainApplication", "加载第三方字体失败。");
            TEXT_TYPE = null;
        }

        super.onCreate();

        new Thread("load-all-apps") {
            @Override
            public void run() {
                loadAllAppIcons();
            }
        }.start();
    }

    /**
     * Loads the launchable apps through the launcher model and fills allAppIcon from them, then
     * sets iconDone and sends "ALL_ICON".
     */
    private void loadAllAppIcons() {
        Utilities.initStatics(this);
        LauncherAppState app = LauncherAppState.getInstance();
        LauncherModel model = app.getModel();
        model.loadAllApps();
        Map<ComponentName, Bitmap> icons = app.getIconCache().getAllIcons();
        Map<String, Bitmap> appIcons = new LinkedHashMap<>();
        for (AppInfo info : model.mBgAllAppsList.data) {
            String packageName = info.componentName.getPackageName();
            if (!appIcons.containsKey(packageName)) {
                appIcons.put(packageName, icons.get(info.componentName));
            }
        }
        allAppIcon = appIcons;
        iconDone = true;
        MESSAGE.send("ALL_ICON", null, null);
    }

    private static MainApplication mInstance;

    public static MainApplication getInstance() {
        return mInstance;
    }

}
