/*
 * Writes error and info messages to logcat, all under the one tag TAG.
 */
package fenveto.onefinger.androidfree.base;

import android.util.Log;

/**
 * Logcat under the app's tag.
 */
public class LOG {

    static final String TAG = "fenveto";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

}
