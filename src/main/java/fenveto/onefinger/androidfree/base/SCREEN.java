/*
 * Measures the display once and caches it, so later calls return the first size even if the
 * display changes.
 */
package fenveto.onefinger.androidfree.base;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕
 */
public class SCREEN {

    private static SIZE size;

    /**
     * 获得手机屏幕长宽
     *
     * @return width和height
     */
    public static SIZE size() {
        if (size != null)
            return size;

        // The cast requires ACTIVITY.context to hold an Activity on the first call.
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) ACTIVITY.context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int height = metric.heightPixels;

        size = new SIZE(width, height);
        return size;
    }

}
