package fenveto.onefinger.androidfree.widget.drag;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * Grid layout manager whose smooth scrolls can be slowed down with setSpeedSlow.
 */
public class MyLayoutManager extends GridLayoutManager {

    /** Time a smooth scroll takes per inch; the support library's default is 25 ms. */
    private float millisPerInch = 25f;

    public MyLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Makes smooth scrolls four times slower than the default.
     */
    public void setSpeedSlow() {
        millisPerInch = 100f;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return millisPerInch / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
