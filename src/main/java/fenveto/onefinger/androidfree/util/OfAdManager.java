/*
 * Supplies fixed package names, titles and resource icons for two ad entries.
 * OfCacheHomeManager.initSystemHome adds these package names to its home list.
 */
package fenveto.onefinger.androidfree.util;

import android.graphics.drawable.Drawable;

import fenveto.onefinger.androidfree.MainApplication;
import fenveto.onefinger.androidfree.R;

public class OfAdManager {

    /**
     * This name and APP_STORE are compared with real package names in the home list, so changing
     * them moves the entries' stored positions.
     */
    private static final String SURFER_APP = "org.valrerel.android.fenveto.ad.surfer";

    private static final String APP_STORE = "org.valrerel.android.fenveto.ad.app";

    private static final String SURFER_TITLE = "ad_shuffle";

    private static final String APP_TITLE = "ad_app";

    public static String getSurferAdPackageName() {
        return SURFER_APP;
    }

    public static String getAppStoreAdPackageName() {
        return APP_STORE;
    }

    public static String getSurferAdTitle() {
        return SURFER_TITLE;
    }

    public static String getAppAdTitle() {
        return APP_TITLE;
    }

    /**
     * Each call fetches the drawable again through the application-wide context.
     */
    public static Drawable getSurferAdIcon() {
        return AppUtils.getDrawable(MainApplication.getInstance(), R.drawable.icon_ad_surfer);
    }

    public static Drawable getAppStoreAdIcon() {
        return AppUtils.getDrawable(MainApplication.getInstance(), R.drawable.icon_ad_app);
    }
}
