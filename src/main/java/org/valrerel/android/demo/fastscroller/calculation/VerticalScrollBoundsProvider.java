package org.valrerel.android.demo.fastscroller.calculation;

/**
 * The vertical range, in the touched view's coordinates, over which a touch maps to progress 0..1.
 */
public class VerticalScrollBoundsProvider {
    private final float mMinimumScrollY;
    private final float mMaximumScrollY;

    public VerticalScrollBoundsProvider(float minimumScrollY, float maximumScrollY) {
        this.mMinimumScrollY = minimumScrollY;
        this.mMaximumScrollY = maximumScrollY;
    }

    public float getMinimumScrollY() {
        return mMinimumScrollY;
    }

    public float getMaximumScrollY() {
        return mMaximumScrollY;
    }
}
