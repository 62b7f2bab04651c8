package fenveto.onefinger.androidfree.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import fenveto.onefinger.androidfree.util.PhotoCacheUtils;

/**
 * Photo files: the same place PhotoCacheUtils reads and writes them.
 */
public class FSO {

    /**
     * The file for name among the photos, e.g. "wallpapers/a.jpg".
     */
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

    /**
     * Deletes the file; returns false when it was not there or could not be deleted.
     */
    public static boolean delete(File file) {
        return file.delete();
    }

}
