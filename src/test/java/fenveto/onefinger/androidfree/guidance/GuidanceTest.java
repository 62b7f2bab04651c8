/*
 * Robolectric tests for the guides screen, the home guide shown when a folder is chosen, and the
 * gesture tutorial overlay laid over the home. The helpers chain: openGuides reaches the guides
 * screen through a settings icon, startGestureGuide pauses the choreographer and taps the gesture
 * row, overlay finds the GuidanceView among window-manager views, and play and drag advance the
 * main looper in steps while drawing frames so the tutorial's animation and touch handling run.
 * Each test begins from FreshProcess.start() with GuidanceManager.type reset, and ends with
 * GuidanceManager.finishGuidance(). Tests check the overlay's presence, whether its animator runs,
 * the home's scroll, started intents and dialogs.
 */
package fenveto.onefinger.androidfree.guidance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.about.FeaturesActivity;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.device.FreshProcess;
import fenveto.onefinger.androidfree.device.HomeKey;
import fenveto.onefinger.androidfree.main.folder.FolderListViewForNormal;
import fenveto.onefinger.androidfree.main.right.SettingActivityTest;
import fenveto.onefinger.androidfree.newmain.LxActivity;
import fenveto.onefinger.androidfree.newmain.all.LxAllAppsNewActivity;
import fenveto.onefinger.androidfree.util.OfCacheManager;
import fenveto.onefinger.androidfree.widget.CustomDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class GuidanceTest {

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
        // A new process checks again which system it runs on.
        GuidanceManager.type = -1;
    }

    /** Its state is static, so a tutorial a test leaves on would still be on in the next one. */
    @After
    public void endGuidance() {
        GuidanceManager.finishGuidance();
    }

    /** Home, widgets page, the "Features" icon: the guides screen. */
    private static Activity openGuides(LxActivity home) throws Exception {
        Intent intent = SettingActivityTest.tapSettingIcon(home, 0);
        // A tap that reached the wrong screen fails here, before anything is launched from the
        // intent.
        assertEquals(FeaturesActivity.class.getName(), intent.getComponent().getClassName());
        return DeviceRunner.launch(intent, home, -1);
    }

    /** Taps the row of the folder with this id on the folders page; returns what that started. */
    private static Intent chooseFolder(LxActivity home, String id) throws Exception {
        // Page -1 holds the folder list this helper reads; settling first lets the page change
        // finish before the list is searched.
        home.locationPage(-1);
        DeviceRunner.settle();
        FolderListViewForNormal list = SettingActivityTest.shown(home.getWindow().getDecorView(), FolderListViewForNormal.class);
        // Adapter positions count the header rows first, so the search starts after them and
        // subtracts them again to index the folders. Nothing bounds the loop: the id must be among
        // the folders.
        int position = list.getHeaderViewsCount();
        while (!OfCacheManager.equalsId(id, list.folders.get(position - list.getHeaderViewsCount()))) position++;
        // Earlier starts are cleared so started(home) reports only what this tap started, and
        // nothing when the tap starts nothing.
        shadowOf(home).clearNextStartedActivities();
        // getChildAt takes an index among the visible rows, so the adapter position is shifted by
        // the first visible one; the row must be on screen.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        DeviceRunner.settle();
        return SettingActivityTest.started(home);
    }

    @Test
    public void choosingTheHomeFolderShowsTheHomeGuideOnlyTheFirstTime() throws Exception {
        LxActivity home = (LxActivity) DeviceRunner.startHome();

        Intent guide = chooseFolder(home, "1");
        assertEquals(GuidanceHomeActivity.class.getName(), guide.getComponent().getClassName());
        // The default -1 makes a missing "style" extra fail instead of passing as 0.
        assertEquals(0, guide.getIntExtra("style", -1));
        Activity shown = DeviceRunner.launch(guide, home, -1);
        SettingActivityTest.tapRow(shown, R.id.got);
        assertTrue(shown.isFinishing());

        // The same folder chosen again starts no activity, so the guide appears once.
        assertNull(chooseFolder(home, "1"));
    }

    /** The tutorial overlay the guidance put on the screen, or null. */
    private static GuidanceView overlay(Activity home) {
        // The overlay is looked for among the views added through the window manager; the first
        // GuidanceView found is returned.
        ShadowWindowManagerImpl windows = Shadow.extract(home.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof GuidanceView) return (GuidanceView) view;
        }
        return null;
    }

    /** Lets the given time pass while the display draws the home and the overlay each frame. */
    private static void play(Activity home, int millis) throws Exception {
        // One bitmap serves every frame; only the drawing matters, not the pixels.
        Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        // Time passes in 100 ms steps and rounds up: 250 ms gives steps at 0, 100 and 200, so 300
        // ms pass.
        for (int t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The home is drawn before the overlay each step, so the overlay is painted on top as
            // on a device.
            home.getWindow().getDecorView().draw(new Canvas(frame));
            View overlay = overlay(home);
            if (overlay != null) overlay.draw(new Canvas(frame));
        }
    }

    private static void touch(View view, long down, int action, float x, float y) {
        // All events of one gesture carry the same down time, which ties the MOVE and UP events to
        // their DOWN; meta state is 0.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger drag on the overlay from one point to another. */
    private static void drag(Activity home, float x1, float y1, float x2, float y2) throws Exception {
        View view = overlay(home);
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x1, y1);
        // Four moves at the quarter points, 20 ms apart: from x 60 to 260 they land at 110, 160,
        // 210 and 260.
        for (int i = 1; i <= 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            touch(view, down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
        }
        touch(view, down, MotionEvent.ACTION_UP, x2, y2);
        // Five seconds after the finger lifts give the tutorial time to react and animate before
        // the next step.
        play(home, 5000);
    }

    @Test
    public void gestureGuideTutorialMovesTheHomeThroughEveryStepToTheEnd() throws Exception {
        LxActivity home = (LxActivity) DeviceRunner.startHome();
        Activity guides = openGuides(home);
        // Frames come with the passing of time, as on a phone: the tutorial's demo loops forever.
        ShadowChoreographer.setPaused(true);
        SettingActivityTest.tapRow(guides, R.id.gesture_guide);
        assertTrue(guides.isFinishing());
        // Two seconds of frames let the overlay appear after the guides screen closes.
        play(home, 2000);
        assertNotNull(overlay(home));

        // Steps run in order: right swipe twice, left swipe twice, a downward swipe, then a long
        // press. A right swipe leaves the home scrolled to negative x, a left swipe to positive x.
        drag(home, 60, 200, 260, 200);
        assertTrue(home.getScrollX() < 0);
        drag(home, 60, 200, 260, 200);
        drag(home, 260, 200, 60, 200);
        assertTrue(home.getScrollX() > 0);
        drag(home, 260, 200, 60, 200);
        // A swipe down the middle, y 100 to 350, has to start the all-apps screen.
        drag(home, 160, 100, 160, 350);
        assertEquals(LxAllAppsNewActivity.class.getName(), SettingActivityTest.started(home).getComponent().getClassName());
        View view = overlay(home);
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, 160, 200);
        // The finger stays down 200 ms past the long-press timeout with no moves, so the press
        // counts as long before it lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        touch(view, down, MotionEvent.ACTION_UP, 160, 200);
        assertEquals(View.VISIBLE, home.findViewById(R.id.shader_layout).getVisibility());
        play(home, 5000);

        // After the last step the overlay is gone, guidance is no longer running, and a
        // CustomDialog is left showing.
        assertNull(overlay(home));
        assertFalse(GuidanceManager.checkDoingGuidance());
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void operationGuideOpensTheGuideScreenAndATapClosesIt() throws Exception {
        LxActivity home = (LxActivity) DeviceRunner.startHome();
        Activity guides = openGuides(home);

        // tapRow returns the intent the row started, checked against GuidanceActivity once the
        // guides screen closes.
        Intent guide = SettingActivityTest.tapRow(guides, R.id.operation_guide);

        assertTrue(guides.isFinishing());
        assertEquals(GuidanceActivity.class.getName(), guide.getComponent().getClassName());
        Activity shown = DeviceRunner.launch(guide, home, -1);
        shown.findViewById(R.id.guidance_layout).performClick();
        assertTrue(shown.isFinishing());
    }

    /** Home, widgets page, "Features", "Gesture guide": the tutorial, with frames coming as time passes. */
    private static void startGestureGuide(LxActivity home) throws Exception {
        Activity guides = openGuides(home);
        ShadowChoreographer.setPaused(true);
        SettingActivityTest.tapRow(guides, R.id.gesture_guide);
        play(home, 2000);
    }

    private static boolean demoRunning(GuidanceView view) {
        // mAnim is null until the demo starts, so null counts as not running.
        return view.mAnim != null && view.mAnim.isRunning();
    }

    @Test
    public void leavingTheHomeMidwayStopsTheTutorialDemoUntilTheHomeIsBack() throws Exception {
        LxActivity home = (LxActivity) DeviceRunner.startHome();
        startGestureGuide(home);
        GuidanceView view = overlay(home);
        assertTrue(demoRunning(view));

        // Leaving the home removes the overlay within three seconds and stops its animator; the
        // view object is kept so it can be checked after the return.
        HomeKey.press(home);
        play(home, 3000);
        assertNull(overlay(home));
        assertFalse(demoRunning(view));

        // On resume the very same GuidanceView comes back, not a new one, and its demo runs again.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        play(home, 2000);
        assertSame(view, overlay(home));
        assertTrue(demoRunning(view));
    }

    @Test
    public void tutorialStartedAgainAfterARunEndedWithThePromptUpShowsTheDemo() throws Exception {
        LxActivity home = (LxActivity) DeviceRunner.startHome();
        startGestureGuide(home);
        // A tap without the gesture puts the prompt up; the run ends there.
        GuidanceView first = overlay(home);
        long down = SystemClock.uptimeMillis();
        // DOWN and UP at one point with no move between: a tap without the gesture.
        touch(first, down, MotionEvent.ACTION_DOWN, 160, 200);
        touch(first, down, MotionEvent.ACTION_UP, 160, 200);
        play(home, 1000);
        GuidanceManager.finishGuidance();

        // The guide screen's "Gesture guide" row again.
        MESSAGE.send("show_guid_gesture", null, null);
        play(home, 2000);
        // The second start builds a new overlay, and its demo runs even though the first run ended
        // with the prompt up.
        assertNotSame(first, overlay(home));
        assertTrue(demoRunning(overlay(home)));
    }

    @Test
    public void gestureGuideOnMiuiWhereItsToastCannotBeReachedLeavesTheHomeWorking() throws Exception {
        // The property is set before the home starts, so the home runs as on MIUI from the outset.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V8");
        LxActivity home = (LxActivity) DeviceRunner.startHome();
        startGestureGuide(home);

        HomeKey.press(home);
        play(home, 500);
        // Half a second after the home key, GuidanceMIUIUtils.isShown must be false.
        assertFalse(GuidanceMIUIUtils.isShown);
    }
}
