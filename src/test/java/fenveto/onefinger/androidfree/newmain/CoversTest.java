/*
 * Tests the home's wallpaper mode and the saving of folder covers. wallpaperMode waits for the
 * first scan to fill the wallpaper caches, then opens the cover grid with a long press and the
 * wallpaper button. From there the tests pick cells that open ImageFilterActivity, list albums
 * from a fake media store, and finish a crop that saves a cover with its copies. Other tests check
 * storage when the card is unmounted or chosen by the wallpaper_sdcard setting. Pixel checks go
 * through assertColor's tolerance, because JPEG shifts colours slightly.
 */
package fenveto.onefinger.androidfree.newmain;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.device.FreshProcess;
import fenveto.onefinger.androidfree.device.MediaStoreImages;
import fenveto.onefinger.androidfree.image.ImageFilterActivity;
import fenveto.onefinger.androidfree.newmain.wallpaper.WallpaperItemManager;
import fenveto.onefinger.androidfree.util.OfCacheManager;
import fenveto.onefinger.androidfree.util.OfCacheWallpaperManager;
import fenveto.onefinger.androidfree.util.PhotoCacheUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class CoversTest {

    @Before
    public void newProcess() throws Exception {
        // Each test starts from a reset process, so caches, config and folders start empty.
        FreshProcess.start();
    }

    private static LxActivity wallpaperMode() throws Exception {
        LxActivity home = (LxActivity) DeviceRunner.startHome();
        // The first scan adds the folders' covers to the wallpaper caches.
        DeviceRunner.waitFor(() -> !OfCacheWallpaperManager.getWallpaperCaches().isEmpty());
        // The long press and then the wallpaper button open the cover grid; settle after each lets
        // their animations and posted work finish.
        home.longPress();
        DeviceRunner.settle();
        home.findViewById(R.id.wallpaper_button).performClick();
        DeviceRunner.settle();
        return home;
    }

    @Test
    public void aNewWallpaperItemManagerTakesItsFirstPictures() {
        // There is no assertion: the test passes when the two adds for the same album throw
        // nothing.
        WallpaperItemManager manager = new WallpaperItemManager();
        manager.addImagePath("Camera", "/sdcard/DCIM/Camera/1.jpg");
        manager.addImagePath("Camera", "/sdcard/DCIM/Camera/2.jpg");
    }

    @Test
    public void wallpaperButtonSlidesInCoverGridWhoseTapOpensCropAndHeaderOrBackLeaves() throws Exception {
        LxActivity home = wallpaperMode();

        assertEquals(View.VISIBLE, home.findViewById(R.id.wallpaper_layout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.fab).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.normal_toolbar).getVisibility());
        GridView grid = (GridView) home.findViewById(R.id.wallpaper_grid);
        // The grid holds three cells besides one cell per cached wallpaper, so five caches would
        // give eight cells.
        assertEquals(3 + OfCacheWallpaperManager.getWallpaperCaches().size(), grid.getCount());
        // The cell at position 4 is expected to carry the Social cover, whose colour must reach
        // the crop screen's static _bitmap.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageFilterActivity.class.getName(), crop.getComponent().getClassName());
        assertColor(color("wallpapers/social.jpg"), ImageFilterActivity._bitmap.getPixel(5, 5));

        // Tapping the first cell closes the grid; it is left invisible, not gone.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        DeviceRunner.settle();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.wallpaper_layout).getVisibility());

        // The grid is opened again to check that the back key closes it too.
        home.findViewById(R.id.wallpaper_button).performClick();
        DeviceRunner.settle();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        DeviceRunner.settle();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.wallpaper_layout).getVisibility());
    }

    @Test
    public void fabListsJpegAndPngAlbumsAndPickedImageOpensCrop() throws Exception {
        // The storage permission and the fake media store must be set up before the home starts,
        // so its album scan sees the red JPEG and the green PNG.
        shadowOf(DeviceApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreImages.install();
        MediaStoreImages.addImage(DeviceApplication.getInstance(), "DCIM/Camera", "beach.jpg", Color.RED);
        MediaStoreImages.addImage(DeviceApplication.getInstance(), "Pictures/Screenshots", "shot.png", Color.GREEN);
        LxActivity home = wallpaperMode();

        home.findViewById(R.id.fab).performClick();
        DeviceRunner.settle();
        RecyclerView albums = (RecyclerView) home.findViewById(R.id.recyclerview);
        // Three album rows; rows 1 and 2 are the two added folders, named by their last path part.
        assertEquals(3, albums.getChildCount());
        assertEquals("Camera", ((TextView) albums.getChildAt(1).findViewById(R.id.window_name)).getText().toString());
        assertEquals("Screenshots", ((TextView) albums.getChildAt(2).findViewById(R.id.window_name)).getText().toString());

        albums.getChildAt(2).performClick();
        DeviceRunner.settle();
        GridView grid = (GridView) home.findViewById(R.id.wallpaper_grid);
        // With the one screenshot album picked, the grid has its three other cells and the image
        // at position 3.
        assertEquals(4, grid.getCount());
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertEquals(ImageFilterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertColor(Color.GREEN, ImageFilterActivity._bitmap.getPixel(5, 5));
    }

    @Test
    public void cropDoneSavesFolderCoverWithItsCopiesAndHomeShowsIt() throws Exception {
        LxActivity home = wallpaperMode();
        GridView grid = (GridView) home.findViewById(R.id.wallpaper_grid);
        // Picks the Social cover cell and launches the crop screen it starts, with the home as its
        // caller.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        Activity crop = DeviceRunner.launch(shadowOf(home).getNextStartedActivity(), home, -1);
        // The crop box is laid out on the screen's first drawing.
        draw(crop);

        ArrayList<View> done = new ArrayList<>();
        crop.getWindow().getDecorView().findViewsWithText(done, crop.getString(R.string.image_done), View.FIND_VIEWS_WITH_TEXT);
        done.get(0).performClick();
        DeviceRunner.settle();

        assertTrue(crop.isFinishing());
        // The saved name is built from the current folder's id, so a folder with id 1 gives
        // wallpapers/myselfwallpaper1.jpg.
        String cover = "wallpapers/myselfwallpaper" + OfCacheManager.getCurrentFolder().id + ".jpg";
        assertEquals(cover, OfCacheManager.getCurrentFolder().userCoverImage);
        // The empty suffix is the cover itself; each of the three suffixed copies must also be a
        // non-empty file.
        for (String copy : new String[]{"", ".bar.jpg", ".rect.jpg", ".blur.jpg"}) {
            assertTrue(copy, PhotoCacheUtils.photos(cover + copy).length() > 0);
        }
        // The saved cover keeps the source's colour, and the redrawn home shows it at (10, 10).
        assertColor(color("wallpapers/social.jpg"), color(cover));
        assertColor(color(cover), draw(home).getPixel(10, 10));
    }

    @Test
    public void aFirstRunWithThePermissionAndNoExternalStorageKeepsEveryCoverReadable() throws Exception {
        shadowOf(DeviceApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The card is unmounted even though the permission is granted, so covers must still be
        // stored somewhere readable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);

        DeviceRunner.startHome();

        for (AllFoldersItem folder : OfCacheManager.getAllFolders()) {
            // Every folder's ready cover must decode, and a failure names the folder's coverImage.
            assertNotNull(folder.coverImage, BitmapFactory.decodeFile(PhotoCacheUtils.getReadyPhotos(folder.coverImage).getPath()));
        }
    }

    @Test
    public void aCoverSavedWithThePermissionOnTheCardMakesItsFolderThere() throws Exception {
        shadowOf(DeviceApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The wallpaper_sdcard setting sends saves to the card, so saving must create the folder
        // there.
        CONFIG.set(DeviceApplication.getInstance(), "wallpaper_sdcard", true);

        PhotoCacheUtils.saveImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "wallpapers/social.jpg");

        assertTrue(PhotoCacheUtils.sdcardPhotos("wallpapers/social.jpg").length() > 0);
    }

    /** JPEG keeps a colour only to within a few steps. */
    private static void assertColor(int expected, int actual) {
        // Each of red, green and blue may differ by at most 11, so 255 against 245 passes and 255
        // against 240 fails; alpha is not compared.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }

    private static Bitmap draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The bitmap is sized from the decor view, so the activity must already be laid out with a
        // non-zero size or createBitmap throws.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        return screen;
    }

    private static int color(String photo) {
        // Decodes the stored photo and reads pixel (5, 5), the point the crop-screen checks also
        // use.
        return BitmapFactory.decodeFile(PhotoCacheUtils.photos(photo).getPath()).getPixel(5, 5);
    }
}
