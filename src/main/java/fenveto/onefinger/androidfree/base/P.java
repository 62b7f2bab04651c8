/*
 * Process-wide static holder for a shared list of bitmaps.
 */
package fenveto.onefinger.androidfree.base;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class P {
    public static ArrayList<Bitmap> bitmaps;
}
