/*
 * Robolectric tests for the app picker opened from the old home. One picks an app for the "Home"
 * folder and checks it is saved in the folder's appIDs and shown in the home grid. The other opens
 * the picker from a quick-apps widget, taps every app, and checks that the picker stops at eight
 * with an alert toast and that eight are saved under "systemwidgets". Each test starts from
 * FreshProcess.start(); tapEveryApp walks the letter list section by section.
 */
package fenveto.onefinger.androidfree.main;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.device.FreshProcess;
import fenveto.onefinger.androidfree.main.right.AppWidget;

import static fenveto.onefinger.androidfree.main.MainActivityTest.folder;
import static fenveto.onefinger.androidfree.main.MainActivityTest.nextStarted;
import static fenveto.onefinger.androidfree.main.MainActivityTest.openOldHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class AllAppActivityTest {

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
    }

    /** Taps each app of the list in turn, scrolling down to every letter. */
    static void tapEveryApp(Activity picker) {
        ListView letters = picker.findViewById(R.id.appListView);
        // The loop stops one short of the adapter count, so the last adapter row is never visited.
        for (int section = 0; section < letters.getAdapter().getCount() - 1; section++) {
            // Selecting a section brings its row into view; idling 100 ms lets the list lay it out
            // before its child is looked up by visible index.
            letters.setSelection(section);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            GridView apps = letters.getChildAt(section - letters.getFirstVisiblePosition()).findViewById(R.id.appGridView);
            // Only the grid children that exist are tapped, so a section's apps must all be laid
            // out in its grid.
            for (int i = 0; i < apps.getChildCount(); i++) {
                apps.performItemClick(apps.getChildAt(i), i, 0);
            }
        }
    }

    @Test
    public void appsPickedForTheFolderJoinItInTheHome() throws Exception {
        Activity main = openOldHome();
        GridView grid = main.findViewById(R.id.appsGridView);
        // A long press on the first grid item, then the add button, opens the picker for that
        // folder, checked by the "Home" title.
        grid.getChildAt(0).performLongClick();
        main.findViewById(R.id.addAppButton).performClick();
        Activity picker = DeviceRunner.launch(nextStarted(main), main, -1);
        assertEquals("Home", ((TextView) picker.findViewById(R.id.folderTextView)).getText().toString());

        ListView letters = picker.findViewById(R.id.appListView);
        GridView n = letters.getChildAt(0).findViewById(R.id.appGridView);
        // The first app of the first letter section is picked; the asserts expect it to be the
        // notes app.
        n.performItemClick(n.getChildAt(0), 0, 0);
        picker.findViewById(R.id.doneButton).performClick();
        DeviceRunner.settle();

        assertTrue(picker.isFinishing());
        assertTrue(JSON.contains(folder(0).optJSONArray("appIDs"), "com.example.notes"));
        // The picked app shows in the home grid as the fifth child, titled "Notes".
        assertEquals("Notes", ((TextView) grid.getChildAt(4).findViewById(R.id.titleTextView)).getText().toString());
    }

    @Test
    public void aNinthQuickAppIsRefused() throws Exception {
        // Two more apps are installed so that tapping every app goes past the eight the picker
        // accepts.
        DeviceApplication.install(RuntimeEnvironment.getApplication(), "com.android.chrome", "com.google.android.apps.chrome.Main", "Chrome");
        DeviceApplication.install(RuntimeEnvironment.getApplication(), "com.example.maps", "com.example.maps.MapActivity", "Maps");
        Activity main = openOldHome();
        AppWidget quickApps = new AppWidget(main);
        quickApps.findViewById(R.id.addButton).performClick();
        Activity picker = DeviceRunner.launch(nextStarted(main), main, -1);

        tapEveryApp(picker);

        // The refused tap raises the alert_max toast and leaves eight apps in the selected row.
        assertEquals(main.getString(R.string.alert_max), ShadowToast.getTextOfLatestToast());
        assertEquals(8, ((ViewGroup) picker.findViewById(R.id.selectedViewGroup)).getChildCount());
        picker.findViewById(R.id.doneButton).performClick();
        DeviceRunner.settle();
        // The saved "systemwidgets" config keeps eight apps as well.
        assertEquals(8, JSON.parse(CONFIG.get("systemwidgets")).optJSONArray("apps").length());
    }
}
