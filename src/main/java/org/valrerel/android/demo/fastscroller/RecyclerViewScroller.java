/*
 * Contract for a scroller that jumps to a fractional progress, exposes a scroll listener and binds
 * to a RecyclerView.
 */
package org.valrerel.android.demo.fastscroller;

import android.support.v7.widget.RecyclerView;

public interface RecyclerViewScroller {
    void scrollTo(float progress, boolean immediate);

    RecyclerView.OnScrollListener getOnScrollListener();

    void setRecyclerView(RecyclerView recyclerView);
}
