/*
 * Walks through picking a folder cover. The first-run screen is allowed to finish, and the folder
 * screen's Social cell must start WallPapersActivity with its folder index and cover path. A cover
 * is then picked from that grid, the crop screen's done view is pressed, and the Social cell's
 * image must now show the picked cover's colours. Every screen is launched with the one before it
 * as its caller.
 */
package fenveto.onefinger.androidfree.main.right.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.main.folder.WallPapersActivity;
import fenveto.onefinger.androidfree.prepare.NewLoadActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class WallpaperActivityTest {

    @Test
    public void folderCellOpensTheCoverPickerAndShowsTheCoverPickedThere() throws Exception {
        // The first-run screen must finish before the folder screen, so that the app's data is set
        // up.
        Activity load = DeviceRunner.launch(new Intent().setClassName("fenveto.onefinger.androidfree", NewLoadActivity.class.getName()), null, -1);
        DeviceRunner.waitFor(load::isFinishing);
        Activity folders = DeviceRunner.launch(new Intent().setClassName("fenveto.onefinger.androidfree", WallpaperActivity.class.getName()), null, -1);
        // The Social cell is found by its tag, the Integer 1, which matches the folder index it
        // sends below.
        View social = folders.getWindow().getDecorView().findViewWithTag(1);
        assertEquals("Social", ((TextView) social.findViewById(R.id.textView)).getText().toString());

        social.performClick();
        Intent open = shadowOf(folders).getNextStartedActivity();
        assertEquals(WallPapersActivity.class.getName(), open.getComponent().getClassName());
        // The index and path extras tell the cover picker which folder it is changing and that
        // folder's current cover.
        assertEquals(1, open.getIntExtra("mCurrentFolderIndex", -1));
        assertEquals("wallpapers/social.jpg", open.getStringExtra("path"));

        // Picks the Games cover and crops it.
        Activity covers = DeviceRunner.launch(open, folders, -1);
        GridView grid = (GridView) covers.findViewById(R.id.gridView);
        // Grid child 5, at position 5, is the cover named in the comment above.
        grid.performItemClick(grid.getChildAt(5), 5, 0);
        Activity crop = DeviceRunner.launch(shadowOf(covers).getNextStartedActivity(), covers, -1);
        View root = crop.getWindow().getDecorView();
        // Drawing the crop screen once lays out its crop box, which has to happen before done is
        // pressed.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        ArrayList<View> done = new ArrayList<>();
        // The done view is found by its visible text, so a change of that string is picked up
        // automatically.
        root.findViewsWithText(done, crop.getString(R.string.image_done), View.FIND_VIEWS_WITH_TEXT);
        done.get(0).performClick();
        DeviceRunner.settle();

        // The Social cell captured before the pick is read again, so its image must have been
        // updated in place.
        Bitmap cover = ((BitmapDrawable) ((ImageView) social.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        int games = cover.getPixel(5, 5);
        // Rather than an exact colour, a strongly red, low-green pixel at (5, 5) is required; on
        // failure the message is the pixel's hex value.
        assertTrue(Integer.toHexString(games), Color.red(games) > 150 && Color.green(games) < 90);
    }
}
