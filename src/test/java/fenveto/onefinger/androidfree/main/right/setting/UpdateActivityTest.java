/*
 * Tests the update check started from the settings update row against the fake UpdateServer. When
 * the server reports the same version, the screen writes the no-update prompt into its status text
 * and starts nothing. When it reports a newer one, the screen finishes and starts a download
 * screen that shows the version and changelog. Tapping download then starts an updating screen
 * whose notification leads to DownloadService, which saves the APK. UpdateServer.version is static
 * and shared, so the @After puts it back.
 */
package fenveto.onefinger.androidfree.main.right.setting;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.device.FreshProcess;
import fenveto.onefinger.androidfree.device.UpdateServer;
import fenveto.onefinger.androidfree.main.right.SettingActivity;
import fenveto.onefinger.androidfree.main.right.SettingActivityTest;
import fenveto.onefinger.androidfree.newmain.LxActivity;
import fenveto.onefinger.androidfree.service.DownloadService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class UpdateActivityTest {

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
    }

    @After
    public void noNewVersion() {
        // Restores the shared server version so a newer version set by one test cannot leak into
        // the next.
        UpdateServer.version = "1.0";
    }

    /** Home, widgets page, settings, update row: the update check as the user starts it. */
    private static Activity checkForUpdate() throws Exception {
        // Home, settings and the update row, as the user reaches them; settings is the caller of
        // the launched screen.
        SettingActivity settings = SettingActivityTest.openSettings((LxActivity) DeviceRunner.startHome());
        Intent intent = SettingActivityTest.tapRow(settings, R.id.updateRow);
        return DeviceRunner.launch(intent, settings, -1);
    }

    @Test
    public void withoutANewerVersionTheCheckSaysThereIsNoUpdate() throws Exception {
        UpdateServer.version = "1.0";
        final Activity update = checkForUpdate();
        final TextView status = (TextView) update.findViewById(R.id.update_status);
        // The check runs asynchronously, so the test waits until the status text is no longer
        // empty.
        DeviceRunner.waitFor(() -> status.length() > 0);

        assertEquals(update.getString(R.string.prompt_no_update), status.getText().toString());
        // With no update there is no next screen to start.
        assertNull(SettingActivityTest.started(update));
    }

    @Test
    public void aNewerVersionIsShownAndItsApkDownloadedFromTheNotification() throws Exception {
        // A reported version of 1.1 makes the check find a newer version.
        UpdateServer.version = "1.1";
        final Activity update = checkForUpdate();
        // On finding a newer version, the check screen finishes and starts the next one, which is
        // launched with no caller.
        DeviceRunner.waitFor(update::isFinishing);
        Activity goToDown = DeviceRunner.launch(SettingActivityTest.started(update), null, -1);
        // The expected text uses a full-width colon, so it must match that character exactly.
        assertEquals("New Version：1.1", ((TextView) goToDown.findViewById(R.id.versionCode)).getText().toString());
        assertEquals("Version 1.1 is out", ((TextView) goToDown.findViewById(R.id.changlogMsg)).getText().toString());

        Intent updating = SettingActivityTest.tapRow(goToDown, R.id.image_down);
        assertEquals(UpdatingActivity.class.getName(), updating.getComponent().getClassName());
        DeviceRunner.launch(updating, goToDown, -1);
        Context app = RuntimeEnvironment.getApplication();
        // The updating screen's notification is looked up by id 0.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        // The intent saved in the notification's pending intent is what a tap on the notification
        // would start.
        Intent download = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());

        // Runs the service with start flags 0 and start id 1, the way a first start would.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // The file name carries the version, so version 1.1 gives onefinger-1.1.apk in the app's
        // external downloads folder.
        final File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "onefinger-1.1.apk");
        final byte[] expected = UpdateServer.apkBytes("1.1");
        // The download is asynchronous, so the test waits for the full length and only then
        // compares every byte with what the server serves for 1.1.
        DeviceRunner.waitFor(() -> apk.length() == expected.length);
        assertArrayEquals(expected, Files.readAllBytes(apk.toPath()));
    }
}
