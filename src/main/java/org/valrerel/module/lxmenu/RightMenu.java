package org.valrerel.module.lxmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds a single child, laid out narrower by mWidthOffset, that slides in from the right edge at
 * the full menu scroll. Menu scroll x is 0 when it is hidden and its width when it is open,
 * leaving mWidthOffset of the content visible on the left.
 */
public class RightMenu extends ViewGroup {
    private View mContent;
    private int mWidthOffset;
    int mLayoutWidth;
    private boolean mInitialized;

    public RightMenu(Context context) {
        super(context);
    }

    /**
     * The right side only has pages 0..2.
     */
    public int getPageForItem(int item) {
        return Math.max(0, Math.min(2, item));
    }

    public int getLeftBound(View v) {
        return v.getLeft();
    }

    public int getRightBound(View v) {
        return v.getLeft() + getRightViewWidth();
    }

    /**
     * Both pages 1 and 2 open this menu fully; page 2 adds the behind layer beyond it.
     */
    public int getDestScrollX(View v, int page) {
        return v.getLeft() + getRightViewWidth();
    }

    public float getRightMenuScrollX() {
        return getScrollX() + mLayoutWidth;
    }

    public int getRightViewWidth() {
        // setRightContent must have been called first.
        return mContent.getWidth();
    }

    public View getView() {
        return mContent;
    }

    public void scrollToOffset(View v, int x, int y) {
        // With width 1080, x 990 scrolls to -90, so the child covers all but the left 90 px.
        scrollTo(x - mLayoutWidth, y);
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int height = b - t;
        mContent.layout(0, 0, width - mWidthOffset, height);
        mLayoutWidth = width;
        if (!mInitialized) {
            mInitialized = true;
            // Only on the first layout: the child starts just past the right edge.
            scrollTo(-width, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = RightMenu.getDefaultSize(0, widthMeasureSpec);
        final int height = RightMenu.getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        final int contentWidth = getChildMeasureSpec(widthMeasureSpec, 0, width - mWidthOffset);
        final int contentHeight = getChildMeasureSpec(heightMeasureSpec, 0, height);
        mContent.measure(contentWidth, contentHeight);
    }

    /**
     * Replaces any previous child, so only one child is ever held.
     */
    public void setRightContent(View v) {
        if (mContent != null) {
            removeView(mContent);
        }
        mContent = v;
        addView(mContent);
    }

    public void setWidthOffset(int widthOffset) {
        mWidthOffset = widthOffset;
        requestLayout();
    }
}
