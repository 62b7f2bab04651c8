package fenveto.onefinger.androidfree.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device (not part of the app): the phone's Home key. The system closes its
 * dialogs with the reason "homekey", while the running task shows the activity on top.
 */
public class HomeKey {

    public static void press(Activity top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top.getComponentName();
        shadowOf((ActivityManager) top.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        top.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
    }
}
