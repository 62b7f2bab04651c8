/*
 * Turns a touch's y position into a progress between 0 and 1, using bounds from a
 * VerticalScrollBoundsProvider. Subclasses supply the RecyclerView-based calculation.
 */
package org.valrerel.android.demo.fastscroller.calculation.progress;

import android.view.MotionEvent;

import org.valrerel.android.demo.fastscroller.calculation.VerticalScrollBoundsProvider;

public abstract class LxVerticalScrollProgressCalculator implements LxTouchableScrollProgressCalculator {
    private final VerticalScrollBoundsProvider mScrollBoundsProvider;

    public LxVerticalScrollProgressCalculator(VerticalScrollBoundsProvider scrollBoundsProvider) {
        this.mScrollBoundsProvider = scrollBoundsProvider;
    }

    public float calculateScrollProgress(MotionEvent event) {
        float y = event.getY();
        // Between the bounds, progress is y over the maximum rather than the offset from the
        // minimum: with a maximum of 400, y 100 gives 0.25.
        return y <= this.mScrollBoundsProvider.getMinimumScrollY() ? 0.0f : y >= this.mScrollBoundsProvider.getMaximumScrollY() ? 1.0f : y / this.mScrollBoundsProvider.getMaximumScrollY();
    }
}
