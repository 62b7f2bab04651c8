/*
 * Runs the splash screen on a first run. It checks that folders, covers and the four config
 * entries come from the assets. It then answers the permission request by hand and expects the
 * home to open. No FreshProcess reset is used here.
 */
package fenveto.onefinger.androidfree.prepare;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.newmain.LxActivity;
import fenveto.onefinger.androidfree.util.OfCacheManager;
import fenveto.onefinger.androidfree.util.PhotoCacheUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class SplashActivityTest {

    @Test
    public void firstRunInstallsFromTheAssetsAsksForPermissionsThenOpensTheHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)).setup().get();
        DeviceRunner.settle();

        // Each folder's cover must have a non-empty photo; the cover name is the failure message.
        for (AllFoldersItem folder : OfCacheManager.getAllFolders()) {
            assertTrue(folder.coverImage, PhotoCacheUtils.photos(folder.coverImage).length() > 0);
        }
        assertNotNull(CONFIG.get("folders"));
        assertNotNull(CONFIG.get("widgets"));
        assertNotNull(CONFIG.get("setting"));
        assertNotNull(CONFIG.get("folders_setting"));

        // The last permission request must include CAMERA.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
        // Granting in the shadow application makes later permission checks pass; Robolectric
        // records requests but does not call back, so the result is delivered directly below.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // One PERMISSION_GRANTED for each requested permission, so both arrays have the same
        // length.
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        // Once granted, the splash opens LxActivity and finishes itself.
        assertEquals(LxActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
