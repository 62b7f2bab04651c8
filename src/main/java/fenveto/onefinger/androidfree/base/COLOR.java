/*
 * Converts colour ints to "#RRGGBB" strings and parses them back; parse delegates to
 * Color.parseColor, which throws on an unrecognised format.
 */
package fenveto.onefinger.androidfree.base;

import android.graphics.Color;

/**
 * 颜色
 */
public class COLOR {

    /**
     * Integer转String
     */
    public static String toString(Integer color) {
        // Fully transparent gets eight digits, and every other colour drops its alpha byte.
        // Example: 0xFF0A0B0C gives "#0a0b0c", in lowercase hex.
        if (color == Color.TRANSPARENT) {
            return "#00000000";
        } else {
            String R, G, B;
            R = Integer.toHexString((color & 0xFF0000) >> 16);
            G = Integer.toHexString((color & 0x00FF00) >> 8);
            B = Integer.toHexString((color & 0x0000FF));

            // Pads single-digit components: "%1s%2s" of 0 and "a" gives "0 a", and removing the
            // space leaves "0a".
            if (R.length() == 1)
                R = String.format("%1s%2s", 0, R).replace(" ", "");
            if (G.length() == 1)
                G = String.format("%1s%2s", 0, G).replace(" ", "");
            if (B.length() == 1)
                B = String.format("%1s%2s", 0, B).replace(" ", "");

            return "#" + R + G + B;
        }
    }

    /**
     * 解析颜色
     */
    public static Integer parse(String colorString) {
        new Color();
        return Color.parseColor(colorString);
    }

}
