package org.valrerel.android.demo.fastscroller.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import org.valrerel.android.demo.fastscroller.AbsRecyclerViewFastScroller;
import org.valrerel.android.demo.fastscroller.R;
import org.valrerel.android.demo.fastscroller.calculation.VerticalScrollBoundsProvider;
import org.valrerel.android.demo.fastscroller.calculation.progress.TouchableScrollProgressCalculator;
import org.valrerel.android.demo.fastscroller.calculation.progress.VerticalGridLayoutManagerScrollProgressCalculator;

/**
 * Vertical fast scroller for a RecyclerView with a GridLayoutManager. The handle travels the
 * bar's height; a touch puts the handle's centre under the finger.
 */
public class VerticalRecyclerGridFastScroller extends AbsRecyclerViewFastScroller {
    private TouchableScrollProgressCalculator mScrollProgressCalculator;

    public VerticalRecyclerGridFastScroller(Context context) {
        super(context);
    }

    public VerticalRecyclerGridFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalRecyclerGridFastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.vertical_recycler_fast_scroller_layout;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Touches arrive in the bar's coordinates; the range keeps the handle inside the bar.
        float halfHandle = mHandle.getHeight() / 2f;
        mScrollProgressCalculator = new VerticalGridLayoutManagerScrollProgressCalculator(
                new VerticalScrollBoundsProvider(halfHandle, mBar.getHeight() - halfHandle));
    }

    @Override
    protected TouchableScrollProgressCalculator getScrollProgressCalculator() {
        return mScrollProgressCalculator;
    }

    @Override
    public void moveHandleToPosition(float scrollProgress) {
        scrollProgress = Math.max(0f, Math.min(1f, scrollProgress));
        mHandle.setY(mBar.getY() + scrollProgress * (mBar.getHeight() - mHandle.getHeight()));
    }

    /** Sticks the handle to one side of the scroller: Gravity.LEFT or Gravity.RIGHT. */
    public void setHandleAround(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mHandle.getLayoutParams();
        params.gravity = gravity | Gravity.TOP;
        mHandle.setLayoutParams(params);
    }
}
