/*
 * Derives a scroll progress value from a RecyclerView's current state.
 */
package org.valrerel.android.demo.fastscroller.calculation.progress;

import android.support.v7.widget.RecyclerView;

public interface ScrollProgressCalculator {
    float calculateScrollProgress(RecyclerView recyclerView);
}
