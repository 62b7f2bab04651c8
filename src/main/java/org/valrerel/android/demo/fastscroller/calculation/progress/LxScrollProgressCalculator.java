/*
 * Maps a RecyclerView and a given progress value to a scroll progress.
 */
package org.valrerel.android.demo.fastscroller.calculation.progress;

import android.support.v7.widget.RecyclerView;

public interface LxScrollProgressCalculator {
    float calculateScrollProgress(RecyclerView recyclerView, float progress);
}
