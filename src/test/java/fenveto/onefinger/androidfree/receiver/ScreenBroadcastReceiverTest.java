/*
 * Turns the lock screen setting on and sends ACTION_SCREEN_OFF, then expects LockScreenActivity to
 * be started in a new task.
 */
package fenveto.onefinger.androidfree.receiver;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.device.FreshProcess;
import fenveto.onefinger.androidfree.lockscreen.LockScreenActivity;

import static fenveto.onefinger.androidfree.main.MainActivityTest.openOldHome;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class ScreenBroadcastReceiverTest {

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
    }

    @Test
    public void screenOffBringsUpTheLockScreenWhenItIsOn() throws Exception {
        Activity home = openOldHome();
        // Setting comes from the first run of the old home; optJSONObject gives null if
        // "lockscreen" were absent, so the test relies on that entry existing.
        JSONObject setting = JSON.parse(CONFIG.get("setting"));
        setting.optJSONObject("lockscreen").put("switch", true);
        // Written back so the receiver reads the switched-on value.
        CONFIG.set("setting", setting);

        // The system tells the running app that the screen went off.
        home.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        DeviceRunner.settle();

        Intent lock = shadowOf(home).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        // Masking tests only the NEW_TASK bit, whatever other flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
