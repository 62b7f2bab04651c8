package fenveto.onefinger.androidfree.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Wallpaper files by name, in the same place PhotoCacheUtils reads and writes them: the SD card
 * copy once it is in use, otherwise the app's own Pictures directory.
 */
public class SDCardUtil {

    public static File photos(String name) {
        return PhotoCacheUtils.getReadyPhotos(name);
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * Decodes the image at the full path. min halves each side and uses RGB_565, about an eighth
     * of the memory. Returns null when the file is missing or cannot be decoded.
     */
    public static Bitmap loadImage(String path, boolean min) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (min) {
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inSampleSize = 2;
        }
        return BitmapFactory.decodeFile(path, opts);
    }
}
