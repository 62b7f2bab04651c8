package org.valrerel.android.demo.fastscroller.calculation.progress;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import org.valrerel.android.demo.fastscroller.calculation.VerticalScrollBoundsProvider;

public class VerticalLinearLayoutManagerScrollProgressCalculator extends VerticalScrollProgressCalculator {
    public VerticalLinearLayoutManagerScrollProgressCalculator(VerticalScrollBoundsProvider scrollBoundsProvider) {
        super(scrollBoundsProvider);
    }

    public float calculateScrollProgress(RecyclerView recyclerView) {
        Log.e("1213", "!!!");
        // Throws ClassCastException unless the manager is a LinearLayoutManager or a subclass.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastFullyVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
        Log.e("1213", "lastFullyVisiblePosition: " + lastFullyVisiblePosition);

        View firstChild = recyclerView.getChildAt(0);
        if (firstChild == null) {
            return 0.0f;
        }
        RecyclerView.ViewHolder firstChildViewHolder = recyclerView.getChildViewHolder(firstChild);
        int itemHeight = firstChildViewHolder.itemView.getHeight();
        Log.e("1213", "itemHeight: " + itemHeight);
        // A child not yet laid out has no height to count items by.
        if (itemHeight == 0) {
            return 0.0f;
        }
        int recyclerViewHeight = recyclerView.getHeight();
        Log.e("1213", "recyclerHeight: " + recyclerViewHeight);
        // Assumes all items share the first child's height.
        int itemsInWindow = recyclerViewHeight / itemHeight;
        Log.e("1213", "itemsInWindow: " + itemsInWindow);

        int numItemsInList = recyclerView.getAdapter().getItemCount();
        int numScrollableSectionsInList = numItemsInList - itemsInWindow;
        Log.e("1213", "numScrollableSectionsInList: " + numScrollableSectionsInList);
        // When all items fit there is nothing to scroll, and the list is at its start.
        if (numScrollableSectionsInList <= 0) {
            return 0.0f;
        }
        // Always equals itemsInWindow - 1.
        int indexOfLastFullyVisibleItemInFirstSection = (numItemsInList - numScrollableSectionsInList) - 1;
        Log.e("1213", "indexOfLastFullyVisibleItemInFirstSection: " + indexOfLastFullyVisibleItemInFirstSection);
        int nSectionsDownToThisOne = lastFullyVisiblePosition - indexOfLastFullyVisibleItemInFirstSection;
        // With 50 items, 10 in the window and last visible 29: (29 - 9) / 40 = 0.5; the last item
        // visible gives 1.
        return ((float) nSectionsDownToThisOne) / ((float) numScrollableSectionsInList);
    }
}
