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
        // A child not yet laid out has no height to count rows by.
        if (itemHeight == 0) {
            return 0.0f;
        }
        int recyclerViewHeight = recyclerView.getHeight();
        Log.e("1213", "~recyclerHeight: " + recyclerViewHeight);
        // Assumes every row is as tall as the first child.
        int itemsInWindow = recyclerViewHeight / itemHeight;
        Log.e("1213", "~itemsInWindow: " + itemsInWindow);
        // Rounded up, so a partial last row counts: 10 items over 3 spans are 4 rows.
        int numItemsInList = (recyclerView.getAdapter().getItemCount() + layoutManager.getSpanCount() - 1) / layoutManager.getSpanCount();
        int numScrollableSectionsInList = numItemsInList - itemsInWindow;
        Log.e("1213", "~numScrollableSectionsInList: " + numScrollableSectionsInList);
        // When every row fits there is nothing to scroll, and the list is at its start.
        if (numScrollableSectionsInList <= 0) {
            return 0.0f;
        }
        int indexOfLastFullyVisibleItemInFirstSection = (numItemsInList - numScrollableSectionsInList) - 1;
        Log.e("1213", "~indexOfLastFullyVisibleItemInFirstSection: " + indexOfLastFullyVisibleItemInFirstSection);
        int currentSection = lastFullyVisiblePosition - indexOfLastFullyVisibleItemInFirstSection;
        // With 20 rows, 5 in the window and last visible row 10: (10 - 4) / 15 = 0.4.
        return ((float) currentSection) / ((float) numScrollableSectionsInList);
    }
}
