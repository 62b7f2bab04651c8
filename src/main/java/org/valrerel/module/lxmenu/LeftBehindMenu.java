package org.valrerel.module.lxmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds a single full-width child that stays glued to the content's left edge, scrolling by
 * mScrollScale of the menu scroll. The first layout scrolls it one full width so the child starts
 * just past the left edge. The left side scrolls to negative x, so its widths are negative.
 */
public class LeftBehindMenu extends ViewGroup {
    private View mContent;
    int mLayoutWidth;
    private boolean mInitialized;
    private float mScrollScale = 1F;

    public LeftBehindMenu(Context context) {
        super(context);
    }

    public int getLeftBehindWidth(View v) {
        return -getLeftBehindViewWidth();
    }

    public int getLeftBehindWidthAt(View v, int page) {
        return -getLeftBehindViewWidth();
    }

    public int getLeftBehindViewWidth() {
        // setLeftContent must have been called first.
        return mContent.getWidth();
    }

    public View getView() {
        return mContent;
    }

    public void scrollToOffset(View v, int x, int y) {
        // With width 1080, scale 0.5 and x -540, sx is -270 and the scroll becomes 810.
        int sx = (int) (x * mScrollScale);
        scrollTo(sx + mLayoutWidth, y);
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int height = b - t;
        mContent.layout(0, 0, width, height);
        mLayoutWidth = width;
        if (!mInitialized) {
            mInitialized = true;
            // Only on the first layout. Later layouts keep the scroll set by scrollToOffset.
            scrollTo(width, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = LeftBehindMenu.getDefaultSize(0, widthMeasureSpec);
        final int height = LeftBehindMenu.getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        final int contentWidth = getChildMeasureSpec(widthMeasureSpec, 0, width);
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

    public void setScrollScale(float s) {
        this.mScrollScale = s;
        requestLayout();
    }
}
