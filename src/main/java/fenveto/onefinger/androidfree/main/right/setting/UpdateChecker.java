/*
 * Starts a CheckUpdateTask, which posts the update notification, when the context is non-null. A
 * null context only logs an error.
 */
package fenveto.onefinger.androidfree.main.right.setting;

import android.content.Context;
import android.util.Log;

public class UpdateChecker {

    public static void checkForNotification(Context context) {
        if (context != null) {
            new CheckUpdateTask(context).execute();
        } else {
            Log.e("TAG", "The arg context is null");
        }
    }

}
