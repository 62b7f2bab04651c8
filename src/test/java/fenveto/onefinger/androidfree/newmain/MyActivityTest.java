/*
 * Builds three activities straight from their intents. It drags the first item of MyActivity's
 * RecyclerView onto the second and checks the order saved in ACache under "items". It also checks
 * that MyNewActivity shows its header text and an installed app's name, and that MockupLauncher
 * opens without finishing. The helpers send raw MotionEvents to the RecyclerView itself and look
 * for text only in views that are shown.
 */
package fenveto.onefinger.androidfree.newmain;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.widget.drag.ACache;
import fenveto.onefinger.androidfree.widget.drag.Item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class MyActivityTest {

    /**
     * Every event of one gesture carries the same down time, so the view treats them as one
     * gesture. Each event is sent straight to the given view.
     */
    private static void touch(View view, int action, long down, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static boolean shows(View view, String text) {
        // A match counts only if the view is shown, meaning it and all its parents are visible.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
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

    @Test
    @SuppressWarnings("unchecked")
    public void draggingAnItemOntoTheNextSavesTheNewOrder() throws Exception {
        Activity my = Robolectric.buildActivity(MyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyActivity.class)).setup().get();
        DeviceRunner.settle();
        RecyclerView grid = my.findViewById(R.id.recycler);
        View first = grid.getChildAt(0);
        View second = grid.getChildAt(1);

        // One down time shared by all the events of the drag.
        long down = SystemClock.uptimeMillis();
        float y = first.getTop() + first.getHeight() / 2f;
        touch(grid, MotionEvent.ACTION_DOWN, down, first.getLeft() + first.getWidth() / 2f, y);
        // Holds past the long-press timeout so the drag starts before any movement.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // Moves across in ten steps of 20 ms. x is the first item's centre plus step tenths of the
        // gap between the two items' left edges. For example, a first item at 0 that is 200 px
        // wide and a second at 200 give 100, 120 and so on up to 300 at step 10.
        for (int step = 1; step <= 10; step++) {
            float x = first.getLeft() + first.getWidth() / 2f + step * (second.getLeft() - first.getLeft()) / 10f;
            touch(grid, MotionEvent.ACTION_MOVE, down, x, y);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Lets go over the second item's centre.
        touch(grid, MotionEvent.ACTION_UP, down, second.getLeft() + second.getWidth() / 2f, y);
        DeviceRunner.settle();

        // Reads the order stored under "items", not the views, so this checks what was saved.
        List<Item> saved = (List<Item>) ACache.get(my).getAsObject("items");
        // The ids have swapped: the item with id 1 now comes first and the one with id 0 second.
        assertEquals(1, saved.get(0).getId());
        assertEquals(0, saved.get(1).getId());
    }

    @Test
    public void myNewActivityShowsTheInstalledPackagesUnderItsHeader() throws Exception {
        Activity myNew = Robolectric.buildActivity(MyNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyNewActivity.class)).setup().get();
        DeviceRunner.settle();
        // The header view R.id.test must show "ooo".
        assertEquals("ooo", ((TextView) myNew.findViewById(R.id.test)).getText().toString());
        // An installed app's name must appear in a shown view inside the grid.
        assertTrue(shows(myNew.findViewById(R.id.gridView), "Notes"));
    }

    @Test
    public void mockupLauncherOpens() {
        Activity mockup = Robolectric.buildActivity(MockupLauncher.class,
                new Intent(RuntimeEnvironment.getApplication(), MockupLauncher.class)).setup().get();
        // Passes as long as setup did not leave the activity finishing.
        assertFalse(mockup.isFinishing());
    }
}
