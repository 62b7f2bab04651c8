/*
 * A Robolectric test for the all-apps list: two clicks on the second home grid item must start
 * AllAppsActivity, and tapping the first app of the first letter section must start that app's
 * activity.
 */
package fenveto.onefinger.androidfree.main;

import android.app.Activity;
import android.content.ComponentName;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.device.FreshProcess;

import static fenveto.onefinger.androidfree.main.MainActivityTest.nextStarted;
import static fenveto.onefinger.androidfree.main.MainActivityTest.openOldHome;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class AllAppsActivityTest {

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
    }

    @Test
    public void doubleTapOnTheHeaderListsEveryAppAndATapOpensIt() throws Exception {
        Activity main = openOldHome();
        GridView grid = main.findViewById(R.id.appsGridView);
        // Two clicks in a row on the same grid item act as the double tap on the header.
        grid.getChildAt(1).performClick();
        grid.getChildAt(1).performClick();
        Activity all = DeviceRunner.launch(nextStarted(main), main, -1);
        assertEquals(AllAppsActivity.class, all.getClass());

        ListView letters = all.findViewById(R.id.appListView);
        GridView n = letters.getChildAt(0).findViewById(R.id.appGridView);
        // The tap is checked by the component the all-apps screen starts next: the notes app's
        // NotesActivity.
        n.performItemClick(n.getChildAt(0), 0, 0);

        assertEquals(new ComponentName("com.example.notes", "com.example.notes.NotesActivity"),
                shadowOf(all).getNextStartedActivity().getComponent());
    }
}
