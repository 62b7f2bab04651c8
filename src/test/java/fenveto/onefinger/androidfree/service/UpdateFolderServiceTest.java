/*
 * Checks the folder service in three steps. First the old home binds it. Then it sorts installed
 * apps into numbered folders. Last the old home shows the apps the server's category reply places.
 * scanWithTheFirstAppRecorded runs the first-run screen and records one app. It then starts
 * UpdateFolderService and waits until folder "2" holds the app from the category reply. The last
 * test sets CONFIG "isInit" and the service's static isInit flag to act as a later process that
 * has not scanned yet.
 */
package fenveto.onefinger.androidfree.service;

import android.app.Application;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import fenveto.onefinger.androidfree.MainApplication;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.device.BoundServices;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.device.FreshProcess;
import fenveto.onefinger.androidfree.main.MainActivity;
import fenveto.onefinger.androidfree.prepare.NewLoadActivity;
import fenveto.onefinger.androidfree.util.OfCacheManager;
import fenveto.onefinger.androidfree.util.OfCacheRecordManager;

import static fenveto.onefinger.androidfree.main.MainActivityTest.open;
import static fenveto.onefinger.androidfree.main.MainActivityTest.openOldHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class UpdateFolderServiceTest {

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
    }

    @Test
    public void theServiceTheOldHomeBindsSortsTheInstalledAppsIntoFolders() throws Exception {
        openOldHome();

        boolean boundByTheOldHome = false;
        // Each connection is checked, since the application may hold several.
        for (ServiceConnection connection : shadowOf((Application) RuntimeEnvironment.getApplication()).getBoundServiceConnections()) {
            // A connection class whose enclosing class is MainActivity was created inside
            // MainActivity; |= keeps the result true once any one matches.
            boundByTheOldHome |= connection.getClass().getEnclosingClass() == MainActivity.class;
        }
        assertTrue(boundByTheOldHome);
        assertEquals("yes", CONFIG.get("isInit"));
        assertTrue(OfCacheManager.getFolderForId("1").localAppIds.contains("com.android.dialer"));
        assertTrue(OfCacheManager.getFolderForId("3").localAppIds.contains("com.android.settings"));
        assertTrue(OfCacheManager.getFolderForId("5").localAppIds.contains("com.spotify.music"));
        assertTrue(OfCacheManager.getFolderForId("16").localAppIds.contains("com.example.notes"));
    }

    /** The package names the old home shows for its folder with this id. */
    private static String oldHomeShows(String id) {
        StringBuilder shown = new StringBuilder();
        // The folder with this id is looked up in the stored "folders" JSON, and getApps gives the
        // package infos the old home lists for it.
        for (PackageInfo app : MainActivity.getApps(JSON.find(JSON.parses(CONFIG.get("folders")), "id", id))) {
            shown.append(app.packageName).append(' ');
        }
        // Names are joined with spaces, so contains also matches a name that only starts with the
        // one asked for.
        return shown.toString();
    }

    @Test
    public void theOldHomeShowsTheAppsNoFolderClaimsWhereTheCategoryReplyPutsThem() throws Exception {
        openOldHome();
        // The category reply is handled asynchronously, so the test waits until folder "2" shows
        // it.
        DeviceRunner.waitFor(() -> oldHomeShows("2").contains("com.example.weixin"));

        assertTrue(oldHomeShows("2").contains("com.example.weixin"));
        assertTrue(oldHomeShows("16").contains("com.example.notes"));
        assertTrue(oldHomeShows("16").contains("com.example.zebra"));
        // Folder "5" already claims this package, as the first test shows, so folder "16" must not
        // show it.
        assertFalse(oldHomeShows("16").contains("com.spotify.music"));
        // The reply's app lands in the folder's appIds, not only in what the old home shows.
        assertTrue(OfCacheManager.getFolderForId("2").appIds.contains("com.example.weixin"));
    }

    /** The first run, then the folder service's scan with the first installed app already recorded. */
    private static void scanWithTheFirstAppRecorded() throws Exception {
        DeviceRunner.launch(open(NewLoadActivity.class), null, -1);
        DeviceRunner.waitFor(() -> MainApplication.iconDone);
        // Records the first key of allAppIcon; which app that is depends on the map's iteration
        // order.
        OfCacheRecordManager.recordApp(MainApplication.allAppIcon.keySet().iterator().next());
        // Started directly rather than bound by a screen.
        BoundServices.start(UpdateFolderService.class);
        // The category reply the scan asks for is handled within the test.
        DeviceRunner.waitFor(() -> JSON.contains(JSON.find(JSON.parses(CONFIG.get("folders")), "id", "2")
                .optJSONArray("appIDs"), "com.example.weixin"));
    }

    @Test
    public void theFirstScanSortsTheAppsThatComeAfterOneAlreadyRecorded() throws Exception {
        scanWithTheFirstAppRecorded();

        assertTrue(OfCacheManager.getFolderForId("16").localAppIds.contains("com.example.notes"));
    }

    @Test
    public void aLaterScanSortsTheNewAppsThatComeAfterOneAlreadyRecorded() throws Exception {
        // The folders were sorted by an earlier process; this one has not scanned yet.
        CONFIG.set("isInit", "yes");
        // The stored flag says sorted while the static flag says this process has not scanned, as
        // after a restart.
        UpdateFolderService.isInit = false;

        scanWithTheFirstAppRecorded();

        // A later scan puts the new app in folder "1" and marks that folder as having new apps.
        assertTrue(OfCacheManager.getFolderForId("1").localAppIds.contains("com.example.notes"));
        assertTrue(OfCacheManager.getFolderForId("1").hasNew);
    }
}
