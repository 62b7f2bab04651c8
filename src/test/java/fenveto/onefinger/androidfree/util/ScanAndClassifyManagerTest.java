/*
 * Tests the app scan that sorts installed apps into folders and asks a server about apps no folder
 * claims. It also tests add and remove broadcasts and the folder ordering helper, and that folder
 * reads in a new process load the stored folders first. Every test begins with the first-run
 * loading screen and counts "change_folder_view" messages in folderViewChanges.
 * awaitFolderViewChange waits for a total count, so each later event in a test asks for one more.
 * Only the last test calls FreshProcess.start.
 */
package fenveto.onefinger.androidfree.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import fenveto.onefinger.androidfree.MainApplication;
import fenveto.onefinger.androidfree.base.CALLBACK;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.device.FreshProcess;
import fenveto.onefinger.androidfree.device.Servers;
import fenveto.onefinger.androidfree.newmain.launcher.AppInfo;
import fenveto.onefinger.androidfree.newmain.launcher.LauncherAppState;
import fenveto.onefinger.androidfree.prepare.NewLoadActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class ScanAndClassifyManagerTest {
    /**
     * JUnit builds a new test instance for each test, so the count starts at zero every time.
     */
    private final AtomicInteger folderViewChanges = new AtomicInteger();

    @Before
    public void firstRun() throws Exception {
        DeviceRunner.launch(new Intent().setClassName("fenveto.onefinger.androidfree", NewLoadActivity.class.getName()), null, -1);
        // Registered after the first run, so only messages sent during the test are counted.
        MESSAGE.receive("change_folder_view", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean error, Bundle data) {
                folderViewChanges.incrementAndGet();
            }
        });
    }

    private void awaitFolderViewChange(int count) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s; each round also runs the main looper's due
        // messages, where the scan posts its work.
        for (int i = 0; i < 200 && folderViewChanges.get() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("change_folder_view was not sent", folderViewChanges.get() >= count);
    }

    private static boolean folderHolds(String id, String className) {
        // Folders hold activity class names; the folder with this id must exist.
        return OfCacheManager.getFolderForId(id).localAppIds.contains(className);
    }

    @Test
    public void firstScanSortsEveryAppAndAsksTheServerAboutTheUnclaimed() throws Exception {
        ScanAndClassifyManager.getInstance().initScan();
        awaitFolderViewChange(1);

        assertTrue(folderHolds("1", "com.android.dialer.DialtactsActivity"));
        assertTrue(folderHolds("5", "com.spotify.music.MainActivity"));
        assertTrue(folderHolds("3", "com.android.settings.Settings"));
        assertTrue(folderHolds("16", "com.example.notes.NotesActivity"));
        assertTrue(folderHolds("16", "com.example.weixin.MainActivity"));
        // The record keeps package names, not class names.
        assertTrue(OfCacheRecordManager.getRecordAppList().contains("com.example.zebra"));
        // The server is asked off the main looper, so this only sleeps, for up to 100 × 50 ms = 5
        // s.
        for (int i = 0; i < 100 && !Servers.askedCategories.contains("com.example.notes"); i++) {
            Thread.sleep(50);
        }
        assertTrue(Servers.askedCategories.contains("com.example.notes"));
        // A local folder already claims this package, so no server query is made for it.
        assertFalse(Servers.askedCategories.contains("com.spotify.music"));
    }

    @Test
    public void installedAppJoinsHomeAndRemovedAppLeavesItsFolderAndTheRecord() throws Exception {
        ScanAndClassifyManager.getInstance().initScan();
        awaitFolderViewChange(1);

        DeviceApplication.install(RuntimeEnvironment.getApplication(), "com.example.maps", "com.example.maps.MapActivity", "Maps");
        DeviceApplication.packageChanged(RuntimeEnvironment.getApplication(), Intent.ACTION_PACKAGE_ADDED, "com.example.maps");
        // The second message overall: one for the scan, one for the install.
        awaitFolderViewChange(2);
        assertTrue(folderHolds("1", "com.example.maps.MapActivity"));

        DeviceApplication.uninstall(RuntimeEnvironment.getApplication(), "com.spotify.music", "com.spotify.music.MainActivity");
        DeviceApplication.packageChanged(RuntimeEnvironment.getApplication(), Intent.ACTION_PACKAGE_REMOVED, "com.spotify.music");
        // Removal sends the third; the app must leave its folder and the record.
        awaitFolderViewChange(3);
        assertFalse(folderHolds("5", "com.spotify.music.MainActivity"));
        assertFalse(OfCacheRecordManager.getRecordAppList().contains("com.spotify.music"));
    }

    @Test
    public void sortingAFoldersAppsKeepsTheAppsTheOrderDoesNotName() throws Exception {
        DeviceRunner.waitFor(() -> MainApplication.iconDone);
        // A copy of the model list, kept unchanged to compare with after sorting.
        List<AppInfo> installed = new ArrayList<>(LauncherAppState.getInstance().getModel().mBgAllAppsList.data);
        List<AppInfo> apps = new ArrayList<>(installed);

        // The order names entries 2 and 1 by class name. For [A, B, C, D] the sorted list must
        // start [C, B]. The order list is a new ArrayList, so it can be changed if the helper
        // changes it.
        ListSortUtil.sortListForList(apps, new ArrayList<>(Arrays.asList(
                installed.get(2).getIntent().getComponent().getClassName(),
                installed.get(1).getIntent().getComponent().getClassName())));

        assertEquals(Arrays.asList(installed.get(2), installed.get(1)), apps.subList(0, 2));
        // Comparing as sets checks that no app is lost or added by sorting.
        assertEquals(new HashSet<>(installed), new HashSet<>(apps));
    }

    @Test
    public void inANewProcessTheFoldersAreReadBeforeAnyScreenLoadedThem() throws Exception {
        // A new FreshProcess.start comes before each call, so each read is the first in its
        // process and must load the stored folders itself.
        FreshProcess.start();
        assertNotNull(OfCacheManager.cleanFolder());
        FreshProcess.start();
        assertNotNull(OfCacheManager.getFolderForId("1"));
        FreshProcess.start();
        assertNotNull(OfCacheManager.getFolderForIndex(0));
        FreshProcess.start();
        OfCacheManager.addFolder();
        List<AllFoldersItem> folders = OfCacheManager.getAllFolders();
        // addFolder appends the new folder at the end and marks it as new.
        assertTrue(folders.get(folders.size() - 1).hasNew);
    }
}
