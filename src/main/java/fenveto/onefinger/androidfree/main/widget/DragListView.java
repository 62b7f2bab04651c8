package fenveto.onefinger.androidfree.main.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

/**
 * ListView whose rows are reordered by long-pressing one and dragging it. The lifted row follows
 * the finger as an image while its own place stays empty (adapters hide the row at
 * mHidePosition). Each time the finger passes the next row that can trade places, the listener's
 * reorderItems moves the data one such step, so a row never jumps over more than the fixed rows
 * between. Near the top or bottom edge the list scrolls by itself.
 */
public class DragListView extends ListView {

    private static final int SCROLL_STEP = 20;
    private static final int SCROLL_DELAY = 25;
    private static final int DRAG_ALPHA = 200;

    public interface Listener {
        /**
         * Positions are adapter positions, headers not counted.
         */
        void reorderItems(int originalPosition, int newPosition);

        /**
         * A drag has started on the row at this adapter position.
         */
        void longClick(int position);
    }

    /**
     * List position, headers counted, of the row being dragged, or INVALID_POSITION.
     */
    public int mHidePosition = INVALID_POSITION;

    private final Set<Integer> fixations = new HashSet<>();
    private final int touchSlop;
    private final Paint dragPaint = new Paint();
    private Listener listener;

    private boolean dragging;
    private Bitmap dragBitmap;
    /**
     * Distance from the top of the lifted row to the finger.
     */
    private int dragOffsetY;
    private int dragLeft;
    private int downPosition;
    private int downX;
    private int downY;
    private int lastY;

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            startDrag(downPosition);
        }
    };

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            int band = getHeight() / 6;
            int dy = lastY < band ? -SCROLL_STEP : lastY > getHeight() - band ? SCROLL_STEP : 0;
            if (dy != 0) {
                smoothScrollBy(dy, SCROLL_DELAY);
                moveTo(lastY);
                postDelayed(this, SCROLL_DELAY);
            }
        }
    };

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragPaint.setAlpha(DRAG_ALPHA);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Marks a list position (headers counted) as fixed: it can neither be dragged nor trade
     * places.
     */
    public void addFixationIndex(int position) {
        fixations.add(position);
    }

    /**
     * Whether the row at this list position (headers counted) is a data row that is not fixed.
     */
    public boolean canExchange(int position) {
        return position >= getHeaderViewsCount() && position < getCount() - getFooterViewsCount()
                && !fixations.contains(position);
    }

    /**
     * Refreshes the adapter set on this list, looking through the wrapper that headers add.
     */
    public void notifyDataSetChanged() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                downPosition = pointToPosition(x, y);
                if (listener != null && canExchange(downPosition)) {
                    postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                    removeCallbacks(longPress);
                }
                break;
            default:
                removeCallbacks(longPress);
                break;
        }
        lastY = y;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once dragging, rows (widgets among them) get a cancel and the list takes the gesture.
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo((int) ev.getY());
                removeCallbacks(autoScroll);
                post(autoScroll);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
        }
        return true;
    }

    private void startDrag(int position) {
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return;
        }
        dragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(dragBitmap));
        dragLeft = row.getLeft();
        dragOffsetY = downY - row.getTop();
        dragging = true;
        mHidePosition = position;

        // The list's own press, scroll and click handling for this gesture is called off.
        MotionEvent cancel = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL, downX, downY, 0);
        super.onTouchEvent(cancel);
        cancel.recycle();
        getParent().requestDisallowInterceptTouchEvent(true);
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

        listener.longClick(position - getHeaderViewsCount());
        notifyDataSetChanged();
        invalidate();
    }

    /**
     * Steps the dragged row towards the row under y, one exchangeable row at a time.
     */
    private void moveTo(int y) {
        invalidate();
        int target = pointToPosition(getWidth() / 2, y);
        if (target == INVALID_POSITION || target == mHidePosition) {
            return;
        }
        int direction = target > mHidePosition ? 1 : -1;
        boolean moved = false;
        for (int i = mHidePosition + direction; i != target + direction; i += direction) {
            if (canExchange(i)) {
                listener.reorderItems(mHidePosition - getHeaderViewsCount(), i - getHeaderViewsCount());
                mHidePosition = i;
                moved = true;
            }
        }
        if (moved) {
            notifyDataSetChanged();
        }
    }

    private void stopDrag() {
        removeCallbacks(autoScroll);
        dragging = false;
        mHidePosition = INVALID_POSITION;
        dragBitmap.recycle();
        dragBitmap = null;
        notifyDataSetChanged();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging) {
            canvas.drawBitmap(dragBitmap, dragLeft, lastY - dragOffsetY, dragPaint);
        }
    }
}
