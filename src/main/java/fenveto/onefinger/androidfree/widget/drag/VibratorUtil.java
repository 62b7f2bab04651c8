/*
 * Gets the system vibrator service on every call and runs it once for the given number of
 * milliseconds.
 */
package fenveto.onefinger.androidfree.widget.drag;

import android.content.Context;
import android.os.Vibrator;

/**
 * Short haptic feedback (needs android.permission.VIBRATE).
 */
public class VibratorUtil {

    public static void Vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }
}
