package fenveto.onefinger.androidfree.main.right;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.Permission;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.device.FreshProcess;
import fenveto.onefinger.androidfree.newmain.LxActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class SettingActivityTest {

    /** Each test is a fresh install in a fresh process: the app's statics start over too. */
    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
    }

    /** The first view of the type that is attached and visible, or null. */
    public static <T extends View> T shown(View view, Class<T> type) {
        return type.cast(DeviceRunner.find(view, found -> type.isInstance(found) && found.isShown()));
    }

    /** Turns the home to its widgets page and taps icon index of the settings-icons widget; returns what it started. */
    public static Intent tapSettingIcon(LxActivity home, int index) throws Exception {
        home.locationPage(1);
        DeviceRunner.settle();
        SettingWidget widget = shown(home.getWindow().getDecorView(), SettingWidget.class);
        return tap(home, widget.viewGroup.getChildAt(index));
    }

    /** Opens the settings from the widgets page of the home, as a person does. */
    public static SettingActivity openSettings(LxActivity home) throws Exception {
        Intent intent = tapSettingIcon(home, 2);
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return (SettingActivity) DeviceRunner.launch(intent, home, -1);
    }

    /** Taps the view of the screen with this id and returns what it started, or null. */
    public static Intent tapRow(Activity screen, int id) throws Exception {
        return tap(screen, screen.findViewById(id));
    }

    /** Taps the view and returns what the tap started, or null. */
    public static Intent tap(Activity screen, View view) throws Exception {
        shadowOf(screen).clearNextStartedActivities();
        view.performClick();
        DeviceRunner.settle();
        return started(screen);
    }

    /** The activity started last, or null; earlier starts are dropped so none is run twice. */
    public static Intent started(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).clearNextStartedActivities();
        return intent;
    }

    @Test
    public void settingsIconOnWidgetsPageOpensSettingsWithVersionAndLauncherState() throws Exception {
        SettingActivity settings = openSettings((LxActivity) DeviceRunner.startHome());

        assertEquals("Version 1.0", ((TextView) settings.findViewById(R.id.versionText)).getText().toString());
        JSONObject setting = new JSONObject(CONFIG.get("setting"));
        assertFalse(setting.getBoolean("default_desktop"));
    }

    @Test
    public void defaultLauncherRowOpensHomeSettingsAndEndsTheProcess() throws Exception {
        SettingActivity settings = openSettings((LxActivity) DeviceRunner.startHome());
        final int[] exitStatus = {-1};
        SecurityManager before = System.getSecurityManager();
        // Stands in for the process ending: the exit is recorded and refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        Intent started;
        try {
            started = tapRow(settings, R.id.defaultRow);
        } finally {
            System.setSecurityManager(before);
        }

        assertEquals(Settings.ACTION_HOME_SETTINGS, started.getAction());
        assertEquals(0, exitStatus[0]);
    }

    @Test
    public void translateRowOpensTheTranslationForm() throws Exception {
        SettingActivity settings = openSettings((LxActivity) DeviceRunner.startHome());

        Intent started = tapRow(settings, R.id.translate_for_us);

        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://docs.google.com/forms/d/e/1FAIpQLSeqlziuX0QiD432Jm-g0EYU2sQLolDItlPdFvt7BBiHMRG0JQ/viewform"), started.getData());
    }
}
