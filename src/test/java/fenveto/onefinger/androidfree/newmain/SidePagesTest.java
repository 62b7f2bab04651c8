/*
 * Works the launcher's side pages through the views and actions a user has. Page -1 chooses a
 * folder, page -2 manages folders, page 1 lists widgets, page 2 manages widgets, and the home page
 * is reached by sliding. Each test starts the launcher, moves the menu with locationPage, and
 * after each action runs the main thread for a fixed stretch of device time. Results are read from
 * the folder cache, from the folder list stored in ACache under "of_all_cache", and from the
 * "widgets" and "folders_setting" config entries. The on-screen checks skip any view that is
 * invisible or zero height.
 */
package fenveto.onefinger.androidfree.newmain;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.device.FreshProcess;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.main.right.GoogleSearchWidget;
import fenveto.onefinger.androidfree.main.right.SettingWidget;
import fenveto.onefinger.androidfree.util.OfCacheManager;
import fenveto.onefinger.androidfree.widget.drag.ACache;

import static fenveto.onefinger.androidfree.device.DeviceRunner.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class SidePagesTest {

    /** Each test is a fresh install in a fresh process: the app's statics start over too. */
    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
    }

    /** Runs the main thread for 1.5 s of device time: long enough for a page scroll or a row animation. */
    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    private static LxActivity open(int page) throws Exception {
        // Unlike the home-screen tests, this does not wait for the first scan before moving to the
        // page.
        LxActivity home = (LxActivity) DeviceRunner.startHome();
        home.locationPage(page);
        step();
        return home;
    }

    private static ListView folderSettings(LxActivity home) {
        return (ListView) home.findViewById(R.id.listview);
    }

    private static void back(LxActivity home) throws Exception {
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        step();
    }

    /** The visible row of a list that shows this text, or null. */
    private static View row(AbsListView list, String text) {
        // Searches only the list's current children, so a row scrolled out of view gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void tap(AbsListView list, String text) throws Exception {
        View row = row(list, text);
        assertNotNull("no row shows " + text, row);
        // Goes through the list's item-click path with the row's adapter position, then gives the
        // result time to show.
        list.performItemClick(row, list.getPositionForView(row), 0);
        step();
    }

    private static boolean shows(View view, String text) {
        // Stops at any view that is not visible or has zero height. That excludes placeholder rows
        // and rows that are collapsing.
        if (view.getVisibility() != View.VISIBLE || view.getHeight() == 0) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first view with this id that is on screen. */
    private static View shown(View view, int id) {
        // Uses isShown, so a view whose parent is hidden does not count.
        return find(view, found -> found.getId() == id && found.isShown());
    }

    private static void click(View root, int id) throws Exception {
        View view = shown(root, id);
        assertNotNull(view);
        view.performClick();
        step();
    }

    private static void touch(View view, int action, float y) {
        // x is the view's horizontal centre. y is taken relative to the view as given.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Long-presses the row at fromY, moves it to toY and lets go. */
    private static void drag(ListView list, float fromY, float toY) throws Exception {
        // The row is held past the long-press timeout, then moved in a single step and released
        // where it was moved to.
        touch(list, MotionEvent.ACTION_DOWN, fromY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(list, MotionEvent.ACTION_MOVE, toY);
        touch(list, MotionEvent.ACTION_UP, toY);
        step();
    }

    private static float middle(View row) {
        return row.getTop() + row.getHeight() / 2f;
    }

    /**
     * Searches by the name the folder shows and returns the first match, or null if no folder has
     * that name.
     */
    private static AllFoldersItem folder(String name) {
        for (AllFoldersItem folder : OfCacheManager.getAllFolders()) {
            if (name.equals(OfCacheManager.getFolderName(folder))) {
                return folder;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<String> savedFolderNames() {
        List<String> names = new ArrayList<>();
        // Reads the stored folder list rather than the cache in memory, so these names show what
        // was saved.
        for (AllFoldersItem folder : (List<AllFoldersItem>) ACache.get(RuntimeEnvironment.getApplication()).getAsObject("of_all_cache")) {
            names.add(OfCacheManager.getFolderName(folder));
        }
        return names;
    }

    private static List<String> widgetNames() {
        List<String> names = new ArrayList<>();
        // The names come in the order stored in "widgets", which is the order the widgets page
        // uses.
        JSONArray widgets = JSON.parses(CONFIG.get("widgets"));
        for (int i = 0; i < widgets.length(); i++) {
            names.add(widgets.optJSONObject(i).optString("name"));
        }
        return names;
    }

    /** The row the widgets page shows for this widget name, or null. */
    private static View widgetRow(LxActivity home, String name) {
        // Builds every row fresh with a null convertView, so this also finds rows that are off
        // screen or on a page that is not shown.
        for (int i = 0; i < home.pluginAdapter.getCount(); i++) {
            View row = home.pluginAdapter.getView(i, null, home.pluginListView);
            TextView title = (TextView) row.findViewById(R.id.titleTextView);
            if (title != null && name.contentEquals(title.getText())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Installs an app widget provider on the device, binds a new id of the launcher's host to it and
     * stores it in "widgets" as the widget picker's result does.
     */
    private static int addAppWidget(String label) throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
        info.label = label;
        info.minHeight = 80;
        // Makes the provider known to the widget manager so the id can be bound to it.
        shadowOf(manager).addInstalledProvider(info);
        // The device hands out widget ids from 1 up.
        shadowOf(LxActivity.appWidgetHost).setAppWidgetIdToAllocate(7);
        int id = LxActivity.appWidgetHost.allocateAppWidgetId();
        shadowOf(manager).bindAppWidgetId(id, info.provider);

        JSONArray widgets = JSON.parses(CONFIG.get("widgets"));
        // Adds an entry in the same shape the picker stores: the id, system false, the label as
        // name, and hidden false.
        widgets.put(new JSONObject().put("id", id).put("system", false).put("name", label).put("hidden", false));
        CONFIG.set("widgets", widgets);
        // The "widgets" message tells the launcher to reload its widget list from the config.
        MESSAGE.send("widgets", null, null);
        step();
        return id;
    }

    // ------------------------------ page -1: choose folder ------------------------------

    @Test
    public void tappingAFolderOnTheChoosePageShowsItOnTheHomePage() throws Exception {
        LxActivity home = open(-1);
        // By default, page -1 shows the normal list and hides the simple one.
        assertEquals(View.VISIBLE, home.normalListView.getVisibility());
        assertEquals(View.GONE, home.simpleListView.getVisibility());

        tap(home.normalListView, "Media");

        assertEquals("Media", OfCacheManager.getFolderName(OfCacheManager.getCurrentFolder()));
        assertEquals("Media", LxActivity.titleTextView.getText().toString());
        // Choosing a folder also moves the menu to page 0.
        assertEquals(0, home.menu.getCurrentPage());
    }

    @Test
    public void draggingAFolderOnTheChoosePageReordersAndSavesTheFolders() throws Exception {
        LxActivity home = open(-1);

        // Drags Other up to Tools' place. Other moves from index 3 to 1, and Tools and Media each
        // move down one.
        drag(home.normalListView, middle(row(home.normalListView, "Other")), middle(row(home.normalListView, "Tools")));

        assertEquals(Arrays.asList("Home", "Other", "Tools", "Media"), savedFolderNames());
    }

    @Test
    public void draggingTheShownFolderKeepsTheHomePageAndItsCellsOnIt() throws Exception {
        LxActivity home = open(-1);

        // Drags the folder currently shown, Home, down to Media's place.
        drag(home.normalListView, middle(row(home.normalListView, "Home")), middle(row(home.normalListView, "Media")));
        back(home);

        // Home is saved at index 2, yet it stays the current folder. A tap on its Phone cell must
        // still launch the dialer.
        assertEquals("Home", savedFolderNames().get(2));
        assertEquals("Home", OfCacheManager.getFolderName(OfCacheManager.getCurrentFolder()));
        tap((AbsListView) home.findViewById(R.id.appsGridView), "Phone");
        assertEquals("com.android.dialer.DialtactsActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The folder name the last row of a choose list shows, or null for a gap row. */
    private static String lastRowName(AbsListView list) {
        // Builds the adapter's last row directly. A gap row has no iconText, so it gives null
        // here.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        TextView name = (TextView) row.findViewById(R.id.iconText);
        return name == null ? null : name.getText().toString();
    }

    @Test
    public void theChooseListsEndWithTheLastFolderPastTheGapRows() throws Exception {
        LxActivity home = open(-1);

        // 18 folders need three gap rows, 33 more than the five there are.
        for (int folders : new int[] {18, 33}) {
            // Adds folders until the count is reached. The second pass continues from the 18
            // folders the first pass left.
            while (OfCacheManager.getAllFolders().size() < folders) {
                OfCacheManager.addFolder();
            }
            // Both lists are refilled by hand, because the folders were added straight to the
            // cache.
            home.normalListView.fillData();
            home.simpleListView.fillData();

            // The name of the last folder, which both lists must end with after their gap rows.
            String last = OfCacheManager.getFolderName(OfCacheManager.getFolderForIndex(folders - 1));
            assertEquals(last, lastRowName(home.normalListView));
            assertEquals(last, lastRowName(home.simpleListView));
        }
    }

    // ------------------------------ page -2: manage folders ------------------------------

    /** Renames the folder in this row of the manage page, ending the edit by touching another row. */
    private static void rename(ListView settings, int position, String to) throws Exception {
        // The child index is the row's position minus the first visible position, because
        // getChildAt counts only visible rows.
        View row = settings.getChildAt(position - settings.getFirstVisiblePosition());
        settings.performItemClick(row, position, 0);
        step();
        // Opening the row shows its edit button, which turns the title into an EditText.
        click(settings, R.id.editButton);
        ((EditText) shown(settings, R.id.titleEditText)).setText(to);
        // A DOWN followed by a CANCEL on the Home row ends the edit without opening that row.
        float elsewhere = middle(row(settings, "Home"));
        touch(settings, MotionEvent.ACTION_DOWN, elsewhere);
        touch(settings, MotionEvent.ACTION_CANCEL, elsewhere);
        step();
    }

    @Test
    public void renamingAFolderSavesTheNewNameButNotAnEmptyOne() throws Exception {
        LxActivity home = open(-2);

        // Row 0 is the page title, Tools is the second folder.
        rename(folderSettings(home), 2, "");
        // The empty name was dropped, so index 1 still holds Tools.
        assertEquals("Tools", OfCacheManager.getFolderName(OfCacheManager.getFolderForIndex(1)));

        rename(folderSettings(home), 2, "Games");
        // Checked in the stored list, so the new name was saved and not only shown.
        assertEquals("Games", savedFolderNames().get(1));
    }

    @Test
    public void renamingTheShownFolderShowsAtOnceOnTheChoosePageAndInTheTitle() throws Exception {
        LxActivity home = open(-1);
        // Tools is made the shown folder first, so the rename has to reach both the title and the
        // choose list.
        tap(home.normalListView, "Tools");
        home.locationPage(-2);
        step();

        rename(folderSettings(home), 2, "Games");

        // Both must change at once, with no page rebuild in between.
        assertEquals("Games", LxActivity.titleTextView.getText().toString());
        assertNotNull(row(home.normalListView, "Games"));
    }

    @Test
    public void hidingAFolderTakesItOffTheChoosePageAndShowingBringsItBack() throws Exception {
        LxActivity home = open(-2);
        tap(folderSettings(home), "Tools");
        // The visible button switches the folder's isHidden flag.
        click(folderSettings(home), R.id.visibleButton);
        assertTrue(folder("Tools").isHidden);
        back(home);
        // The choose page leaves hidden folders out.
        assertNull(row(home.normalListView, "Tools"));

        // Choosing a folder rebuilds the manage page, which must still know Tools is hidden.
        tap(home.normalListView, "Media");
        home.locationPage(-2);
        step();
        tap(folderSettings(home), "Tools");
        click(folderSettings(home), R.id.visibleButton);

        assertFalse(folder("Tools").isHidden);
        back(home);
        assertNotNull(row(home.normalListView, "Tools"));
    }

    @Test
    public void deletingAFolderAsksFirstAndTheHomeFolderCanOnlyBeRenamed() throws Exception {
        LxActivity home = open(-2);
        ListView settings = folderSettings(home);
        tap(settings, "Home");
        // The Home row offers only the edit button: no visible button and no delete button.
        assertNotNull(shown(settings, R.id.editButton));
        assertNull(shown(settings, R.id.visibleButton));
        assertNull(shown(settings, R.id.deleteButton));
        // A second tap on Home closes its actions before Media is opened.
        tap(settings, "Home");

        tap(settings, "Media");
        // Delete only asks at first. The folder is still there until yes is pressed.
        click(settings, R.id.deleteButton);
        assertNotNull(folder("Media"));
        click(settings, R.id.yesButton);

        assertFalse(savedFolderNames().contains("Media"));
        back(home);
        assertNull(row(home.normalListView, "Media"));
    }

    @Test
    public void addingAFolderListsItOnTheChoosePage() throws Exception {
        LxActivity home = open(-2);
        ListView settings = folderSettings(home);
        // Scrolls to the last row so that add_layout is shown, because click only finds shown
        // views.
        settings.setSelection(settings.getCount() - 1);
        step();

        click(settings, R.id.add_layout);

        String name = home.getString(R.string.new_folder_name);
        assertTrue(savedFolderNames().contains(name));
        // After adding, the menu is on page 1.
        assertEquals(1, home.menu.getCurrentPage());
        assertNotNull(row(home.normalListView, name));
    }

    @Test
    public void pickingTheSimpleStyleShowsTheSimpleChooseListWhoseTapSwitchesHome() throws Exception {
        LxActivity home = open(-2);
        ListView settings = folderSettings(home);
        // The style choices sit in the second-to-last row, which has to be on screen to be
        // clicked.
        settings.setSelection(settings.getCount() - 2);
        step();

        click(settings, R.id.style_simple);

        // The simple style is stored as view 1 in the "folders_setting" config entry.
        assertEquals(1, JSON.parse(CONFIG.get("folders_setting")).optInt("view"));
        back(home);
        assertEquals(View.GONE, home.normalListView.getVisibility());
        assertEquals(View.VISIBLE, home.simpleListView.getVisibility());
        // A tap in the simple list must switch the shown folder just as the normal list does.
        tap(home.simpleListView, "Other");
        assertEquals("Other", OfCacheManager.getFolderName(OfCacheManager.getCurrentFolder()));
    }

    // ------------------------------ page +1: widgets ------------------------------

    @Test
    public void widgetsPageShowsTheSystemWidgetsAndACheckboxFoldsQuickSettings() throws Exception {
        LxActivity home = (LxActivity) DeviceRunner.startHome();
        // The "open_menu" message moves the menu to page 4.
        MESSAGE.send("open_menu", null, null);
        step();
        assertEquals(4, home.menu.getCurrentPage());

        // The Search row hosts a GoogleSearchWidget, found anywhere inside the row.
        assertNotNull(find(widgetRow(home, "Search"), GoogleSearchWidget.class));
        View quick = widgetRow(home, "Quick Settings");
        SettingWidget settingWidget = find(quick, SettingWidget.class);
        assertTrue(shows(settingWidget, home.getString(R.string.side_setting_app)));

        // The row's mode checkbox folds the quick settings. After that, the side setting text is
        // no longer shown.
        quick.findViewById(R.id.modeCheckBox).performClick();
        step();
        assertFalse(shows(settingWidget, home.getString(R.string.side_setting_app)));
    }

    @Test
    public void aHostedAppWidgetJoinsTheWidgetsPage() throws Exception {
        LxActivity home = (LxActivity) DeviceRunner.startHome();
        // Adds the widget before the page is opened, so the page builds its rows with the new
        // widget included.
        int id = addAppWidget("Clock");
        home.locationPage(1);
        step();

        AppWidgetHostView hosted = find(widgetRow(home, "Clock"), AppWidgetHostView.class);
        // The hosted view is bound to the allocated id and to the clock provider's package.
        assertEquals(id, hosted.getAppWidgetId());
        assertEquals("com.example.clock", hosted.getAppWidgetInfo().provider.getPackageName());
    }

    @Test
    public void draggingAWidgetReordersAndSavesTheWidgets() throws Exception {
        LxActivity home = open(1);
        // Search starts first in the stored order.
        assertEquals(0, widgetNames().indexOf("Search"));

        View weather = row(home.pluginListView, "Weather");
        View search = row(home.pluginListView, "Search");
        // Held by its title bar, above the widget itself.
        drag(home.pluginListView, weather.getTop() + 20, search.getTop() + 20);

        // Weather now comes first and Search second, read from the stored config.
        assertEquals(0, widgetNames().indexOf("Weather"));
        assertEquals(1, widgetNames().indexOf("Search"));
    }

    /** The title of the row the widgets page shows at this position. */
    private static String widgetTitle(LxActivity home, int position) {
        View row = home.pluginAdapter.getView(position, null, home.pluginListView);
        // Builds a fresh row, so this reads what the adapter would draw at that position now.
        return ((TextView) row.findViewById(R.id.titleTextView)).getText().toString();
    }

    @Test
    public void movingAWidgetPastAnotherShowsEachWidgetInItsNewPlace() throws Exception {
        LxActivity home = open(1);

        // First with a row not yet built for the place it moves to, then with all three built.
        for (int built : new int[] {1, 3}) {
            // Reloads first, so each pass starts from a clean adapter.
            home.pluginAdapter.reloadData();
            for (int i = 0; i < built; i++) {
                // Builds rows 0 to built - 1 before the move, so the adapter already holds views
                // for them.
                widgetTitle(home, i);
            }
            // Moves the widget at position 0 to position 2, past two others.
            home.pluginAdapter.reorderPlugins(0, 2);

            for (int i = 0; i < 3; i++) {
                // Each position must show the name at the same index in the stored order.
                assertEquals(widgetNames().get(i), widgetTitle(home, i));
            }
        }
    }

    // ------------------------------ page +2: widget settings ------------------------------

    @Test
    public void widgetSettingsRenameHideAndDeleteWidgetsAndTheWidgetsPageFollows() throws Exception {
        LxActivity home = (LxActivity) DeviceRunner.startHome();
        addAppWidget("Clock");
        home.locationPage(2);
        step();
        ListView settings = home.pluginSettingListView;

        tap(settings, "Search");
        click(settings, R.id.editButton);
        // The rename goes through the row's title EditText and is committed with the IME done
        // action.
        TextView edit = (TextView) shown(settings, R.id.titleEditText);
        edit.setText("Find");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        step();

        tap(settings, "Weather");
        click(settings, R.id.hideButton);

        tap(settings, "Clock");
        // Its actions open below the screen's edge: scrolled into view.
        settings.setSelection(settings.getCount() - 1);
        step();
        click(settings, R.id.deleteButton);
        // Delete asks first, and yes removes the widget.
        click(settings, R.id.yesButton);

        JSONArray widgets = JSON.parses(CONFIG.get("widgets"));
        // The stored order keeps Find, the renamed Search, at index 0. Weather at index 1 is
        // marked hidden.
        assertEquals("Find", widgets.optJSONObject(0).optString("name"));
        assertTrue(widgets.optJSONObject(1).optBoolean("hidden"));
        assertFalse(widgetNames().contains("Clock"));
        assertNotNull(widgetRow(home, "Find"));
        // The widgets page leaves out hidden and deleted widgets.
        assertNull(widgetRow(home, "Weather"));
        assertNull(widgetRow(home, "Clock"));
    }

    // ------------------------------ page 0: the side menu ------------------------------

    /** Hands the side menu a touch at this x, as it gets one that no page takes. */
    private static void slide(LxActivity home, int action, float x) {
        // Calls the menu's onTouchEvent directly, skipping the pages' dispatch, with y at the
        // menu's mid height.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, home.menu.getHeight() / 2f, 0);
        home.menu.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aDragOfTheHomeThatIsTakenAwaySettlesBackOnTheHomePage() throws Exception {
        LxActivity home = (LxActivity) DeviceRunner.startHome();
        float x = home.menu.getWidth() / 2f;
        slide(home, MotionEvent.ACTION_DOWN, x);
        // Two moves of 60 px each to the right drag the home page towards the left page, so
        // scrollX goes below 0.
        slide(home, MotionEvent.ACTION_MOVE, x + 60);
        slide(home, MotionEvent.ACTION_MOVE, x + 120);
        assertTrue(home.getScrollX() < 0);

        // A cancel rather than a lift, as when the gesture is taken away.
        slide(home, MotionEvent.ACTION_CANCEL, x + 120);
        DeviceRunner.settle();
        // scrollX must come back to exactly 0 (the tolerance is 0), which is the home page.
        assertEquals(0, home.getScrollX(), 0);
    }
}
