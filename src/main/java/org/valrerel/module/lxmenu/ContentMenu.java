package org.valrerel.module.lxmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the content view at full size. It scrolls by mScrollScale of the menu scroll, so the
 * content trails the sliding menus, and hands its canvas to mOnDrawListener after the content has
 * drawn (the shadow drawn over it).
 */
public class ContentMenu extends ViewGroup {
    private View mContent;
    private float mScrollScale = 1F;
    private OnDrawListener mOnDrawListener;

    public ContentMenu(Context context) {
        super(context);
    }

    public View getContent() {
        return mContent;
    }

    public View getView() {
        return mContent;
    }

    public void scrollToOffset(int x, int y) {
        // With scale 0.5 a menu scroll of -600 moves the content 300 px to the right.
        scrollTo((int) (x * mScrollScale), y);
    }

    @Override protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mOnDrawListener != null) {
            mOnDrawListener.onDraw(mContent, canvas);
        }
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mContent.layout(0, 0, r - l, b - t);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = ContentMenu.getDefaultSize(0, widthMeasureSpec);
        final int height = ContentMenu.getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        final int contentWidth = getChildMeasureSpec(widthMeasureSpec, 0, width);
        final int contentHeight = getChildMeasureSpec(heightMeasureSpec, 0, height);
        mContent.measure(contentWidth, contentHeight);
    }

    /**
     * Replaces any previous child, so only one child is ever held.
     */
    public void setContent(View v) {
        if (mContent != null) {
            removeView(mContent);
        }
        mContent = v;
        addView(mContent);
    }

    public void setOnDrawListener(OnDrawListener listener) {
        mOnDrawListener = listener;
    }

    public void setScrollScale(float s) {
        this.mScrollScale = s;
        requestLayout();
    }
}
