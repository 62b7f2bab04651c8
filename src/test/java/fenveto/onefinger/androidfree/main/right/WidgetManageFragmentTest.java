package fenveto.onefinger.androidfree.main.right;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.device.FreshProcess;
import fenveto.onefinger.androidfree.main.OFActivity;

import static fenveto.onefinger.androidfree.main.MainActivityTest.frames;
import static fenveto.onefinger.androidfree.main.MainActivityTest.openOldHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class WidgetManageFragmentTest {

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
    }

    /** The list's row whose title shows this text. */
    public static View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.titleTextView);
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void hidingAWidgetTakesItsRowOutOfTheHomesWidgetsDrawer() throws Exception {
        Activity home = openOldHome();
        // Nothing in the app hosts the page; an OFActivity does, as its icons expect.
        OFActivity page = Robolectric.buildActivity(OFActivity.class).setup().get();
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WidgetManageFragment()).commitNow();
        DeviceRunner.settle();
        ExpandableListView list = page.findViewById(R.id.settingListView);

        View weather = row(list, "Weather");
        list.performItemClick(weather, list.getPositionForView(weather), 0);
        frames(page);
        list.getChildAt(list.getPositionForView(row(list, "Weather")) - list.getFirstVisiblePosition() + 1)
                .findViewById(R.id.hideButton).performClick();
        DeviceRunner.settle();

        assertTrue(ShadowToast.showedToast(page.getString(R.string.setting_success)));
        JSONArray widgets = JSON.parses(CONFIG.get("widgets"));
        assertEquals("Weather", widgets.optJSONObject(1).optString("name"));
        assertTrue(widgets.optJSONObject(1).optBoolean("hidden"));
        ListView drawer = home.findViewById(R.id.widgetsListView);
        assertTrue(drawer.getChildAt(0) instanceof WidgetListRow);
        assertFalse(drawer.getChildAt(1) instanceof WidgetListRow);
    }
}
