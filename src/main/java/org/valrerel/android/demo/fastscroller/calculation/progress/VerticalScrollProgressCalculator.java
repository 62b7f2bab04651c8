package org.valrerel.android.demo.fastscroller.calculation.progress;

import android.view.MotionEvent;

import org.valrerel.android.demo.fastscroller.calculation.VerticalScrollBoundsProvider;

/**
 * Maps a touch's y within the scroll bounds to a progress; subclasses map the RecyclerView's
 * state.
 */
public abstract class VerticalScrollProgressCalculator implements TouchableScrollProgressCalculator {
    private final VerticalScrollBoundsProvider mScrollBoundsProvider;

    public VerticalScrollProgressCalculator(VerticalScrollBoundsProvider scrollBoundsProvider) {
        this.mScrollBoundsProvider = scrollBoundsProvider;
    }

    @Override
    public float calculateScrollProgress(MotionEvent event) {
        float y = event.getY();
        float min = mScrollBoundsProvider.getMinimumScrollY();
        float max = mScrollBoundsProvider.getMaximumScrollY();
        // At or above the minimum gives 0, at or below the maximum gives 1; between, the share of
        // the range: min 20, max 220, y 120 gives 0.5.
        if (y <= min) {
            return 0.0f;
        }
        if (y >= max) {
            return 1.0f;
        }
        return (y - min) / (max - min);
    }
}
