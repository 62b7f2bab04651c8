/*
 * Binds two native blur routines. The static block loads the genius_blur library when the class
 * initializes, before either method can run.
 */
package fenveto.onefinger.androidfree.cross;

import android.graphics.Bitmap;

/**
 * Native class of Stack Blur.
 */
public class StackNative {

    static {
        System.loadLibrary("genius_blur");
    }

    public static native void blurBitmap(Bitmap bmp, int r);

    /**
     * Takes a raw pixel array of w by h and blurs it with radius r.
     */
    public static native void blurPixels(int[] bm, int w, int h, int r);
}
