package org.valrerel.android.demo.fastscroller;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SectionIndexer;

import org.valrerel.android.demo.fastscroller.calculation.progress.TouchableScrollProgressCalculator;
import org.valrerel.android.demo.fastscroller.sectionindicator.AbsSectionIndicator;

/**
 * A fast scroller: a bar and a handle. Touching the bar moves the handle under the finger, scrolls
 * the RecyclerView to the matching item, shows the section indicator for that item and reports
 * the progress to the OnScrollBarMoveListener. Scrolling the list moves the handle through the
 * listener from getOnScrollListener.
 */
public abstract class AbsRecyclerViewFastScroller extends FrameLayout implements RecyclerViewScroller {

    /** Told the progress (0..1) each time a touch on this scroller's bar moves it. */
    public interface OnScrollBarMoveListener {
        void onScroll(float scrollProgress);
    }

    protected final View mBar;
    protected final View mHandle;
    private RecyclerView mRecyclerView;
    private AbsSectionIndicator mSectionIndicator;
    private OnScrollBarMoveListener mOnScrollBarMoveListener;
    private RecyclerView.OnScrollListener mOnScrollListener;
    // Set while the handle shows a touched position (on this bar or mirrored from another
    // scroller); list scrolls then leave the handle alone until the user drags the list itself.
    private boolean mHandleSetByTouch;

    public AbsRecyclerViewFastScroller(Context context) {
        this(context, null);
    }

    public AbsRecyclerViewFastScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsRecyclerViewFastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AbsRecyclerViewFastScroller, defStyleAttr, 0);
        int layoutId = a.getResourceId(R.styleable.AbsRecyclerViewFastScroller_rfs_fast_scroller_layout, getLayoutResourceId());
        LayoutInflater.from(context).inflate(layoutId, this, true);
        mBar = findViewById(R.id.scroll_bar);
        mHandle = findViewById(R.id.scroll_handle);
        applyBackground(mBar, a, R.styleable.AbsRecyclerViewFastScroller_rfs_barBackground, R.styleable.AbsRecyclerViewFastScroller_rfs_barColor);
        applyBackground(mHandle, a, R.styleable.AbsRecyclerViewFastScroller_rfs_handleBackground, R.styleable.AbsRecyclerViewFastScroller_rfs_handleColor);
        a.recycle();

        mBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (mSectionIndicator != null) {
                        mSectionIndicator.animateTo(1f);
                    }
                }
                float progress = getScrollProgressCalculator().calculateScrollProgress(event);
                moveFastScrollerForTouch(progress);
                moveHandleToPosition(progress);
                if (mOnScrollBarMoveListener != null) {
                    mOnScrollBarMoveListener.onScroll(progress);
                }
                if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mSectionIndicator != null) {
                    mSectionIndicator.animateTo(0f);
                }
                return true;
            }
        });
    }

    private static void applyBackground(View view, TypedArray a, int backgroundIndex, int colorIndex) {
        if (a.hasValue(backgroundIndex)) {
            ViewCompat.setBackground(view, a.getDrawable(backgroundIndex));
        } else if (a.hasValue(colorIndex)) {
            view.setBackgroundColor(a.getColor(colorIndex, 0));
        }
    }

    /** The layout holding the scroll_bar and scroll_handle views, used unless rfs_fast_scroller_layout is set. */
    protected abstract int getLayoutResourceId();

    /** Null until the scroller has been laid out. */
    protected abstract TouchableScrollProgressCalculator getScrollProgressCalculator();

    /** Puts the handle at the given progress, 0 at the start of the bar and 1 at its end. */
    public abstract void moveHandleToPosition(float scrollProgress);

    public void setOnScrollBarListener(OnScrollBarMoveListener listener) {
        this.mOnScrollBarMoveListener = listener;
    }

    @Override
    public void setRecyclerView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    public void setSectionIndicator(AbsSectionIndicator sectionIndicator) {
        this.mSectionIndicator = sectionIndicator;
    }

    public void setHandleBackground(Drawable drawable) {
        ViewCompat.setBackground(mHandle, drawable);
    }

    /**
     * Scrolls the list and updates the section indicator as a touch at this progress would, but
     * without telling the OnScrollBarMoveListener, so two scrollers can mirror each other's
     * touches. The handle is moved by moveHandleToPosition.
     */
    public void moveFastScrollerForTouch(float scrollProgress) {
        mHandleSetByTouch = true;
        scrollTo(scrollProgress, true);
    }

    /** Scrolls to the item at the progress through the adapter and shows its section. */
    @Override
    public void scrollTo(float progress, boolean immediate) {
        int itemCount = mRecyclerView.getAdapter().getItemCount();
        if (itemCount == 0) {
            return;
        }
        progress = Math.max(0f, Math.min(1f, progress));
        int position = Math.round(progress * (itemCount - 1));
        if (immediate) {
            mRecyclerView.scrollToPosition(position);
        } else {
            mRecyclerView.smoothScrollToPosition(position);
        }
        updateSectionIndicator(position, progress);
    }

    @SuppressWarnings("unchecked")
    private void updateSectionIndicator(int position, float progress) {
        if (mSectionIndicator == null) {
            return;
        }
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter instanceof SectionIndexer) {
            SectionIndexer indexer = (SectionIndexer) adapter;
            mSectionIndicator.setSection(indexer.getSections()[indexer.getSectionForPosition(position)]);
        }
        mSectionIndicator.setProgress(progress);
    }

    /** Add to the RecyclerView so the handle follows the list's own scrolling. */
    @Override
    public RecyclerView.OnScrollListener getOnScrollListener() {
        if (mOnScrollListener == null) {
            mOnScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        mHandleSetByTouch = false;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    TouchableScrollProgressCalculator calculator = getScrollProgressCalculator();
                    if (mHandleSetByTouch || calculator == null) {
                        return;
                    }
                    float progress = calculator.calculateScrollProgress(recyclerView);
                    // A NaN progress puts the handle at the start.
                    moveHandleToPosition(Float.isNaN(progress) ? 0f : progress);
                }
            };
        }
        return mOnScrollListener;
    }
}
