/*
 * Drives the load screen under Robolectric with the device application and checks two outcomes.
 * The first is that the screen finishes after starting LxActivity exactly once. The second is
 * that, after a fresh process has set its icon flag, every app id in the icon map lands in some
 * cached folder. The first test waits out real time before looking for a second start. The second
 * needs FreshProcess.start() and the icon flag before the screen is built, because it then reads
 * the folders back from OfCacheManager.
 */
package fenveto.onefinger.androidfree.main;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.MainApplication;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.device.FreshProcess;
import fenveto.onefinger.androidfree.newmain.LxActivity;
import fenveto.onefinger.androidfree.util.OfCacheManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class LoadActivityTest {

    @Test
    public void loadsTheAppsThenOpensTheHomeOnce() throws Exception {
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoadActivity.class)).setup().get();
        assertTrue(load.isFinishing());
        // getNextStartedActivity removes the start it returns, so the null check below only sees
        // starts made after this point.
        assertEquals(LxActivity.class.getName(), shadowOf(load).getNextStartedActivity().getComponent().getClassName());

        // nothing starts the home a second time later
        Thread.sleep(2200);
        // Settles whatever became due during the 2.2 seconds of real waiting, so a late second
        // start would be recorded before the null check.
        DeviceRunner.settle();
        assertNull(shadowOf(load).getNextStartedActivity());
    }

    @Test
    public void appsThatNoFolderListsGoIntoTheOtherFolder() throws Exception {
        FreshProcess.start();
        DeviceRunner.waitFor(() -> MainApplication.iconDone);
        Robolectric.buildActivity(LoadActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoadActivity.class)).setup();

        List<String> placed = new ArrayList<>();
        // Pools the app ids of all folders into one list; an app listed in two folders simply
        // appears twice, which containsAll does not mind.
        for (AllFoldersItem folder : OfCacheManager.getAllFolders()) {
            placed.addAll(folder.localAppIds);
        }
        assertTrue(placed.containsAll(MainApplication.allAppIcon.keySet()));
    }
}
