/*
 * Drives the all-apps grid screen that the home screen opens, checking the order of its entries,
 * its fast scroller bubble and handle, item clicks and long clicks, the back key, and recreation
 * from saved state. Each test starts the home with DeviceRunner.startHome and calls changeAllApp.
 * It then takes the intent the home started for a result and launches or builds the all-apps
 * activity from it. Assertions read the RecyclerView's adapter and view holders directly, so they
 * depend on the entries being laid out at once.
 */
package fenveto.onefinger.androidfree.newmain.all;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.device.FreshProcess;
import fenveto.onefinger.androidfree.main.center.AppCardDialog;
import fenveto.onefinger.androidfree.newmain.LxActivity;
import fenveto.onefinger.androidfree.newmain.launcher.AppInfo;
import fenveto.onefinger.androidfree.newmain.launcher.LauncherAppState;
import fenveto.onefinger.androidfree.newmain.ad.ADSurferDescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class AllAppsTest {

    @Before
    public void newProcess() throws Exception {
        // Runs before each test, so installs made by one test, such as the five extra apps in the
        // scroller test, are not seen by the next.
        FreshProcess.start();
    }

    @Test
    public void allAppsListsAppsByLetterScrollsByLetterLaunchesOpensCardAndGoesBack() throws Exception {
        LxActivity home = (LxActivity) DeviceRunner.startHome();
        home.changeAllApp();
        // changeAllApp starts the all-apps screen for a result. The shadow only records that
        // request, so the test takes its intent and launches it itself with home as the caller.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity all = DeviceRunner.launch(intent, home, -1);
        RecyclerView grid = (RecyclerView) all.findViewById(R.id.recycler_view);

        // Every launchable app but the launcher itself, by first letter (微信 is W in pinyin).
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // getItem is on PinyinAdapter, not on RecyclerView.Adapter, hence the cast; toString
            // makes the titles comparable with the expected strings.
            titles.add(((PinyinAdapter) grid.getAdapter()).getItem(i).title.toString());
        }
        // Exactly eight entries, in this order; the clicks below depend on it: position 1 is
        // Notes, 5 is Surfer and 7 is Zebra Run.
        assertEquals(Arrays.asList("App picks", "Notes", "Phone", "Settings", "Spotify", "Surfer", "微信", "Zebra Run"), titles);

        // Dragging the right scroller to its end shows the last letter in the bubble on the left.
        View bar = all.findViewById(R.id.fast_scroller_right).findViewById(org.valrerel.android.demo.fastscroller.R.id.scroll_bar);
        // MotionEvent.obtain needs a down time and an event time on the uptime clock; using the
        // same value for both makes this the start of a new gesture.
        long now = SystemClock.uptimeMillis();
        // A down at x=5 and y equal to the bar's height touches the bar's bottom edge, which maps
        // to the end of the list; no move or up event is needed for the bubble to update.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, bar.getHeight(), 0));
        TextView bubble = (TextView) all.findViewById(R.id.fast_indicator_left)
                .findViewById(org.valrerel.android.demo.fastscroller.R.id.section_indicator_text);
        assertEquals("Z", bubble.getText().toString());

        // Position 7 is Zebra Run, so the click must start an activity in its package.
        itemView(grid, 7).performClick();
        assertEquals("com.example.zebra", shadowOf(all).getNextStartedActivity().getComponent().getPackageName());
        // Position 5 is Surfer, which opens the app's own ADSurferDescription activity rather than
        // another package.
        itemView(grid, 5).performClick();
        assertEquals(ADSurferDescription.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());

        // Position 1 is Notes; settle lets posted work run so the card dialog exists before it is
        // checked.
        itemView(grid, 1).performLongClick();
        DeviceRunner.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppCardDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // Only the key-down event is sent, straight to onKeyDown; settle runs anything posted
        // before isFinishing is read.
        all.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        DeviceRunner.settle();
        assertTrue(all.isFinishing());
    }

    @Test
    public void scrollingBackFromTheEndOfAListWithAPartLastRowTakesTheHandleOffTheBottom() throws Exception {
        LxActivity home = (LxActivity) DeviceRunner.startHome();
        // Thirteen entries: four rows of three and a last row of one, more than a screen holds.
        List<AppInfo> apps = LauncherAppState.getInstance().getModel().mBgAllAppsList.data;
        for (String name : new String[]{"Atlas", "Bolt", "Cargo", "Delta", "Echo"}) {
            String pkg = "com.example." + name.toLowerCase();
            // The count before this install. Waiting for exactly one more ties each pass to its
            // own package; for example 8 becomes 9 after Atlas and 13 after Echo.
            int listed = apps.size();
            DeviceApplication.install(home, pkg, pkg + ".MainActivity", name);
            // Installing only registers the package; the ACTION_PACKAGE_ADDED broadcast is what
            // makes the model add it.
            DeviceApplication.packageChanged(home, Intent.ACTION_PACKAGE_ADDED, pkg);
            DeviceRunner.waitFor(() -> apps.size() == listed + 1);
        }
        home.changeAllApp();
        Activity all = DeviceRunner.launch(shadowOf(home).getNextStartedActivityForResult().intent, home, -1);
        RecyclerView grid = (RecyclerView) all.findViewById(R.id.recycler_view);
        View scroller = all.findViewById(R.id.fast_scroller_right);
        View bar = scroller.findViewById(org.valrerel.android.demo.fastscroller.R.id.scroll_bar);
        View handle = scroller.findViewById(org.valrerel.android.demo.fastscroller.R.id.scroll_handle);
        // The handle's Y when it rests at the bar's end. For example, a bar at y=100 with height
        // 800 and a handle 60 high gives 100 + 800 - 60 = 840.
        float bottom = bar.getY() + bar.getHeight() - handle.getHeight();

        // Scrolling by a full grid height from the top reaches the end, since the list is more
        // than a screen and less than two; RecyclerView stops at the end. The check allows half a
        // pixel.
        grid.scrollBy(0, grid.getHeight());
        DeviceRunner.settle();
        assertEquals(bottom, handle.getY(), 0.5f);
        // Back by a third of a row, so the last row is only partly shown.
        grid.scrollBy(0, -grid.getChildAt(0).getHeight() / 3);
        DeviceRunner.settle();
        // Any position short of the end must lift the handle, even by part of a row.
        assertTrue(handle.getY() < bottom);
    }

    @Test
    public void allAppsRecreatedFromSavedStateShowsAndGoesBack() throws Exception {
        LxActivity home = (LxActivity) DeviceRunner.startHome();
        home.changeAllApp();
        // Built with a controller rather than DeviceRunner.launch, so that recreate can be called;
        // setup runs create through resume and makes it visible.
        ActivityController<LxAllAppsNewActivity> controller = Robolectric.buildActivity(LxAllAppsNewActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        DeviceRunner.settle();
        // recreate saves state, destroys the activity and builds a new instance from that state.
        controller.recreate();
        DeviceRunner.settle();
        // Read after recreate, so back goes to the new instance and not the destroyed one.
        Activity all = controller.get();
        all.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        DeviceRunner.settle();
        assertTrue(all.isFinishing());
    }

    /** The eight apps fit on one screen, so every item has its view. */
    private static View itemView(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition returns null for a position with no laid-out view, so a
        // position off screen would throw here.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }
}
