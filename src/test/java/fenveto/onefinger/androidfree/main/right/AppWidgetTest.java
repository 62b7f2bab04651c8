/*
 * Exercises the quick-apps widget on the old home. Its add button opens an app picker titled with
 * the shortcut widget string; the picks are saved under "apps" in the "systemwidgets" config
 * entry, and the widget's IconGridView shows them and launches one on a tap. The second test seeds
 * that entry itself and uninstalls one app, so the icon shown at position 0 is saved at index 1.
 * It then long-presses that icon and confirms the delete, checking that the removed entry is the
 * app held down.
 */
package fenveto.onefinger.androidfree.main.right;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.device.FreshProcess;
import fenveto.onefinger.androidfree.main.OFActivity;

import static fenveto.onefinger.androidfree.main.MainActivityTest.nextStarted;
import static fenveto.onefinger.androidfree.main.MainActivityTest.openOldHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class AppWidgetTest {

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
    }

    @Test
    public void pickedQuickAppsShowInTheWidgetAndOpenOnATap() throws Exception {
        Activity home = openOldHome();
        AppWidget quickApps = new AppWidget(home);
        // The widget is built on the home but not attached to its window; its add button still
        // starts the picker from the home activity.
        quickApps.findViewById(R.id.addButton).performClick();
        Activity picker = DeviceRunner.launch(nextStarted(home), home, -1);
        assertEquals(home.getString(R.string.shortcut_widget), ((TextView) picker.findViewById(R.id.folderTextView)).getText().toString());

        ListView letters = picker.findViewById(R.id.appListView);
        // Takes the first app of sections 0 and 2. The saved array is expected in pick order,
        // notes then dialer.
        for (int section : new int[]{0, 2}) {
            GridView apps = letters.getChildAt(section).findViewById(R.id.appGridView);
            apps.performItemClick(apps.getChildAt(0), 0, 0);
        }
        picker.findViewById(R.id.doneButton).performClick();
        DeviceRunner.settle();

        assertEquals("[\"com.example.notes\",\"com.android.dialer\"]", JSON.parse(CONFIG.get("systemwidgets")).optJSONArray("apps").toString());
        IconGridView icons = quickApps.findViewById(R.id.iconGridView);
        assertEquals(2, icons.getAdapter().getCount());
        // Position 1 is the second saved app, so the tap must start the dialer's activity.
        icons.performItemClick(null, 1, 0);
        assertEquals(new ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity"),
                shadowOf(home).getNextStartedActivity().getComponent());
    }

    @Test
    public void deletingAQuickAppAfterAnotherWasUninstalledDeletesTheOneHeldDown() throws Exception {
        openOldHome();
        JSONObject widgets = JSON.parse(CONFIG.get("systemwidgets"));
        // Writes both apps straight into config instead of going through the picker.
        widgets.put("apps", new JSONArray("[\"com.example.notes\",\"com.android.dialer\"]"));
        CONFIG.set("systemwidgets", widgets);
        // After this uninstall, only the dialer has an icon to show, though config still lists
        // notes first.
        DeviceApplication.uninstall(RuntimeEnvironment.getApplication(), "com.example.notes", "com.example.notes.NotesActivity");
        // A separate OFActivity hosts the widget, so setContentView can attach it and lay out its
        // icons for the touch below.
        Activity page = Robolectric.buildActivity(OFActivity.class).setup().get();
        AppWidget quickApps = new AppWidget(page);
        page.setContentView(quickApps);
        DeviceRunner.settle();

        // Holds the finger on the one icon shown, the Phone's, lifts it and says yes.
        View phone = ((IconGridView) quickApps.findViewById(R.id.iconGridView)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // The touch lands on the centre of the icon, in the grid's coordinates.
        float x = phone.getLeft() + phone.getWidth() / 2f, y = phone.getTop() + phone.getHeight() / 2f;
        quickApps.findViewById(R.id.iconGridView).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling the main looper for 800 ms between down and up is what lets the long-press fire
        // and open the delete dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        quickApps.findViewById(R.id.iconGridView).dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, x, y, 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        DeviceRunner.settle();

        // Only the dialer's absence is checked; the uninstalled notes entry may stay or go.
        assertFalse(JSON.parse(CONFIG.get("systemwidgets")).optJSONArray("apps").toString().contains("com.android.dialer"));
    }
}
