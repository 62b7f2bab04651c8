/*
 * Hosts a single content view that is measured and laid out narrower than this group by the width
 * offset, and is moved by scrolling this group. The first layout scrolls to minus the layout
 * width, which places the content one full width to the right, out of view. After that,
 * scrollToOffset multiplies the parent's offset by mScrollScale and subtracts the layout width. A
 * content view must be set before measuring or layout, since both dereference it.
 */
package org.valrerel.module.lxmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class RightBehindMenu extends ViewGroup {
    private static final String TAG = RightBehindMenu.class.getSimpleName();
    private View mContent;
    private int mWidthOffset;
    int mLayoutWidth;
    private boolean mInitialized;
    private float mScrollScale = 1F;

    public RightBehindMenu(Context context) {
        super(context);
    }

    public RightBehindMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RightBehindMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Both width queries ignore their arguments and return the content view's current width.
     */
    public int getRightBehindWidth(View v){
        return  getRightBehindViewWidth();
    }

    public int getRightBehindWidthAt(View v, int page){
        return  getRightBehindViewWidth();
    }

    public View getRightContent() {
        return mContent;
    }

    public View getView() {
        return mContent;
    }

    /**
     * Example: width 1080, scale 0.533 and x = 1080 give sx = 576, so it scrolls to -504, showing
     * the content partly shifted in from the right.
     */
    public void scrollToOffset(View v, int x, int y){
        int sx= (int) (x*mScrollScale);
        scrollTo(sx - mLayoutWidth, y);
        setVisibility(VISIBLE);
    }

    public float getRightBehindMenuScrollX(){
        return getScrollX()-getRightBehindViewWidth();
    }

    public int getRightBehindViewWidth(){
        return mContent.getWidth();
    }

    /**
     * The content is laid out at the origin with the width offset cut from its right side;
     * mLayoutWidth is refreshed on every layout so scrollToOffset uses the current width.
     */
    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int height = b - t;
        mContent.layout(0, 0, width-mWidthOffset, height);
        mLayoutWidth = width;
        if (!mInitialized) {
            mInitialized = true;
            scrollTo(-width, 0);
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = RightBehindMenu.getDefaultSize(0, widthMeasureSpec);
        final int height = RightBehindMenu.getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The child is capped at the group's width minus the offset, matching the box given in
        // onLayout.
        final int contentWidth = getChildMeasureSpec(widthMeasureSpec, 0, width-mWidthOffset);
        final int contentHeight = getChildMeasureSpec(heightMeasureSpec, 0, height);
        mContent.measure(contentWidth, contentHeight);
    }

    /**
     * Replaces any previous content view, so the group holds at most one child.
     */
    public void setRightContent(View v) {
        if (mContent!=null){
            removeView(mContent);
        }
        mContent=v;
        addView(mContent);
    }

    public void setScrollScale(float s){
        this.mScrollScale=s;
        requestLayout();
    }

    public void setWidthOffset(int widthOffset) {
        mWidthOffset = widthOffset;
        requestLayout();
    }
}
