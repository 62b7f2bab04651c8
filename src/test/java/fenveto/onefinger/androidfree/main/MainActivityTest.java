/*
 * Walks the old home screen through real gestures under Robolectric. Each test starts a fresh
 * process, then typically runs the first-run load until icons are done, binds the folder service
 * and opens the home. From there, taps, long presses, drags and drawer slides reach folders, app
 * cards, covers and uninstall. Shared helpers build explicit intents, read stored folders from
 * CONFIG, synthesize touches and advance the main looper, and the folder tests import several of
 * them. Results are checked both on screen and in the stored config, so a change must appear in
 * the grid and also be saved. The last tests cover the edge bar's timed scrolling and a double
 * back press that ends the process.
 */
package fenveto.onefinger.androidfree.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.MainApplication;
import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.device.BoundServices;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.device.FreshProcess;
import fenveto.onefinger.androidfree.image.ImageFilterActivity;
import fenveto.onefinger.androidfree.main.right.WidgetListRow;
import fenveto.onefinger.androidfree.main.widget.ListviewBar;
import fenveto.onefinger.androidfree.prepare.NewLoadActivity;
import fenveto.onefinger.androidfree.prepare.VideoPlayActivity;
import fenveto.onefinger.androidfree.service.UpdateFolderService;
import fenveto.onefinger.androidfree.util.OfCacheManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class MainActivityTest {

    @Before
    public void freshProcess() throws Exception {
        // Runs before each test; tests needing first-run data then launch NewLoadActivity
        // themselves, through openOldHome or directly.
        FreshProcess.start();
    }

    public static Intent open(Class<?> cls) {
        // Builds an explicit intent from package and class name alone, needing no context, so it
        // can be made before any activity exists.
        return new Intent().setClassName("fenveto.onefinger.androidfree", cls.getName());
    }

    /** The first run, then the old home from its explicit Intent, bound to its folder service. */
    public static Activity openOldHome() throws Exception {
        DeviceRunner.launch(open(NewLoadActivity.class), null, -1);
        DeviceRunner.waitFor(() -> MainApplication.iconDone);
        // The service is started after the icon flag and before the home launches; one test skips
        // this binding to check that the home survives a folder message arriving first.
        BoundServices.start(UpdateFolderService.class);
        Activity main = DeviceRunner.launch(open(MainActivity.class), null, -1);
        // Settles pending work so the header and grid are filled before callers read them.
        DeviceRunner.settle();
        return main;
    }

    public static JSONObject folder(int index) {
        // Parses the stored folders config on every call, so it reflects the latest save;
        // org.json's optJSONObject gives null for an index past the end.
        return JSON.parses(CONFIG.get("folders")).optJSONObject(index);
    }

    static List<String> shownApps(int folderIndex) {
        List<String> apps = new ArrayList<>();
        // Keeps the package names in the order MainActivity returns them, so order checks such as
        // the drag test compare plain strings.
        for (PackageInfo app : MainActivity.getApps(folder(folderIndex))) {
            apps.add(app.packageName);
        }
        return apps;
    }

    public static Intent nextStarted(Activity activity) {
        // Takes the next start made for a result off the shadow's record; callers hand its intent
        // to DeviceRunner.launch or receiveResult.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and x and y are in the view's own coordinates;
        // the idle runs whatever the event posted before the next step.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts a finger on the cell and holds it past the long-press time. */
    static void press(GridView grid, View cell) {
        touch(grid, MotionEvent.ACTION_DOWN, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f);
        // Moves the main looper clock 800 ms on with the finger still down, so a posted long press
        // fires; the finger is left down for the caller to move or lift.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    /** Long-presses the app's cell and lifts the finger: the app card that opens. */
    static Dialog appCard(GridView grid, int index) {
        press(grid, grid.getChildAt(index));
        // Lifts 50 px inside the same cell's top-left corner, so the release stays on the pressed
        // cell and the card is the latest dialog.
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(index).getLeft() + 50, grid.getChildAt(index).getTop() + 50);
        return ShadowDialog.getLatestDialog();
    }

    /** The screen shows frames for a moment, which carries slides such as the drawers' along. */
    public static void frames(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // Draws into an offscreen ARGB_8888 bitmap the size of the decor view, so the screen must
        // already be laid out: createBitmap rejects a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            // Forty 16 ms steps move the looper clock 640 ms in all, with a draw after each so
            // animations driven by drawing advance.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
    }

    static TextView headerTitle(Activity main) {
        return main.findViewById(R.id.headerView).findViewById(R.id.titleTextView);
    }

    @Test
    public void folderGridSitsUnderItsHeaderWhichRenamesTheFolderAndChangesItsCover() throws Exception {
        Activity main = openOldHome();
        GridView grid = main.findViewById(R.id.appsGridView);
        assertEquals("Home", headerTitle(main).getText().toString());
        // Grid child 3 shows the folder's first app, Phone, and the drag test shows child 4
        // holding the second, so app i sits at child i + 3.
        assertEquals("Phone", ((TextView) grid.getChildAt(3).findViewById(R.id.titleTextView)).getText().toString());

        // Long-pressing child 0 opens the title editor; it is done again below to reach the cover
        // button.
        grid.getChildAt(0).performLongClick();
        EditText name = main.findViewById(R.id.titleEditText);
        name.setText("Calls");
        // The Done action commits the name, which must then show in the header and in folder 0's
        // stored name.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        DeviceRunner.settle();
        assertEquals("Calls", headerTitle(main).getText().toString());
        assertEquals("Calls", folder(0).optString("name"));

        grid.getChildAt(0).performLongClick();
        main.findViewById(R.id.coverVG).performClick();
        // The cover picker comes from the intent the home started for a result when the cover
        // button was clicked.
        Activity covers = DeviceRunner.launch(nextStarted(main), main, -1);
        GridView wallpapers = covers.findViewById(R.id.gridView);
        wallpapers.performItemClick(wallpapers.getChildAt(2), 2, 0);
        Activity crop = DeviceRunner.launch(nextStarted(covers), covers, -1);
        // The screen draws the crop frame before Done can take it.
        frames(crop);
        ((ImageFilterActivity) crop).done_click(null);
        DeviceRunner.settle();

        assertTrue(covers.isFinishing());
        // The saved name carries the folder index: folder 0 gets myselfwallpaper0.jpg, just as
        // folder 1 gets myselfwallpaper1.jpg in the wallpaper tests.
        assertEquals("wallpapers/myselfwallpaper0.jpg", folder(0).optString("cover"));
    }

    @Test
    public void tappingAnAppLaunchesIt() throws Exception {
        Activity main = openOldHome();
        GridView grid = main.findViewById(R.id.appsGridView);

        // Position 3 is Phone, so the launch must name the dialer's DialtactsActivity.
        grid.performItemClick(grid.getChildAt(3), 3, 3);

        assertEquals(new ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity"),
                shadowOf(main).getNextStartedActivity().getComponent());
    }

    @Test
    public void longPressShowsTheAppCardWhoseHideTakesTheAppOutOfTheFolder() throws Exception {
        Activity main = openOldHome();
        GridView grid = main.findViewById(R.id.appsGridView);

        Dialog card = appCard(grid, 3);
        assertEquals("Phone", ((TextView) card.findViewById(R.id.appTextView1)).getText().toString());
        card.findViewById(R.id.hideButton).performClick();
        DeviceRunner.settle();

        assertFalse(card.isShowing());
        // The grid's four cells drop to three once Phone leaves; the cancelled-uninstall test
        // counts four cells in the same folder.
        assertEquals(3, grid.getAdapter().getCount());
        assertFalse(shownApps(0).contains("com.android.dialer"));
        // The hidden config is a JSON object whose key "1" holds the removed package; the exact
        // string is pinned.
        assertEquals("[\"com.android.dialer\"]", JSON.parse(CONFIG.get("hidden")).optJSONArray("1").toString());
    }

    @Test
    public void renamingAnAppOnItsCardShowsTheNewNameInTheGrid() throws Exception {
        Activity main = openOldHome();
        GridView grid = main.findViewById(R.id.appsGridView);

        Dialog card = appCard(grid, 3);
        // Update makes the card's name editable, and the Done action commits it.
        card.findViewById(R.id.updateButton).performClick();
        EditText name = card.findViewById(R.id.appTextView2);
        name.setText("Calls");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        DeviceRunner.settle();

        assertEquals("Calls", ((TextView) grid.getChildAt(3).findViewById(R.id.titleTextView)).getText().toString());
    }

    @Test
    public void theOldHomesFirstRunPlaysTheIntroVideoFromARawResource() throws Exception {
        DeviceRunner.launch(open(NewLoadActivity.class), null, -1);
        DeviceRunner.waitFor(() -> MainApplication.iconDone);
        // The old home plays the intro on its own first run, which the new first run has marked done.
        CONFIG.set("install", null);
        // Built straight through Robolectric with no folder service bound, so the first activity
        // the home starts can be checked to be the video.
        Activity main = Robolectric.buildActivity(MainActivity.class, open(MainActivity.class)).setup().get();

        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        // read() returns -1 at end of stream, so zero or more proves the url opens a resource
        // holding at least one byte.
        assertTrue(main.getContentResolver().openInputStream(Uri.parse(video.getStringExtra("url"))).read() >= 0);
    }

    @Test
    public void cancelledUninstallFromTheAppCardKeepsTheAppAndSaysSo() throws Exception {
        Activity main = openOldHome();
        GridView grid = main.findViewById(R.id.appsGridView);

        appCard(grid, 3).findViewById(R.id.deleteButton).performClick();
        // Delete starts the system uninstall for a result; answering RESULT_CANCELED plays a user
        // backing out of it.
        Intent uninstall = nextStarted(main);
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        shadowOf(main).receiveResult(uninstall, Activity.RESULT_CANCELED, null);
        DeviceRunner.settle();

        assertEquals("Uninstall canceled!", ShadowToast.getTextOfLatestToast());
        // Four cells remain, the same as before the card opened.
        assertEquals(4, grid.getAdapter().getCount());
    }

    @Test
    public void draggingAnAppOntoAnotherSavesTheNewOrder() throws Exception {
        // Chrome is installed before the first run, so it lands in folder 0 after the dialer, at
        // grid child 4.
        DeviceApplication.install(RuntimeEnvironment.getApplication(), "com.android.chrome", "com.google.android.apps.chrome.Main", "Chrome");
        Activity main = openOldHome();
        GridView grid = main.findViewById(R.id.appsGridView);
        assertEquals("[com.android.dialer, com.android.chrome]", shownApps(0).toString());

        View phone = grid.getChildAt(3);
        // Holds Chrome past the long-press time, moves onto Phone and lifts there; the saved order
        // swaps, and Chrome now shows at child 3.
        press(grid, grid.getChildAt(4));
        touch(grid, MotionEvent.ACTION_MOVE, phone.getLeft() + 50, phone.getTop() + 50);
        touch(grid, MotionEvent.ACTION_UP, phone.getLeft() + 50, phone.getTop() + 50);
        DeviceRunner.settle();

        assertEquals("[com.android.chrome, com.android.dialer]", shownApps(0).toString());
        assertEquals("Chrome", ((TextView) grid.getChildAt(3).findViewById(R.id.titleTextView)).getText().toString());
    }

    @Test
    public void droppingAnAppOnAFolderOfTheEdgeSideBarMovesItThere() throws Exception {
        Activity main = openOldHome();
        GridView grid = main.findViewById(R.id.appsGridView);
        FolderSideBar left = main.findViewById(R.id.sideBar_Left);

        press(grid, grid.getChildAt(3));
        // Moving to the grid's left edge while the drag is held brings up the left side bar.
        touch(grid, MotionEvent.ACTION_MOVE, 5, 250);
        DeviceRunner.settle();
        assertEquals(View.VISIBLE, left.getVisibility());
        // Tools is the first folder the bar lists, in its top row.
        assertEquals("Tools", ((TextView) left.destFolderListView.getChildAt(2).findViewById(R.id.titleTextView)).getText().toString());
        // Lifting at the same point drops the app into folder 2, Tools. The bar hides, the app
        // leaves folder 0 and is appended after Settings, and folder 0's grid goes from four cells
        // to three.
        touch(grid, MotionEvent.ACTION_UP, 5, 250);
        DeviceRunner.settle();

        assertEquals(View.GONE, left.getVisibility());
        assertFalse(shownApps(0).contains("com.android.dialer"));
        assertEquals("[com.android.settings, com.android.dialer]", shownApps(2).toString());
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    public void theFoldersDrawerSwitchesFolderAndTheWidgetsDrawerHoldsTheWidgetRows() throws Exception {
        Activity main = openOldHome();
        DrawerLayout drawers = main.findViewById(R.id.drawerLayout);

        drawers.openDrawer(Gravity.LEFT);
        // Drawer slides only move as frames are drawn, so open and closed are checked after
        // frames.
        frames(main);
        assertTrue(drawers.isDrawerOpen(Gravity.LEFT));
        ListView folders = main.findViewById(R.id.foldersListView);
        assertEquals("Tools", ((TextView) folders.getChildAt(2).findViewById(R.id.iconText)).getText().toString());
        // Tapping Tools at drawer position 2 closes the drawer, sets the header to Tools and shows
        // its first app, Settings, at grid child 3.
        folders.performItemClick(folders.getChildAt(2), 2, 0);
        DeviceRunner.settle();
        frames(main);
        assertFalse(drawers.isDrawerOpen(Gravity.LEFT));
        assertEquals("Tools", headerTitle(main).getText().toString());
        GridView grid = main.findViewById(R.id.appsGridView);
        assertEquals("Settings", ((TextView) grid.getChildAt(3).findViewById(R.id.titleTextView)).getText().toString());

        drawers.openDrawer(Gravity.RIGHT);
        frames(main);
        assertTrue(drawers.isDrawerOpen(Gravity.RIGHT));
        ListView widgets = main.findViewById(R.id.widgetsListView);
        // The right drawer's rows are WidgetListRow views, with Search first and Weather second.
        assertTrue(widgets.getChildAt(0) instanceof WidgetListRow);
        assertEquals("Search", ((TextView) widgets.getChildAt(0).findViewById(R.id.titleTextView)).getText().toString());
        assertEquals("Weather", ((TextView) widgets.getChildAt(1).findViewById(R.id.titleTextView)).getText().toString());
    }

    @Test
    public void turningSystemFoldersOnBeforeTheFolderServiceAnswersKeepsTheHomeRunning() throws Exception {
        DeviceRunner.launch(open(NewLoadActivity.class), null, -1);
        DeviceRunner.waitFor(() -> MainApplication.iconDone);
        // Only create() runs and no folder service is bound, so the message below reaches a home
        // still waiting on its service.
        Activity main = Robolectric.buildActivity(MainActivity.class, open(MainActivity.class)).create().get();

        // Switches system folders on in the stored folder settings, then sends showSystemFolder;
        // the idle delivers it, and the home must still be running afterwards.
        CONFIG.set("folders_setting", JSON.parse(CONFIG.get("folders_setting")).put("system", true));
        MESSAGE.send("showSystemFolder", null, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(main.isFinishing());
    }

    @Test
    public void draggingTheShownFolderDownTheFoldersDrawerKeepsItShown() throws Exception {
        Activity main = openOldHome();
        ((DrawerLayout) main.findViewById(R.id.drawerLayout)).openDrawer(Gravity.LEFT);
        frames(main);
        ListView folders = main.findViewById(R.id.foldersListView);
        String shown = OfCacheManager.getFolderName(OfCacheManager.getCurrentFolder());
        View first = folders.getChildAt(0), third = folders.getChildAt(2);

        // Presses the centre of the first row past the long-press time, then moves to the third
        // row's centre and lifts, dragging folder 0 to position 2.
        touch(folders, MotionEvent.ACTION_DOWN, 50, first.getTop() + first.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        touch(folders, MotionEvent.ACTION_MOVE, 50, third.getTop() + third.getHeight() / 2f);
        touch(folders, MotionEvent.ACTION_UP, 50, third.getTop() + third.getHeight() / 2f);

        // The current index follows the moved folder to 2, and the shown name stays the one
        // captured before the drag.
        assertEquals(2, OfCacheManager.mCurrentFolderIndex);
        assertEquals(shown, OfCacheManager.getFolderName(OfCacheManager.getCurrentFolder()));
    }

    @Test
    public void aDragHeldAtTheTopOfTheEdgeBarScrollsItOneStepAtATime() throws Exception {
        // A one-element array lets the anonymous subclass count calls to its smoothScrollBy, which
        // scrolls nothing.
        int[] steps = {0};
        ListviewBar bar = new ListviewBar(RuntimeEnvironment.getApplication()) {
            @Override
            public void smoothScrollBy(int distance, int duration) {
                steps[0]++;
            }
        };

        // Each move of the finger passes its place again.
        bar.scroll(0);
        // Repeated calls at the same place must not add steps: one step at once and timed steps at
        // 25 and 50 ms fit into the 60 ms idle, giving 3.
        bar.scroll(0);
        bar.scroll(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        // Ends the repeating steps so they do not run in later looper work.
        bar.stopScroll();

        // at once, then every 25 ms
        assertEquals(3, steps[0]);
    }

    /** Stands in for the process end that System.exit asks for, so the test run goes on. */
    static class ExitWatch extends SecurityManager {
        /**
         * Status passed to System.exit, null until an exit is asked for.
         */
        Integer status;

        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkPermission(Permission permission, Object context) {
        }

        @Override
        public void checkExit(int status) {
            // Recording the status and then throwing makes System.exit return to the test instead
            // of ending the JVM.
            this.status = status;
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void backTwiceLeavesWhenNoDefaultHomeIsChosen() throws Exception {
        Activity main = openOldHome();
        // No default home is chosen on this phone, so the Home key would ask which one to use.
        shadowOf(main.getPackageManager()).setShouldShowActivityChooser(true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first back press returns true, shows the double-click toast and leaves the home
        // running.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(main.getString(R.string.double_click_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        ExitWatch exit = new ExitWatch();
        // The watch is installed only around the second press and removed in finally; the
        // SecurityException from checkExit is expected and swallowed.
        System.setSecurityManager(exit);
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        // The second press finishes the home and asks to exit with status 0.
        assertTrue(main.isFinishing());
        assertEquals(Integer.valueOf(0), exit.status);
    }
}
