/*
 * Tests the first-run loading screen. A full launch copies folders, covers and widget settings,
 * then finishes with result code 18 and an install flag. A permission marked for rationale is
 * requested again. The other tests cover the intro ending after setup. setUpEnded drives the
 * lifecycle only up to resume and waits for the private canJump field and
 * MainApplication.iconDone. The tests then give window focus to run the intro. One of them clears
 * iconDone and starts a watchdog thread, to show whether the main thread blocks on the icons.
 */
package fenveto.onefinger.androidfree.prepare;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import fenveto.onefinger.androidfree.MainApplication;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.device.FreshProcess;
import fenveto.onefinger.androidfree.util.OfCacheManager;
import fenveto.onefinger.androidfree.util.PhotoCacheUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class NewLoadActivityTest {

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
    }

    @Test
    public void firstRunCopiesFoldersCoversAndWidgetsThenHandsBackResult18() throws Exception {
        // Launched by explicit class name within the app's package, with no calling activity.
        Activity load = DeviceRunner.launch(new Intent().setClassName("fenveto.onefinger.androidfree",
                NewLoadActivity.class.getName()), null, -1);

        assertTrue(load.isFinishing());
        // The screen ends itself after setup, handing back result code 18 and install=true.
        assertEquals(18, shadowOf(load).getResultCode());
        assertTrue(shadowOf(load).getResultIntent().getBooleanExtra("install", false));
        List<AllFoldersItem> folders = OfCacheManager.getAllFolders();
        assertTrue(folders.size() > 2);
        for (AllFoldersItem folder : folders) {
            // The folder's cover name is the failure message, so a failing check names the folder
            // whose cover file is empty.
            assertTrue(folder.coverImage, PhotoCacheUtils.photos(folder.coverImage).length() > 0);
        }
        assertNotNull(CONFIG.get("widgets"));
        assertNotNull(CONFIG.get("folders_setting"));
    }

    @Test
    public void permissionsDeniedOnceAreAskedForAgain() throws Exception {
        // Reports that a rationale should be shown for storage, as after an earlier denial; the
        // screen must still ask again.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        Activity load = DeviceRunner.launch(new Intent().setClassName("fenveto.onefinger.androidfree",
                NewLoadActivity.class.getName()), null, -1);

        assertNotNull(shadowOf(load).getLastRequestedPermission());
    }

    /** The loading screen once its setup has ended, before its window has focus and the intro runs. */
    private static ActivityController<NewLoadActivity> setUpEnded() throws Exception {
        // Stops at resume: not visible and without window focus, so the intro has not started.
        ActivityController<NewLoadActivity> controller = Robolectric.buildActivity(NewLoadActivity.class)
                .create().start().postCreate(null).resume();
        // canJump is private, so it is read by reflection; setup counts as ended only when both it
        // and iconDone are true.
        DeviceRunner.waitFor(() -> ReflectionHelpers.<Boolean>getField(controller.get(), "canJump"));
        DeviceRunner.waitFor(() -> MainApplication.iconDone);
        return controller;
    }

    @Test
    public void theIntroEndingLastFinishesTheScreenWithoutStartingTheLoadingPulse() throws Exception {
        ActivityController<NewLoadActivity> controller = setUpEnded();

        // Focus starts the intro. With setup already done, the intro ends last and must finish the
        // screen; a null animatorSet shows the loading pulse was never built.
        controller.visible().windowFocusChanged(true);
        DeviceRunner.settle();

        assertTrue(controller.get().isFinishing());
        assertNull(ReflectionHelpers.getField(controller.get(), "animatorSet"));
    }

    @Test
    public void theIntroEndingLastWhileTheIconsLoadLeavesTheMainThreadFree() throws Exception {
        ActivityController<NewLoadActivity> controller = setUpEnded();
        // Cleared after setup, as if the icons were still loading when the intro ends.
        MainApplication.iconDone = false;
        // Ends the wait should the main thread wait for the icons.
        AtomicBoolean held = new AtomicBoolean();
        // If the main thread is still held after 20 s, this records it and sets iconDone to
        // release the wait. If settle returns first, the interrupt lands in sleep and held stays
        // false.
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(20000);
                held.set(true);
                MainApplication.iconDone = true;
            } catch (InterruptedException released) {
                // the main thread came back first
            }
        });
        watchdog.start();

        controller.visible().windowFocusChanged(true);
        DeviceRunner.settle();
        watchdog.interrupt();
        assertFalse(held.get());

        // The icons finish afterwards, and only then must the screen finish.
        MainApplication.iconDone = true;
        DeviceRunner.waitFor(controller.get()::isFinishing);
        assertTrue(controller.get().isFinishing());
    }
}
