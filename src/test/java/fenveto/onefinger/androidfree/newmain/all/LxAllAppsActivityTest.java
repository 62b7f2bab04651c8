/*
 * Tests the older all-apps screen and the app picker, which show apps in GridView sections whose
 * icons are tagged with package names. Before each test the first-run loading screen is launched
 * and the test waits for MainApplication.iconDone. tapApp finds an icon by its tag anywhere in the
 * window and clicks it through its GridView, as a tap would. The picker tests check the result in
 * two places: the "add_app" message, collected with MESSAGE.receive, and the home's current folder
 * read from OfCacheManager.
 */
package fenveto.onefinger.androidfree.newmain.all;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CALLBACK;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.device.FreshProcess;
import fenveto.onefinger.androidfree.prepare.NewLoadActivity;
import fenveto.onefinger.androidfree.util.OfCacheManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class LxAllAppsActivityTest {

    /** The app's own first-run install, which these screens read their folder wallpaper from. */
    @Before
    public void installed() throws Exception {
        FreshProcess.start();
        // The loading screen does the first-run install; the all-apps screens read their data from
        // it.
        DeviceRunner.launch(new Intent(RuntimeEnvironment.getApplication(), NewLoadActivity.class), null, -1);
        // The loading work goes on after launch returns, so the test waits for the icon flag
        // before any screen is built.
        DeviceRunner.waitFor(() -> fenveto.onefinger.androidfree.MainApplication.iconDone);
    }

    /** Taps the icon of the app in the AllAppView's sections. */
    static void tapApp(Activity activity, String packageName) {
        View icon = tagged(activity.getWindow().getDecorView(), packageName);
        // The icon must be a direct child of a GridView, or this cast throws.
        GridView grid = (GridView) icon.getParent();
        // performItemClick goes through the grid's item click listener, which needs the icon's
        // adapter position rather than just the view.
        int position = grid.getPositionForView(icon);
        grid.performItemClick(icon, position, 0);
    }

    static View tagged(View view, String tag) {
        // Calling equals on the tag keeps views with a null tag from matching instead of throwing.
        return DeviceRunner.find(view, found -> tag.equals(found.getTag()));
    }

    @Test
    public void allAppsOpensTheTappedAppAndBackLeaves() throws Exception {
        Activity all = Robolectric.buildActivity(LxAllAppsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LxAllAppsActivity.class)).setup().get();
        DeviceRunner.settle();

        tapApp(all, "com.example.notes");
        assertEquals("com.example.notes", shadowOf(all).getNextStartedActivity().getComponent().getPackageName());

        all.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        DeviceRunner.settle();
        assertTrue(all.isFinishing());
    }

    @Test
    public void pickedAppsGoOutAsAddAppWhenDone() throws Exception {
        List<List<String>> sent = new ArrayList<>();
        // Each "add_app" message adds its appIDs list, so the assertion checks both the ids and
        // that exactly one message went out.
        MESSAGE.receive(RuntimeEnvironment.getApplication(), "add_app", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                sent.add(result.getStringArrayList("appIDs"));
            }
        });
        // Opened with a title, a limit of 3 and one app already picked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectAppActivity.class)
                .putExtra("title", "Pick apps").putExtra("maxCount", 3)
                .putStringArrayListExtra("appIDs", new ArrayList<>(Arrays.asList("com.android.dialer")));
        Activity select = Robolectric.buildActivity(SelectAppActivity.class, intent).setup().get();
        DeviceRunner.settle();

        tapApp(select, "com.example.notes");
        DeviceRunner.settle();
        // One app already picked plus the tapped one gives "2".
        assertEquals("2", ((TextView) select.findViewById(R.id.numText)).getText().toString());
        select.findViewById(R.id.doneButton).performClick();
        DeviceRunner.settle();

        // One message, with the picked id first and the tapped one after it.
        assertEquals(Arrays.asList(Arrays.asList("com.android.dialer", "com.example.notes")), sent);
        assertTrue(select.isFinishing());
    }

    @Test
    public void pickedAppsLandInTheHomesCurrentFolder() throws Exception {
        // Starting the home first gives OfCacheManager a current folder to receive the picks.
        DeviceRunner.startHome();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectAppActivity.class)
                .putStringArrayListExtra("appIDs", new ArrayList<String>());
        Activity select = Robolectric.buildActivity(SelectAppActivity.class, intent).setup().get();
        DeviceRunner.settle();

        tapApp(select, "com.example.notes");
        select.findViewById(R.id.doneButton).performClick();
        DeviceRunner.settle();

        // The app is tapped by package name, but the folder stores its activity class name.
        assertTrue(OfCacheManager.getCurrentFolder().localAppIds.contains("com.example.notes.NotesActivity"));
    }
}
