/*
 * Robolectric tests for the app picker that the home edit bar opens for a result. openAddApps
 * captures that intent and launches it with the home as caller, optionally adding a maxCount
 * limit. Taps on the picker's RecyclerView toggle an app into or out of the selected strip and
 * update the count text. Done writes the picks back, and the tests read the result from the home
 * grid's titles and from OfCacheManager's folders.
 */
package fenveto.onefinger.androidfree.newmain.addapp;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.device.FreshProcess;
import fenveto.onefinger.androidfree.newmain.LxActivity;
import fenveto.onefinger.androidfree.util.OfCacheManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class AddAppsTest {

    // Picker order: App picks, Notes, Phone, Settings, Spotify, Surfer, 微信, Zebra Run; Home holds
    // App picks, Phone and Surfer, the Other folder Notes, 微信 and Zebra Run.
    private static final int NOTES = 1, SETTINGS = 3, ZEBRA = 7;

    @Before
    public void newProcess() throws Exception {
        FreshProcess.start();
    }

    @Test
    public void tapsToggleTheStripAndDoneAddsTheAppsToTheHomeFolder() throws Exception {
        LxActivity home = (LxActivity) DeviceRunner.startHome();
        Activity add = openAddApps(home, 0);
        RecyclerView grid = (RecyclerView) add.findViewById(R.id.recycler_view);
        TextView count = (TextView) add.findViewById(R.id.numText);
        ViewGroup strip = (ViewGroup) add.findViewById(R.id.selectedViewGroup);
        // The three apps already on Home start out selected.
        assertEquals("3", count.getText().toString());

        tap(grid, NOTES);
        tap(grid, SETTINGS);
        // A second tap on Settings deselects it again, so the count grows only by Notes and Zebra
        // Run, from 3 to 5, and the strip holds five items.
        tap(grid, SETTINGS);
        tap(grid, ZEBRA);
        assertEquals("5", count.getText().toString());
        assertEquals(5, strip.getChildCount());

        add.findViewById(R.id.doneButton).performClick();
        DeviceRunner.settle();
        assertTrue(add.isFinishing());
        // The added apps come before the existing three, with the later-tapped Zebra Run first.
        assertEquals(Arrays.asList("Zebra Run", "Notes", "App picks", "Phone", "Surfer"), shownTitles(home));
        // Notes is no longer listed under folder "16", while the twice-tapped Settings is still
        // listed under folder "3".
        assertFalse(OfCacheManager.getFolderForId("16").localAppIds.contains("com.example.notes.NotesActivity"));
        assertTrue(OfCacheManager.getFolderForId("3").localAppIds.contains("com.android.settings.Settings"));
    }

    @Test
    public void tapPastMaxCountIsRefusedWithAToast() throws Exception {
        LxActivity home = (LxActivity) DeviceRunner.startHome();
        Activity add = openAddApps(home, 4);
        RecyclerView grid = (RecyclerView) add.findViewById(R.id.recycler_view);

        tap(grid, NOTES);
        tap(grid, ZEBRA);
        // With a limit of 4 and three apps preselected, only Notes fits; the Zebra Run tap leaves
        // the count at 4 and raises the alert_max toast.
        assertEquals("4", ((TextView) add.findViewById(R.id.numText)).getText().toString());
        assertEquals(add.getString(R.string.alert_max), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterRecreationTapsStillToggleTheListAndTheStrip() throws Exception {
        LxActivity home = (LxActivity) DeviceRunner.startHome();
        home.findViewById(R.id.add_button).performClick();
        // The picker is built through a controller so that recreate() can be called on it.
        ActivityController<LxAddAppsNewActivity> controller = Robolectric.buildActivity(LxAddAppsNewActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup();
        controller.recreate();
        DeviceRunner.settle();
        Activity add = controller.get();
        TextView count = (TextView) add.findViewById(R.id.numText);

        tap((RecyclerView) add.findViewById(R.id.recycler_view), NOTES);
        assertEquals("4", count.getText().toString());
        ((ViewGroup) add.findViewById(R.id.selectedViewGroup)).getChildAt(0).performClick();
        assertEquals("3", count.getText().toString());
    }

    /** Opens the picker as the edit bar's add button does, with a limit when maxCount is above 0. */
    private static Activity openAddApps(LxActivity home, int maxCount) throws Exception {
        home.findViewById(R.id.add_button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        // A maxCount of 0 or less leaves the extra out, so the picker opens without a limit.
        if (maxCount > 0) {
            intent.putExtra("maxCount", maxCount);
        }
        return DeviceRunner.launch(intent, home, -1);
    }

    private static void tap(RecyclerView grid, int position) throws InterruptedException {
        // findViewHolderForAdapterPosition returns null when the position is not laid out, so each
        // tapped position must already be on screen.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        DeviceRunner.settle();
    }

    /** The app names the home grid shows, in order. */
    private static List<String> shownTitles(LxActivity home) {
        List<String> titles = new ArrayList<>();
        ViewGroup grid = (ViewGroup) home.findViewById(R.id.appsGridView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = (TextView) grid.getChildAt(i).findViewById(R.id.icon_name);
            // Grid cells without an icon_name view are skipped, so only app cells add a title.
            if (name != null) {
                titles.add(name.getText().toString());
            }
        }
        return titles;
    }
}
