/*
 * Opens the cover picker over a running launcher and checks four things: it shows the current
 * folder's title, it lists three leading cells plus one cell per cached wallpaper, scrolling its
 * grid moves the home screen's title layout, and back finishes it. It waits for the wallpaper
 * caches to fill before launching, because the grid count depends on them.
 */
package fenveto.onefinger.androidfree.newmain;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.util.AppUtils;
import fenveto.onefinger.androidfree.util.OfCacheWallpaperManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class LxPaperActivityTest {

    @Test
    public void coverGridUnderTheFolderTitleScrollsTheHomeHeaderAndBackCloses() throws Exception {
        Activity home = DeviceRunner.startHome();
        // The first scan adds the folders' covers to the wallpaper caches.
        DeviceRunner.waitFor(() -> !OfCacheWallpaperManager.getWallpaperCaches().isEmpty());
        // Starts the picker by class name with a "marginTop" extra of 300.
        Activity paper = DeviceRunner.launch(new Intent().setClassName("fenveto.onefinger.androidfree",
                LxPaperActivity.class.getName()).putExtra("marginTop", 300), null, -1);

        assertEquals("Home", ((TextView) paper.findViewById(R.id.title_text)).getText().toString());
        GridView grid = (GridView) paper.findViewById(R.id.grid);
        // Three cells come before the covers. With 4 cached wallpapers, for example, the grid
        // holds 7.
        assertEquals(3 + OfCacheWallpaperManager.getWallpaperCaches().size(), grid.getCount());

        grid.scrollListBy(200);
        DeviceRunner.settle();
        // A 200 px scroll of the picker's grid must scroll the home screen's title layout by at
        // least 200 px plus 20 dp.
        assertTrue(home.findViewById(R.id.title_layout).getScrollY() >= 200 + AppUtils.dp2px(20));

        // Sent directly to the picker's onKeyDown. Back alone must start finishing it.
        paper.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(paper.isFinishing());
    }
}
