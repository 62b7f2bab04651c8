package fenveto.onefinger.androidfree.base;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

/**
 * Bitmap operations. None changes its source; crop and zoom return the source itself when the
 * result would be identical.
 */
public class IMAGE {

    /**
     * The part of source inside rect.
     */
    public static Bitmap crop(Bitmap source, Rect rect) {
        return Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
    }

    /**
     * source scaled to width x height, filtered.
     */
    public static Bitmap zoom(Bitmap source, int width, int height) {
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    /**
     * source flipped upside down; null gives null.
     */
    public static Bitmap reverse(Bitmap source) {
        if (source == null)
            return null;

        Matrix matrix = new Matrix();
        matrix.postScale(1, -1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * A blurred copy of source, radius in pixels of source. Works on a quarter-size copy with three
     * box blur passes each way (close to a Gaussian), then scales back up.
     */
    public static Bitmap blur(Bitmap source, float radius) {
        int scale = 4;
        int w = Math.max(1, source.getWidth() / scale);
        int h = Math.max(1, source.getHeight() / scale);
        int r = Math.max(1, Math.round(radius / scale));

        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        if (small != source)
            small.recycle();

        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, w, h, r, true);
            boxBlur(pixels, w, h, r, false);
        }

        Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        Bitmap result = Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true);
        if (result != blurred)
            blurred.recycle();
        return result;
    }

    /**
     * One box blur pass of radius r over every row (horizontal) or column, in place. Pixels past
     * an edge repeat the edge pixel.
     */
    private static void boxBlur(int[] pixels, int w, int h, int r, boolean horizontal) {
        int length = horizontal ? w : h;
        int lines = horizontal ? h : w;
        int step = horizontal ? 1 : w;
        int size = 2 * r + 1;
        int[] line = new int[length];

        for (int l = 0; l < lines; l++) {
            int start = horizontal ? l * w : l;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[start + i * step];
            }

            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int c = line[Math.min(Math.max(i, 0), length - 1)];
                a += c >>> 24;
                red += (c >> 16) & 0xFF;
                green += (c >> 8) & 0xFF;
                blue += c & 0xFF;
            }

            for (int i = 0; i < length; i++) {
                pixels[start + i * step] = (a / size) << 24 | (red / size) << 16 | (green / size) << 8 | (blue / size);

                // Slide the window one pixel on.
                int out = line[Math.max(i - r, 0)];
                int in = line[Math.min(i + r + 1, length - 1)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                green += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                blue += (in & 0xFF) - (out & 0xFF);
            }
        }
    }

    /**
     * Frees the bitmap's pixels unless it is null or already recycled.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

}
