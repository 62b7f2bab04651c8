/*
 * Mutable pixel width and height pair, as returned by SCREEN.size.
 */
package fenveto.onefinger.androidfree.base;

/**
 * 尺寸，width，height
 */
public class SIZE {
    public int width;
    public int height;

    public SIZE(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
