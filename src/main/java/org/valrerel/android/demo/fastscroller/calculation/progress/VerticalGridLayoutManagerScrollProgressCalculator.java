package org.valrerel.android.demo.fastscroller.calculation.progress;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import org.valrerel.android.demo.fastscroller.calculation.VerticalScrollBoundsProvider;

public class VerticalGridLayoutManagerScrollProgressCalculator extends VerticalScrollProgressCalculator {
    public VerticalGridLayoutManagerScrollProgressCalculator(VerticalScrollBoundsProvider scrollBoundsProvider) {
        super(scrollBoundsProvider);
    }

    public float calculateScrollProgress(RecyclerView recyclerView) {
        Log.e("1213", "~!!!");
        // Any layout manager other than a grid yields progress 0.
        if (!(recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            return 0.0f;
        }
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

        Log.e("1213", "~count: " + layoutManager.getSpanCount());

        // Converts the position to a row: position 11 with 3 spans is row 3.
        int lastFullyVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition() / layoutManager.getSpanCount();
        Log.e("1213", "~lastFullyVisiblePosition: " + lastFullyVisiblePosition);
        View firstChild = recyclerView.getChildAt(0);
        if (firstChild == null) {
            return 0.0f;
        }
        RecyclerView.ViewHolder firstChildViewHolder = recyclerView.getChildViewHolder(firstChild);
        int itemHeight = firstChildViewHolder.itemView.getHeight();
        Log.e("1213", "~itemHeight: " + itemHeight);
        int recyclerViewHeight = recyclerView.getHeight();
        Log.e("1213", "~recyclerHeight: " + recyclerViewHeight);
        // Assumes every row is as tall as the first child; a zero height throws in this integer
        // division.
        int itemsInWindow = recyclerViewHeight / itemHeight;
        Log.e("1213", "~itemsInWindow: " + itemsInWindow);
        // Integer division drops a partial last row: 10 items over 3 spans count as 3 rows.
        int numItemsInList = recyclerView.getAdapter().getItemCount() / layoutManager.getSpanCount();
        int numScrollableSectionsInList = numItemsInList - itemsInWindow;
        Log.e("1213", "~numScrollableSectionsInList: " + numScrollableSectionsInList);
        int indexOfLastFullyVisibleItemInFirstSection = (numItemsInList - numScrollableSectionsInList) - 1;
        Log.e("1213", "~indexOfLastFullyVisibleItemInFirstSection: " + indexOfLastFullyVisibleItemInFirstSection);
        int currentSection = lastFullyVisiblePosition - indexOfLastFullyVisibleItemInFirstSection;
        // With 20 rows, 5 in the window and last visible row 10: (10 - 4) / 15 = 0.4. When every
        // row fits, the divisor is 0 and the result is NaN or infinity.
        float split = ((float) currentSection) / ((float) numScrollableSectionsInList);
        return split;
    }
}
