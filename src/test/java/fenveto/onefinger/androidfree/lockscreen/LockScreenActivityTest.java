/*
 * A Robolectric test for the lock screen: it stores a lock-screen configuration with a wallpaper
 * cover and one app, plus an AppPauseTime, builds LockScreenActivity, and checks that the cover
 * bitmap and notice list show. An upward swipe on the decor view must then finish the activity and
 * clear AppPauseTime.
 */
package fenveto.onefinger.androidfree.lockscreen;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.ASSET;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.FSO;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class LockScreenActivityTest {

    /**
     * x is fixed at 160, so every gesture built here is vertical.
     */
    private static void touch(View view, int action, long downTime, long time, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, 160, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void showsTheCoverAndNoticesAndAnUpwardSwipeUnlocks() throws Exception {
        // the lock-screen configuration the first-run install stores, with a wallpaper as cover
        CONFIG.set("setting", ASSET.loadJSON("setting.json"));
        File folder = FSO.photos("lockscreen");
        // mkdirs must return true, so the folder must not exist yet when the test starts.
        assertTrue(folder.mkdirs());
        ASSET.copy("wallpapers/home.jpg", FSO.photos("lockscreen/home.jpg").getPath());
        CONFIG.set("lockscreen", new JSONObject().put("cover", "lockscreen/home.jpg")
                .put("apps", new JSONArray().put("com.android.dialer")));
        // AppPauseTime is stored only so its removal after the unlock can be checked.
        CONFIG.set("AppPauseTime", 1454284800000L);

        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LockScreenActivity.class)).setup().get();
        DeviceRunner.settle();
        ImageView cover = lock.findViewById(R.id.coverImageView);
        // The cast fails unless the cover was loaded as a bitmap drawable.
        assertNotNull(((BitmapDrawable) cover.getDrawable()).getBitmap());
        assertTrue(lock.findViewById(R.id.noticeListView).isShown());

        View screen = lock.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        // The finger rises from y 600 to 150 in three 150 px steps, 20 ms apart, all sharing one
        // down time.
        touch(screen, MotionEvent.ACTION_DOWN, down, down, 600);
        touch(screen, MotionEvent.ACTION_MOVE, down, down + 20, 450);
        touch(screen, MotionEvent.ACTION_MOVE, down, down + 40, 300);
        touch(screen, MotionEvent.ACTION_UP, down, down + 60, 150);
        DeviceRunner.settle();

        assertTrue(lock.isFinishing());
        assertNull(CONFIG.get("AppPauseTime"));
    }
}
