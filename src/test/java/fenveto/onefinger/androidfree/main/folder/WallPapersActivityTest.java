/*
 * Exercises a folder's cover picker. Each test starts a fresh process, waits for the first-run
 * load to finish, then opens the picker with the folder index and its current cover path as
 * extras. Picking a grid cover goes through the crop screen and saves a new cover file for that
 * folder. Long-pressing a cover offers deletion: a cover no folder uses is removed along with its
 * derived copies, while one a folder still shows is refused. The add button imports a gallery
 * image through a content pick. Checks read the stored folders and wallpapers in CONFIG and files
 * under FSO.photos.
 */
package fenveto.onefinger.androidfree.main.folder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.FSO;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.device.FreshProcess;
import fenveto.onefinger.androidfree.device.MediaStoreImages;
import fenveto.onefinger.androidfree.image.ImageFilterActivity;
import fenveto.onefinger.androidfree.prepare.NewLoadActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class WallPapersActivityTest {

    @Before
    public void firstRun() throws Exception {
        FreshProcess.start();
        Activity load = DeviceRunner.launch(new Intent().setClassName("fenveto.onefinger.androidfree", NewLoadActivity.class.getName()), null, -1);
        // Waits for the load screen to be finishing, rather than for the icon flag the home tests
        // use.
        DeviceRunner.waitFor(load::isFinishing);
    }

    private static Activity open(int folderIndex) throws Exception {
        // Passes the folder index and the folder's current cover path, read from the stored
        // folders.
        return DeviceRunner.launch(new Intent().setClassName("fenveto.onefinger.androidfree", WallPapersActivity.class.getName())
                .putExtra("mCurrentFolderIndex", folderIndex)
                .putExtra("path", folderCover(folderIndex)), null, -1);
    }

    private static String folderCover(int folderIndex) {
        return JSON.parses(CONFIG.get("folders")).optJSONObject(folderIndex).optString("cover");
    }

    private static GridView grid(Activity covers) {
        return (GridView) covers.findViewById(R.id.gridView);
    }

    /** Taps the cover at position on the screen and presses Done on the crop screen it opens. */
    private static void pickAndCrop(Activity covers, int position) throws Exception {
        grid(covers).performItemClick(grid(covers).getChildAt(position), position, 0);
        Activity crop = DeviceRunner.launch(shadowOf(covers).getNextStartedActivity(), covers, -1);
        View root = crop.getWindow().getDecorView();
        // Draws the crop screen once so its frame exists before Done is pressed.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        ArrayList<View> done = new ArrayList<>();
        // Done is found by its string text, and the first match is clicked.
        root.findViewsWithText(done, crop.getString(R.string.image_done), View.FIND_VIEWS_WITH_TEXT);
        done.get(0).performClick();
        DeviceRunner.settle();
    }

    private static void longPressAndConfirm(Activity covers, int position) throws Exception {
        GridView grid = grid(covers);
        // Calls the grid's long-click listener directly, then confirms with the positive button of
        // the dialog it shows.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DeviceRunner.settle();
    }

    @Test
    public void pickedCoverIsCroppedAndSavedAsTheFolderCover() throws Exception {
        Activity covers = open(1);

        pickAndCrop(covers, 5);

        assertTrue(covers.isFinishing());
        // Folder 1 gets its own file, myselfwallpaper1.jpg.
        assertEquals("wallpapers/myselfwallpaper1.jpg", folderCover(1));
        int games = BitmapFactory.decodeFile(FSO.photos("wallpapers/games.jpg").getPath()).getPixel(5, 5);
        int saved = BitmapFactory.decodeFile(FSO.photos(folderCover(1)).getPath()).getPixel(5, 5);
        // Pixel (5, 5) of the saved file must be within 12 of games.jpg in red and blue, showing
        // that position 5 was that cover while not demanding exact equality.
        assertTrue(Math.abs(Color.red(games) - Color.red(saved)) < 12 && Math.abs(Color.blue(games) - Color.blue(saved)) < 12);
    }

    @Test
    public void longPressDeletesACoverNoFolderUsesWithItsCopies() throws Exception {
        // Gives folder 1 a cropped cover first, then reopens the picker to see the updated list.
        pickAndCrop(open(1), 5);
        Activity covers = open(1);
        int count = grid(covers).getCount();

        longPressAndConfirm(covers, 1);

        // One cell fewer; social.jpg leaves the wallpapers list, and its file goes along with its
        // .bar, .rect and .blur copies.
        assertEquals(count - 1, grid(covers).getCount());
        assertFalse(CONFIG.get("wallpapers").contains("wallpapers/social.jpg"));
        for (String copy : new String[]{"", ".bar.jpg", ".rect.jpg", ".blur.jpg"}) {
            assertFalse(copy, FSO.photos("wallpapers/social.jpg" + copy).exists());
        }
    }

    @Test
    public void deletingAFolderCoverIsRefusedNamingTheFolder() throws Exception {
        Activity covers = open(1);
        int count = grid(covers).getCount();

        longPressAndConfirm(covers, 0);

        // Position 0 is Home's cover: the refusal text has xx replaced by the folder name, and the
        // grid count and the file stay unchanged.
        assertEquals(covers.getString(R.string.alert_wallpaper_folder_delete).replace("xx", "Home"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(count, grid(covers).getCount());
        assertTrue(FSO.photos("wallpapers/home.jpg").exists());
    }

    @Test
    public void addButtonImportsAGalleryImageIntoTheCropScreen() throws Exception {
        MediaStoreImages.install();
        // Adds a red image to the installed media store, and its uri becomes the pick result.
        Uri photo = MediaStoreImages.addImage(DeviceApplication.getInstance(), "DCIM/Camera", "beach.jpg", Color.RED);
        Activity covers = open(1);

        covers.findViewById(R.id.addButton).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(covers).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Answering the GET_CONTENT pick with RESULT_OK and the image uri must lead on to the crop
        // screen.
        shadowOf(covers).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        DeviceRunner.settle();

        assertEquals(ImageFilterActivity.class.getName(), shadowOf(covers).getNextStartedActivity().getComponent().getClassName());
        int picked = ImageFilterActivity._bitmap.getPixel(5, 5);
        // The crop screen gets the image through ImageFilterActivity._bitmap, and pixel (5, 5)
        // must be near pure red: red above 243 means within 12 of 255.
        assertTrue(Integer.toHexString(picked), Color.red(picked) > 243 && Color.green(picked) < 12 && Color.blue(picked) < 12);
    }
}
