/*
 * Resolves where wallpaper images are cached and reads or writes them there as bitmaps.
 * getReadyPhotos picks the location: a hidden folder under the SD card path when storage write
 * permission is held and the wallpaper_sdcard setting is present, otherwise the app's own external
 * Pictures directory. loadImage and saveImage both go through getReadyPhotos, so a name is saved
 * and loaded under the same rule at the time of each call.
 */
package fenveto.onefinger.androidfree.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import fenveto.onefinger.androidfree.MainApplication;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.DIALOG;
import fenveto.onefinger.androidfree.newmain.permission.PermissionsChecker;

/**
 * 壁紙的圖片緩存管理
 **/
public class PhotoCacheUtils {

    /**
     * Permission set checked in getReadyPhotos; the SD card location is used only when none of
     * these is missing.
     */
    static final String[] PERMISSIONS = new String[]{
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static File photos(String name) {

        File dir = MainApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable, and that case is
        // raised as an Error instead of returning a path.
        if (dir == null) {
            throw new Error("error to photo: " + dir);
        }else {
            return new File(dir, name);
        }
    }

    /**
     * Builds a path in the hidden ".FenveTo" directory under the SD card path. An empty or null
     * SD card path falls back to the app-specific directory.
     */
    public static File sdcardPhotos(String name) {
        String sdcard = AppUtils.getSDCardPath();
        if (!TextUtils.isEmpty(sdcard)) {
            File dir = new File(sdcard + "/.FenveTo");
            return new File(dir, name);
        }
        return photos(name);
    }

    public static File getReadyPhotos(String name) {
        PermissionsChecker checker = new PermissionsChecker(MainApplication.getInstance());
        // Both conditions must hold, permission granted and the config key set to any non-null
        // value; otherwise control falls through to the app directory.
        if (!checker.lacksPermissions(PERMISSIONS)) {
            if (CONFIG.get(MainApplication.getInstance(), "wallpaper_sdcard") != null) {
                return sdcardPhotos(name);
            }
        }
        return photos(name);
    }

    public static Bitmap loadImage(String url, boolean min) {
        Bitmap pngBM = null;
        File file = null;
        file=getReadyPhotos(url);
        String absolutePath = file.getPath();
        try {
            FileInputStream fis = new FileInputStream(new File(absolutePath));
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            // Sample size 2 halves width and height, so a 1080x1920 image decodes to 540x960, a
            // quarter of the pixels, and RGB_565 stores 2 bytes per pixel instead of 4.
            if (min) {
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                opts.inSampleSize = 2;
            }
            pngBM = BitmapFactory.decodeStream(fis, null, opts);
            if (null != fis)
                fis.close();
        } catch (IOException e) {
            // A missing file raises FileNotFoundException, which is an IOException, so the method
            // returns null; decodeStream also returns null for data it cannot decode.
            e.printStackTrace();
            pngBM = null;
        }
        return pngBM;
    }


    public static void saveImage(Bitmap sourcePic, String file_name) {
        File file = getReadyPhotos(file_name);
        if (!file.exists()) {
            try {
                // Parent folders are created first because createNewFile fails when the directory
                // does not exist.
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                Log.e("ttt", "err -- path: " + file.getPath() + " +err: " + e);
            }
        }
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            Log.e("ttt", "path: " + file.getPath());
            // The format follows the path's ending only; a name ending in neither jpg nor png
            // writes no image data, leaving an empty file. The PNG encoder ignores the quality
            // value of 90.
            if (file.getPath().endsWith("jpg")) {
                sourcePic.compress(Bitmap.CompressFormat.JPEG, 90, bos);

            } else if (file.getPath().endsWith("png")) {
                sourcePic.compress(Bitmap.CompressFormat.PNG, 90, bos);
            }

            bos.flush();
            bos.close();
        } catch (IOException e) {
            Log.e("0307", "err: " + e);
            DIALOG.warning(e);
        }
    }

}
