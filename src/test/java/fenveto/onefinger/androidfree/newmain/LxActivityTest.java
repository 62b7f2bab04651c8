/*
 * Drives the launcher's home screen under Robolectric through taps, long presses, drags and key
 * presses, then checks what the folder cache, the stored config and the views show afterwards.
 * Most tests go through startHome, which waits until the first scan leaves no folder empty. The
 * helpers then find grid cells by the name they show, send MotionEvents to the window's decor
 * view, and settle the main thread before any assertion. Folder switches go through the
 * "changeFolder" message. The title edit runs the editor activity for a result and hands that
 * result back to the home activity. Two tests place cover-window strips through the window manager
 * without starting the launcher at all.
 */
package fenveto.onefinger.androidfree.newmain;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Gravity;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.device.FreshProcess;
import fenveto.onefinger.androidfree.device.HomeKey;
import fenveto.onefinger.androidfree.newmain.ad.ADAppsDescription;
import fenveto.onefinger.androidfree.newmain.ad.ADSurferDescription;
import fenveto.onefinger.androidfree.newmain.addapp.LxAddAppsNewActivity;
import fenveto.onefinger.androidfree.newmain.hang.NewFolderSideBar;
import fenveto.onefinger.androidfree.newmain.hang.NewListviewBar;
import fenveto.onefinger.androidfree.newmain.hang.NewSidebarAdapter;
import fenveto.onefinger.androidfree.util.OfCacheManager;
import fenveto.onefinger.androidfree.util.OfCacheRecordManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class LxActivityTest {

    /**
     * Runs before every test, so each test starts from what FreshProcess.start sets up and not
     * from the state an earlier test left behind.
     */
    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
    }

    /** Starts the launcher and waits until the first scan has sorted the apps and dropped the empty folders. */
    private static LxActivity startHome() throws Exception {
        LxActivity home = (LxActivity) DeviceRunner.startHome();
        // waitFor keeps checking this predicate until it returns true.
        DeviceRunner.waitFor(() -> {
            // Walks an array copy of the folder list, so a change to the list while the check runs
            // cannot disturb the loop.
            for (AllFoldersItem folder : OfCacheManager.getAllFolders().toArray(new AllFoldersItem[0])) {
                // Any folder that is still empty means the scan has not finished, so the wait goes
                // on. An empty folder list passes at once.
                if (folder.localAppIds.isEmpty()) {
                    return false;
                }
            }
            return true;
        });
        // Lets the UI work that the scan queued run before the caller looks at any views.
        DeviceRunner.settle();
        return home;
    }

    private static GridView grid(Activity home) {
        return (GridView) home.findViewById(R.id.appsGridView);
    }

    /** The grid cell that shows this app name. */
    private static View cell(Activity home, String name) {
        // Only the grid's current children are searched. An app scrolled out of view is not found
        // and ends in the AssertionError below.
        GridView grid = grid(home);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Cells without an icon_name view give null and are skipped. contentEquals also
            // matches styled, non-String text.
            TextView text = (TextView) grid.getChildAt(i).findViewById(R.id.icon_name);
            if (text != null && name.contentEquals(text.getText())) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no cell shows " + name);
    }

    private static void tap(Activity home, String name) {
        View cell = cell(home, name);
        // Goes through the grid's item-click path with the cell's adapter position, just as a real
        // tap would. The id passed is 0.
        grid(home).performItemClick(cell, grid(home).getPositionForView(cell), 0);
    }

    /** A finger on the screen at this view's centre, moved by dx, dy. */
    private static void touch(Activity home, int action, View at, float dx, float dy) {
        // getLocationInWindow fills place with the view's left and top in window coordinates.
        int[] place = new int[2];
        at.getLocationInWindow(place);
        // The point is the view's centre plus the offset. For example, a view at (100, 200) that
        // is 80 by 60 with dx = dy = 0 gives (140, 230).
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                place[0] + at.getWidth() / 2f + dx, place[1] + at.getHeight() / 2f + dy, 0);
        // The event enters at the decor view, so every parent on the way down can intercept it, as
        // with a real finger.
        home.getWindow().getDecorView().dispatchTouchEvent(event);
        // Hands the pooled event back to MotionEvent's pool.
        event.recycle();
    }

    private static void holdOn(Activity home, View cell) {
        touch(home, MotionEvent.ACTION_DOWN, cell, 0, 0);
        // Runs the main looper past the long-press timeout by an extra 100 ms, so the long press
        // fires while the finger is still down. Without this, the ACTION_UP that follows would
        // count as a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
    }

    /** Long-presses the app's cell and gives the app card it opens. */
    private static View card(Activity home, String name) throws Exception {
        holdOn(home, cell(home, name));
        // Looks the cell up again for the lift, then reads the card from the newest dialog once
        // the UI has settled.
        touch(home, MotionEvent.ACTION_UP, cell(home, name), 0, 0);
        DeviceRunner.settle();
        return ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
    }

    private static void showFolder(int index) throws Exception {
        Bundle bundle = new Bundle();
        // The folder is chosen by its position under the "index" key, not by its id.
        bundle.putInt("index", index);
        MESSAGE.send("changeFolder", null, bundle);
        DeviceRunner.settle();
    }

    /** The menu's modes 0 and 3 are both the home page, seen from the left and from the right. */
    private static void assertOnHomePage(LxActivity home) {
        // For example, page 3 gives 3 % 3 = 0 and passes, while page 4 gives 1 and fails.
        assertEquals(0, home.menu.getCurrentPage() % 3);
    }

    private static void back(Activity home) throws Exception {
        // Calls onKeyDown directly instead of dispatching through the window, then settles so that
        // whatever the key closed finishes.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        DeviceRunner.settle();
    }

    /** Long-presses the header, which brings up the edit bar. */
    private static void openEditBar(LxActivity home) throws Exception {
        // The grid's first child is a header cell, which holds no app (see
        // theGridsHeaderCellsHoldNoApp).
        grid(home).getChildAt(0).performLongClick();
        DeviceRunner.settle();
        // Checked here so that the button clicks that follow act on a bar the user could see.
        assertEquals(View.VISIBLE, home.bottomLayout.getVisibility());
    }

    /** Edits the folder title through the edit bar and gives the editor screen back. */
    private static Activity editTitle(LxActivity home, String title) throws Exception {
        openEditBar(home);
        home.editButton.performClick();
        // The click must have started an activity for a result, with request code 30.
        ShadowActivity.IntentForResult edit = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(30, edit.requestCode);
        // Builds the editor from the exact intent the launcher sent, so it gets the same extras.
        Activity editor = Robolectric.buildActivity(LxTestActivity.class, edit.intent).setup().get();
        EditText titleText = (EditText) editor.findViewById(R.id.titleEditText);
        titleText.setText(title);
        // The IME done action alone must finish the editor, with no button press.
        titleText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(editor.isFinishing());
        // Passes the editor's result code and intent back to the home activity, as the system
        // would on return.
        shadowOf(home).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        DeviceRunner.settle();
        return editor;
    }

    @Test
    public void folderPageShowsCoverIconNameAndTheFolderAppsWithNewOnesMarked() throws Exception {
        LxActivity home = startHome();
        // Maps is installed only after the first scan, and the ACTION_PACKAGE_ADDED broadcast is
        // what brings it into the current folder.
        DeviceApplication.install(home, "com.example.maps", "com.example.maps.MapActivity", "Maps");
        DeviceApplication.packageChanged(home, Intent.ACTION_PACKAGE_ADDED, "com.example.maps");
        DeviceRunner.waitFor(() -> OfCacheManager.getCurrentFolder().localAppIds.contains("com.example.maps.MapActivity"));
        DeviceRunner.settle();

        // titleTextView is static on LxActivity, so it is read through the class.
        assertEquals("Home", LxActivity.titleTextView.getText().toString());
        assertNotNull(home.iconImageView.getDrawable());
        // The casts require the cover to be a BitmapDrawable with a bitmap. Any other drawable
        // type throws here.
        assertNotNull(((BitmapDrawable) ((ImageView) home.findViewById(R.id.coverImageView)).getDrawable()).getBitmap());
        TextView maps = (TextView) cell(home, "Maps").findViewById(R.id.icon_name);
        TextView phone = (TextView) cell(home, "Phone").findViewById(R.id.icon_name);
        // The newly added Maps is drawn in color Y, while Phone, present since the first scan, is
        // drawn in W.
        assertEquals(home.getResources().getColor(R.color.Y), maps.getCurrentTextColor());
        assertEquals(home.getResources().getColor(R.color.W), phone.getCurrentTextColor());
    }

    @Test
    public void theGridsHeaderCellsHoldNoApp() throws Exception {
        GridView grid = grid(DeviceRunner.startHome());
        // Positions 0 to 2 are the header's three cells, which the "3 + 2" counts elsewhere also
        // assume. Position 3 is the first app.
        assertNull(grid.getItemAtPosition(0));
        assertNotNull(grid.getItemAtPosition(3));
    }

    /** The place of a cover window on the screen, as (x, y, x + width, y + height) from its top left. */
    private static Rect placed(View window) {
        // Gravity must be LEFT | TOP, so that x and y are offsets from the screen's top left and
        // the Rect built from them means a place on screen.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(Gravity.LEFT | Gravity.TOP, params.gravity);
        return new Rect(params.x, params.y, params.x + params.width, params.y + params.height);
    }

    @Test
    public void theStripCoverLiesAroundTheRect() {
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        int height = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        // A Rect of (10, 20, width - 30, height - 40) leaves a strip of 10 px on the left, 30 px
        // on the right, 20 px on top and 40 px at the bottom to cover.
        CoverWindowUtils.showPopupWindow(RuntimeEnvironment.getApplication(), new Rect(10, 20, width - 30, height - 40));
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The strips are the last four windows added, in the order left, right, top, bottom.
        int n = windows.size();
        // The side strips run the full height, and the top and bottom strips span the full width,
        // so they overlap in the corners. On a 1080 by 1920 display, the left strip is (0, 0, 10,
        // 1920).
        assertEquals(new Rect(0, 0, 10, height), placed(windows.get(n - 4)));
        assertEquals(new Rect(width - 30, 0, width, height), placed(windows.get(n - 3)));
        assertEquals(new Rect(0, 0, width, 20), placed(windows.get(n - 2)));
        assertEquals(new Rect(0, height - 40, width, height), placed(windows.get(n - 1)));
        // Removes the strips again.
        CoverWindowUtils.hidePopupWindow();
    }

    @Test
    public void aTapOnAStripCoverShownAfterTheFullScreenOneRemovesAllFourStrips() {
        // Counted first, so that the assertions only count windows this test adds.
        int before = WindowManagerGlobal.getInstance().getWindowViews().size();
        // A full-screen cover is shown and hidden first. The strips shown afterwards must still
        // behave on their own.
        CoverWindowUtils.showPopupWindow(RuntimeEnvironment.getApplication());
        CoverWindowUtils.hidePopupWindow();
        CoverWindowUtils.showPopupWindow(RuntimeEnvironment.getApplication(), new Rect(10, 20, 100, 200));
        // a removed window goes once the main thread runs
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The full-screen cover is gone and exactly four strips remain. Because they were added
        // last, the one at index before is the first strip.
        assertEquals(before + 4, windows.size());
        // Tapping a single strip must remove all four, which the count check below confirms.
        windows.get(before).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, WindowManagerGlobal.getInstance().getWindowViews().size());
    }

    @Test
    public void tappingACellLaunchesTheAppAndTheAdEntriesOpenTheirDescriptions() throws Exception {
        LxActivity home = startHome();
        ShadowActivity shadow = shadowOf(home);
        // Drops whatever the launcher started while opening. Each getNextStartedActivity below
        // then pops only what one tap started.
        shadow.clearNextStartedActivities();

        tap(home, "Phone");
        assertEquals("com.android.dialer.DialtactsActivity", shadow.getNextStartedActivity().getComponent().getClassName());
        tap(home, "Surfer");
        // Surfer and App picks are ad entries, and each opens its own description activity instead
        // of launching an app.
        assertEquals(ADSurferDescription.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        tap(home, "App picks");
        assertEquals(ADAppsDescription.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appCardRenamesAnAppAndRemovesAnotherFromTheFolder() throws Exception {
        LxActivity home = startHome();
        showFolder(3);

        View card = card(home, "Notes");
        // The update button turns the name into the editable appTextView2. The IME done action
        // saves the new name.
        card.findViewById(R.id.updateButton).performClick();
        EditText name = (EditText) card.findViewById(R.id.appTextView2);
        name.setText("Memo");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        DeviceRunner.settle();
        // Aliases are stored as a JSON object in the "alias" config entry, keyed by the activity
        // class name.
        assertEquals("Memo", JSON.parse(CONFIG.get("alias")).optString("com.example.notes.NotesActivity"));
        assertNotNull(cell(home, "Memo"));

        // The hide button takes Zebra Run out of the current folder only. The app stays installed.
        card(home, "Zebra Run").findViewById(R.id.hideButton).performClick();
        DeviceRunner.settle();
        assertFalse(OfCacheManager.getCurrentFolder().localAppIds.contains("com.example.zebra.MainActivity"));
        assertEquals(3 + 2, grid(home).getCount()); // the header's three cells and two apps
    }

    @Test
    public void uninstalledAppsStayOutOfTheStoredFoldersAndComeBackToAFolderWhenReinstalled() throws Exception {
        LxActivity home = startHome();
        showFolder(3);

        // The delete button starts the system's uninstall for the app's package URI, with request
        // code 50.
        card(home, "Zebra Run").findViewById(R.id.deleteButton).performClick();
        ShadowActivity.IntentForResult uninstall = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.intent.getAction());
        assertEquals("package:com.example.zebra", uninstall.intent.getDataString());
        assertEquals(50, uninstall.requestCode);
        // The test removes the package itself, then answers RESULT_OK the way the installer would.
        DeviceApplication.uninstall(home, "com.example.zebra", "com.example.zebra.MainActivity");
        shadowOf(home).receiveResult(uninstall.intent, Activity.RESULT_OK, null);
        DeviceRunner.settle();
        assertEquals("Uninstall succeeded!", ShadowToast.getTextOfLatestToast());
        assertEquals(3 + 2, grid(home).getCount());
        // Notes is removed with only the broadcast and no dialog, the other way an app can
        // disappear.
        DeviceApplication.uninstall(home, "com.example.notes", "com.example.notes.NotesActivity");
        DeviceApplication.packageChanged(home, Intent.ACTION_PACKAGE_REMOVED, "com.example.notes");

        // A second FreshProcess.start reloads everything from storage, so the checks below read
        // what was saved.
        FreshProcess.start();
        for (String pkg : new String[]{"com.example.zebra", "com.example.notes"}) {
            assertFalse(OfCacheRecordManager.getRecordAppList().contains(pkg));
            for (AllFoldersItem folder : OfCacheManager.getAllFolders()) {
                // Checks the text form of the whole list, so any stored entry that contains the
                // package name fails, not only an exact match.
                assertFalse(folder.localAppIds.toString().contains(pkg));
            }
        }
        DeviceApplication.install(home, "com.example.zebra", "com.example.zebra.MainActivity", "Zebra Run");
        DeviceApplication.packageChanged(home, Intent.ACTION_PACKAGE_ADDED, "com.example.zebra");
        DeviceApplication.install(home, "com.example.notes", "com.example.notes.NotesActivity", "Notes");
        DeviceApplication.packageChanged(home, Intent.ACTION_PACKAGE_ADDED, "com.example.notes");
        // Waits until the folder with id "1" holds both reinstalled activities again.
        DeviceRunner.waitFor(() -> homeFolderHolds("com.example.zebra.MainActivity") && homeFolderHolds("com.example.notes.NotesActivity"));
        assertTrue(homeFolderHolds("com.example.zebra.MainActivity"));
        assertTrue(homeFolderHolds("com.example.notes.NotesActivity"));
    }

    private static boolean homeFolderHolds(String className) {
        // Looks the folder up by its id, "1", not by its position, so a change in folder order
        // does not matter.
        return OfCacheManager.getFolderForId("1").localAppIds.contains(className);
    }

    @Test
    public void draggingAnAppOntoAnotherCellReordersTheFolder() throws Exception {
        LxActivity home = startHome();
        showFolder(3);

        // Starts a long press on Notes, which begins a drag instead of a tap.
        holdOn(home, cell(home, "Notes"));
        touch(home, MotionEvent.ACTION_MOVE, cell(home, "Zebra Run"), 0, 0);
        touch(home, MotionEvent.ACTION_UP, cell(home, "Zebra Run"), 0, 0);
        DeviceRunner.settle();

        // Notes ends at list index 2. That puts its grid position at 3 + 2 = 5, the header's three
        // cells plus the list index.
        assertEquals(2, OfCacheManager.getCurrentFolder().localAppIds.indexOf("com.example.notes.NotesActivity"));
        assertEquals(3 + 2, grid(home).getPositionForView(cell(home, "Notes")));
    }

    @Test
    public void draggingAnAppToTheEdgeBringsTheFolderBarToDropItOnAFolderOrANewOne() throws Exception {
        LxActivity home = startHome();
        showFolder(3);
        View screen = home.getWindow().getDecorView();

        holdOn(home, cell(home, "Notes"));
        // With the decor view at the window's origin, x is width / 2 - width / 2 + 2 = 2. On a
        // 1080 px screen that is 540 - 538 = 2 px from the left edge, where the folder bar opens.
        touch(home, MotionEvent.ACTION_MOVE, screen, -screen.getWidth() / 2f + 2, 0);
        DeviceRunner.settle();
        assertEquals(View.VISIBLE, home.sideBar_Left.getVisibility());
        // Row 1 of the bar's list. The drop is checked against the folder with id "3".
        View tools = home.sideBar_Left.mDestFolderListView.getChildAt(1);
        touch(home, MotionEvent.ACTION_UP, tools, 0, 0);
        DeviceRunner.settle();
        assertTrue(OfCacheManager.getFolderForId("3").localAppIds.contains("com.example.notes.NotesActivity"));
        // The app leaves the current folder, so the drop moves it rather than copying it.
        assertFalse(OfCacheManager.getCurrentFolder().localAppIds.contains("com.example.notes.NotesActivity"));

        int folders = OfCacheManager.getAllFolders().size();
        holdOn(home, cell(home, "Zebra Run"));
        touch(home, MotionEvent.ACTION_MOVE, screen, -screen.getWidth() / 2f + 2, 0);
        DeviceRunner.settle();
        // The row right after the last folder creates a new folder. With 4 folders, rows 0 to 3
        // are folders and row 4 creates one.
        View create = home.sideBar_Left.mDestFolderListView.getChildAt(folders);
        touch(home, MotionEvent.ACTION_UP, create, 0, 0);
        DeviceRunner.settle();
        assertEquals(folders + 1, OfCacheManager.getAllFolders().size());
        // The new folder is appended, so it sits at index folders, the old count.
        assertTrue(OfCacheManager.getFolderForIndex(folders).localAppIds.contains("com.example.zebra.MainActivity"));
    }

    /** Whether this row shows this text. */
    private static boolean shows(View row, String text) {
        // True if any view in the row, including the row itself, is a TextView whose text is
        // exactly this string.
        return DeviceRunner.find(row, view -> view instanceof TextView && text.contentEquals(((TextView) view).getText())) != null;
    }

    @Test
    public void theFolderBarsDrawAFolderAddedSinceTheyLastLoadedTheFolders() throws Exception {
        LxActivity home = startHome();
        NewFolderSideBar bar = home.sideBar_Left;
        // A standalone adapter loaded before the folder is added, to check the same behaviour
        // outside the bar.
        NewSidebarAdapter plain = new NewSidebarAdapter(home);
        plain.refreshDatas();
        OfCacheManager.addFolder();
        // The new folder is the last one. For example, 5 folders put it at index 4.
        int added = OfCacheManager.getAllFolders().size() - 1;
        String name = OfCacheManager.getFolderName(OfCacheManager.getFolderForIndex(added));

        // Until the bars reload, the new folder's row is a zero-height placeholder, which the list
        // then hands back for the same row.
        View normal = bar.mNormalAdapter.getView(added, null, bar.mDestFolderListView);
        // In the simple adapter, the folder's row sits one position later than in the normal
        // adapter.
        View simple = bar.mSimpleAdapter.getView(added + 1, null, bar.mDestFolderListView);
        View other = plain.getView(added, null, bar.mDestFolderListView);
        bar.mNormalAdapter.refreshDatas();
        bar.mSimpleAdapter.refreshDatas();
        plain.refreshDatas();

        // The views from before the reload are passed back as convertView. Each adapter has to
        // rebind that recycled placeholder so that it shows the folder name.
        assertTrue(shows(bar.mNormalAdapter.getView(added, normal, bar.mDestFolderListView), name));
        assertTrue(shows(bar.mSimpleAdapter.getView(added + 1, simple, bar.mDestFolderListView), name));
        assertTrue(shows(plain.getView(added, other, bar.mDestFolderListView), name));
    }

    /** How many turns of a folder bar's scroll loop wait on the main thread. */
    private static int scrollLoops() {
        int loops = 0;
        // Walks the main looper's private queue through its "mMessages" and "next" fields, so this
        // depends on those framework field names.
        for (Message message = ReflectionHelpers.<Message>getField(Looper.getMainLooper().getQueue(), "mMessages"); message != null; message = ReflectionHelpers.getField(message, "next")) {
            // Counts only posted Runnables whose class is nested inside NewListviewBar.
            if (message.getCallback() != null && message.getCallback().getClass().getEnclosingClass() == NewListviewBar.class) {
                loops++;
            }
        }
        return loops;
    }

    @Test
    public void holdingADragAtTheFolderBarsBottomEdgeRunsOneScrollLoop() throws Exception {
        LxActivity home = startHome();
        // The last pixel row of the display, for example 1919 on a 1920 px screen.
        int bottom = home.getResources().getDisplayMetrics().heightPixels - 1;

        // Three scroll calls 10 ms apart. Each one reaches the bottom edge again.
        for (int move = 0; move < 3; move++) {
            home.sideBar_Left.scroll(bottom);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }

        // Only one loop may be waiting, so the repeated calls must not stack extra loops.
        assertEquals(1, scrollLoops());
        home.sideBar_Left.stopScroll();
        // stopScroll must leave no loop queued.
        assertEquals(0, scrollLoops());
    }

    @Test
    public void editBarRenamesTheFolderShowingItsIcon() throws Exception {
        LxActivity home = startHome();

        Activity editor = editTitle(home, "Start");

        // The editor gets the folder's icon as the resource id of icon_home_white in the
        // "folderIcon" extra.
        assertEquals(home.getResources().getIdentifier("icon_home_white", "drawable", home.getPackageName()),
                editor.getIntent().getIntExtra("folderIcon", 0));
        assertEquals("Start", OfCacheManager.getFolderName(OfCacheManager.getCurrentFolder()));
        assertEquals("Start", LxActivity.titleTextView.getText().toString());
        assertEquals(View.VISIBLE, LxActivity.titleTextView.getVisibility());
    }

    @Test
    public void anEmptyFolderTitleKeepsTheName() throws Exception {
        LxActivity home = startHome();

        // An empty title goes through the same editor path but must leave the folder's name as it
        // was.
        editTitle(home, "");

        assertEquals("Home", OfCacheManager.getFolderName(OfCacheManager.getCurrentFolder()));
        assertEquals("Home", LxActivity.titleTextView.getText().toString());
    }

    @Test
    public void editBarAddsAppsAndEntersWallpaperMode() throws Exception {
        LxActivity home = startHome();
        openEditBar(home);
        home.addButton.performClick();
        // The add button starts LxAddAppsNewActivity and passes the folder's title in the "title"
        // extra.
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(LxAddAppsNewActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("Home", add.getStringExtra("title"));
        // Settles before opening the bar again, so the first bar has finished with.
        DeviceRunner.settle();

        openEditBar(home);
        home.wallpaperButton.performClick();
        DeviceRunner.settle();
        assertEquals(View.VISIBLE, home.wallpaperLayout.getVisibility());
        assertEquals(View.VISIBLE, home.mToolbar.getVisibility());
    }

    @Test
    public void backClosesTheTopLayerAndHomeReturnsToTheHomeFolder() throws Exception {
        LxActivity home = startHome();
        openEditBar(home);
        home.wallpaperButton.performClick();
        DeviceRunner.settle();
        // The first back press closes only the wallpaper layer, and the edit bar under it stays
        // visible.
        back(home);
        assertEquals(View.INVISIBLE, home.wallpaperLayout.getVisibility());
        assertEquals(View.VISIBLE, home.bottomLayout.getVisibility());
        // The second back press closes the edit bar.
        back(home);
        assertEquals(View.INVISIBLE, home.bottomLayout.getVisibility());

        // From the page on the left, back must return to the home page.
        home.locationPage(-1);
        DeviceRunner.settle();
        back(home);
        assertOnHomePage(home);

        showFolder(3);
        // The home key also switches from folder index 3 back to the Home folder.
        HomeKey.press(home);
        DeviceRunner.settle();
        assertEquals("Home", LxActivity.titleTextView.getText().toString());

        // From the page on the right, the home key must return to the home page.
        home.locationPage(1);
        DeviceRunner.settle();
        HomeKey.press(home);
        DeviceRunner.settle();
        assertOnHomePage(home);
    }
}
