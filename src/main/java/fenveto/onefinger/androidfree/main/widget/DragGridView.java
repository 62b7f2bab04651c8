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
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView whose cells are reordered by long-pressing one and dragging it. The lifted cell follows
 * the finger as an image while its own place stays empty (adapters hide the cell at
 * mHidePosition). Each time the finger enters another cell, the listener's reorderItems moves the
 * data there. A long press released without moving goes to the listener's longClick instead.
 */
public class DragGridView extends GridView {

    private static final int DRAG_ALPHA = 200;

    public interface Listener {
        /**
         * Moves the item at originalPosition to newPosition, shifting those between.
         */
        void reorderItems(int originalPosition, int newPosition);

        /**
         * The cell at this position was long-pressed and let go without being moved.
         */
        void longClick(int position);
    }

    /**
     * Position of the cell being dragged, or INVALID_POSITION.
     */
    public int mHidePosition = INVALID_POSITION;

    private final int touchSlop;
    private final Paint dragPaint = new Paint();
    private Listener listener;

    private boolean dragging;
    private boolean moved;
    private Bitmap dragBitmap;
    /**
     * Finger position within the lifted cell.
     */
    private int dragOffsetX;
    private int dragOffsetY;
    private int downPosition;
    private int downX;
    private int downY;
    private int lastX;
    private int lastY;

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            startDrag(downPosition);
        }
    };

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragPaint.setAlpha(DRAG_ALPHA);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void notifyDataSetChanged() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    private boolean farFromDown() {
        return Math.abs(lastX - downX) > touchSlop || Math.abs(lastY - downY) > touchSlop;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        lastX = (int) ev.getX();
        lastY = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX;
                downY = lastY;
                downPosition = pointToPosition(downX, downY);
                if (listener != null && downPosition != INVALID_POSITION) {
                    postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && farFromDown()) {
                    removeCallbacks(longPress);
                }
                break;
            default:
                removeCallbacks(longPress);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (farFromDown()) {
                    moved = true;
                }
                moveTo(lastX, lastY);
                break;
            case MotionEvent.ACTION_UP:
                stopDrag(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag(false);
                break;
        }
        return true;
    }

    private void startDrag(int position) {
        View cell = getChildAt(position - getFirstVisiblePosition());
        if (cell == null) {
            return;
        }
        dragBitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(dragBitmap));
        dragOffsetX = downX - cell.getLeft();
        dragOffsetY = downY - cell.getTop();
        dragging = true;
        moved = false;
        mHidePosition = position;

        // The grid's own press, scroll and click handling for this gesture is called off.
        MotionEvent cancel = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL, downX, downY, 0);
        super.onTouchEvent(cancel);
        cancel.recycle();
        getParent().requestDisallowInterceptTouchEvent(true);
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

        notifyDataSetChanged();
        invalidate();
    }

    private void moveTo(int x, int y) {
        invalidate();
        int target = pointToPosition(x, y);
        if (target != INVALID_POSITION && target != mHidePosition) {
            listener.reorderItems(mHidePosition, target);
            mHidePosition = target;
            notifyDataSetChanged();
        }
    }

    /**
     * up is false for a cancelled gesture, which is never taken as a long click.
     */
    private void stopDrag(boolean up) {
        int position = mHidePosition;
        dragging = false;
        mHidePosition = INVALID_POSITION;
        dragBitmap.recycle();
        dragBitmap = null;
        notifyDataSetChanged();
        invalidate();
        if (up && !moved) {
            listener.longClick(position);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging) {
            canvas.drawBitmap(dragBitmap, lastX - dragOffsetX, lastY - dragOffsetY, dragPaint);
        }
    }
}
