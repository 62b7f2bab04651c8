package fenveto.onefinger.androidfree.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.lockscreen.LockScreenActivity;

import org.json.JSONObject;

/**
 * Brings up the app's lock screen when the screen goes off, if "lockscreen"."switch" is on in the
 * "setting" config, so it is in front when the screen comes back on.
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver {
    private static ScreenBroadcastReceiver screenReceiver;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            JSONObject lockscreen = JSON.parse(CONFIG.get("setting")).optJSONObject("lockscreen");
            if (lockscreen != null && lockscreen.optBoolean("switch")) {
                Intent lock = new Intent(context, LockScreenActivity.class);
                lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(lock);
            }
        }
    }

    /**
     * Screen-off is only delivered to receivers registered at run time. Registered on the
     * application context, so it outlives the caller until unregister.
     */
    public static void register(Context context) {
        screenReceiver = new ScreenBroadcastReceiver();
        context.getApplicationContext().registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    /**
     * Does nothing if register was never called.
     */
    public static void unregister(Context context) {
        if (screenReceiver != null) {
            context.getApplicationContext().unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }
}
