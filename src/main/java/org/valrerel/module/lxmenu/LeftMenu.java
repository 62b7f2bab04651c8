package org.valrerel.module.lxmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds a single child, laid out narrower by mWidthOffset, that slides in from the left edge at
 * the full menu scroll. Menu scroll x is 0 when it is hidden and minus its width when it is open,
 * leaving mWidthOffset of the content visible on the right.
 */
public class LeftMenu extends ViewGroup {
    private View mContent;
    private int mWidthOffset;
    private boolean mInitialized;

    public LeftMenu(Context context) {
        super(context);
    }

    /**
     * The left side only has pages -2..0.
     */
    public int getPageForItem(int item) {
        return Math.max(-2, Math.min(0, item));
    }

    public int getLeftBound(View v) {
        return v.getLeft() - getLeftViewWidth();
    }

    public int getRightBound(View v) {
        return v.getLeft();
    }

    /**
     * Both pages -1 and -2 open this menu fully; page -2 adds the behind layer on top of it.
     */
    public int getDestScrollX(View v, int page) {
        return v.getLeft() - getLeftViewWidth();
    }

    public float getLeftMenuScrollX() {
        return getScrollX() - getLeftViewWidth();
    }

    public int getLeftViewWidth() {
        // setLeftContent must have been called first.
        return mContent.getWidth();
    }

    public View getView() {
        return mContent;
    }

    public void scrollToOffset(View v, int x, int y) {
        // With a child 990 wide, x -990 scrolls to 0 and shows the whole child.
        scrollTo(x + getLeftViewWidth(), y);
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int height = b - t;
        mContent.layout(0, 0, width - mWidthOffset, height);
        if (!mInitialized) {
            mInitialized = true;
            // Only on the first layout: the child starts just past the left edge.
            scrollTo(width - mWidthOffset, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = LeftMenu.getDefaultSize(0, widthMeasureSpec);
        final int height = LeftMenu.getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        final int contentWidth = getChildMeasureSpec(widthMeasureSpec, 0, width - mWidthOffset);
        final int contentHeight = getChildMeasureSpec(heightMeasureSpec, 0, height);
        mContent.measure(contentWidth, contentHeight);
    }

    /**
     * Replaces any previous child, so only one child is ever held.
     */
    public void setLeftContent(View v) {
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
