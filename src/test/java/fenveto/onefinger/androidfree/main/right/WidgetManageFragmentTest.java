/*
 * Robolectric tests of the widget-management page and of the settings list it is built on. The
 * @Before resets the process, so stored config such as "widgets" starts anew in every test. The
 * first two tests host a WidgetManageFragment in an OFActivity, expand the Weather row into its
 * panel, press that panel's hide button, and then read the stored widgets and the home's drawer.
 * The last two build a bare SettingListView of one-row groups through settingList and group, and
 * check header switches and row taps. The public row helper finds a row by its title text.
 */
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CALLBACK;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.device.FreshProcess;
import fenveto.onefinger.androidfree.main.OFActivity;
import fenveto.onefinger.androidfree.main.widget.Setting;
import fenveto.onefinger.androidfree.main.widget.SettingGroup;
import fenveto.onefinger.androidfree.main.widget.SettingListView;

import static fenveto.onefinger.androidfree.main.MainActivityTest.frames;
import static fenveto.onefinger.androidfree.main.MainActivityTest.openOldHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
        // Only attached children are scanned, so a row scrolled off screen is not found. The first
        // row whose titleTextView matches wins, and contentEquals also accepts styled text.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.titleTextView);
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        // Throwing here fails the test with the missing title instead of handing back null.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void hidingAWidgetTakesItsRowOutOfTheHomesWidgetsDrawer() throws Exception {
        // The home is opened first so that its widgets drawer exists to be checked at the end.
        Activity home = openOldHome();
        // Nothing in the app hosts the page; an OFActivity does, as its icons expect.
        OFActivity page = Robolectric.buildActivity(OFActivity.class).setup().get();
        // commitNow attaches the fragment at once, and settle lets its posted work run before the
        // list is read.
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WidgetManageFragment()).commitNow();
        DeviceRunner.settle();
        ExpandableListView list = page.findViewById(R.id.settingListView);

        View weather = row(list, "Weather");
        // Clicking the Weather header expands it; frames then lays out the panel that appears just
        // below it.
        list.performItemClick(weather, list.getPositionForView(weather), 0);
        frames(page);
        // The panel sits one adapter position after the header. Subtracting the first visible
        // position turns that position into a child index: a header at position 1 with position 0
        // first visible gives child 2. The row is looked up again because expanding can rebind
        // views.
        list.getChildAt(list.getPositionForView(row(list, "Weather")) - list.getFirstVisiblePosition() + 1)
                .findViewById(R.id.hideButton).performClick();
        DeviceRunner.settle();

        assertTrue(ShadowToast.showedToast(page.getString(R.string.setting_success)));
        JSONArray widgets = JSON.parses(CONFIG.get("widgets"));
        // Weather is expected at index 1 of the stored array, which matches the drawer's second
        // row checked below.
        assertEquals("Weather", widgets.optJSONObject(1).optString("name"));
        assertTrue(widgets.optJSONObject(1).optBoolean("hidden"));
        ListView drawer = home.findViewById(R.id.widgetsListView);
        // Only the hidden second entry stops being a WidgetListRow; the first stays one.
        assertTrue(drawer.getChildAt(0) instanceof WidgetListRow);
        assertFalse(drawer.getChildAt(1) instanceof WidgetListRow);
    }

    @Test
    @Config(qualifiers = "w320dp-h320dp")
    public void hidingAWidgetWhoseRowIsScrolledAboveItsPanelStillHidesIt() throws Exception {
        openOldHome();
        OFActivity page = Robolectric.buildActivity(OFActivity.class).setup().get();
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WidgetManageFragment()).commitNow();
        DeviceRunner.settle();
        ExpandableListView list = page.findViewById(R.id.settingListView);
        View weather = row(list, "Weather");
        int panel = list.getPositionForView(weather) + 1;
        list.performItemClick(weather, panel - 1, 0);
        frames(page);

        // With the panel at the top, the header row is no longer a child, so the hide button has
        // to work without it.
        list.setSelectionFromTop(panel, 0);
        frames(page);
        assertEquals(panel, list.getFirstVisiblePosition());
        // Child 0 is the panel, as the assertion above proves.
        list.getChildAt(0).findViewById(R.id.hideButton).performClick();
        DeviceRunner.settle();

        assertTrue(JSON.parses(CONFIG.get("widgets")).optJSONObject(1).optBoolean("hidden"));
    }

    /** A settings list on a screen of its own, showing these groups. */
    private static SettingListView settingList(SettingGroup... groups) throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SettingListView list = new SettingListView(page);
        page.setContentView(list);
        // Only the groups are passed; the other setData arguments are an empty map, three nulls
        // and false.
        list.setData(Arrays.asList(groups), new HashMap<String, Integer>(), null, null, null, false);
        DeviceRunner.settle();
        return list;
    }

    /** A group with one row, whose header switch runs the callback where there is one. */
    private static SettingGroup group(String title, CALLBACK<Object> callback) {
        // Each group gets 1 as its first argument and a single row titled from the group, so "B"
        // gives a row "B row".
        return new SettingGroup(1, title, Arrays.asList(new Setting(null, title + " row", false)), false, callback);
    }

    @Test
    public void theSwitchOfALaterGroupsHeaderRunsThatGroupsCallback() throws Exception {
        List<String> ran = new ArrayList<>();
        // Each callback records its own group's title, so the list shows which header switch
        // reached which callback.
        SettingListView list = settingList(group("A", (on, data) -> ran.add("A")),
                group("B", (on, data) -> ran.add("B")), group("C", (on, data) -> ran.add("C")));

        row(list, "B").findViewById(R.id.switch1).performClick();

        // A lone "B" shows that the click was routed by the middle group's own position, not to
        // the first or last group.
        assertEquals(Arrays.asList("B"), ran);
    }

    @Test
    public void tappingARowOfTheThirdGroupOpensNoPanel() throws Exception {
        SettingListView list = settingList(group("A", null), group("B", null), group("C", null));
        View row = row(list, "C row");

        // The tap goes to a row of the last of three groups, using its adapter position.
        list.performItemClick(row, list.getPositionForView(row), 0);
        DeviceRunner.settle();

        // indexOfChild gives the child index directly, and the child after "C row" must have no
        // hideButton, meaning no panel opened beneath it.
        assertNull(list.getChildAt(list.indexOfChild(row(list, "C row")) + 1).findViewById(R.id.hideButton));
    }
}
