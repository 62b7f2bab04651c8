package fenveto.onefinger.androidfree.newmain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import fenveto.onefinger.androidfree.util.AppUtils;

/**
 * The home screen's app grid. Its first HEADERS cells form the header row, MARGIN_TOP high; apps
 * follow, so app index = position - HEADERS.
 *
 * Long-pressing an app lifts it: an image of it follows the finger above every other view, and
 * its cell is hidden through the adapter. Over other cells it moves there in the adapter as a
 * preview; on release the preview is undone and the listener's onSwat makes the move in the
 * data the adapter shows. Taken to the left or right screen edge, it enters that side's drawer
 * (1 left, 2 right) until brought back past the middle; onDraging reports each change (0 for
 * none), onDrag the finger while in a drawer, and onDraged the drop. Released without having
 * moved, it counts as a plain long press and goes to the OnLongPressListener.
 */
public class LxAppsGridView extends GridView {

    private static final int HEADERS = 3;
    private static final int SCROLL_STEP = 20;
    private static final int SCROLL_DELAY = 25;

    /**
     * Height of the header row in pixels.
     */
    public int MARGIN_TOP;
    /**
     * Set while the header is in edit mode.
     */
    public boolean isHeaderPress;

    public interface AppsGridViewAdapter {
        /**
         * Moves the item at oldPosition to newPosition, shifting those between. Grid positions.
         */
        void reorderItems(int oldPosition, int newPosition);

        /**
         * Whether the item at this grid position may be dragged, or dragged onto.
         */
        boolean checkDrag(int index);

        /**
         * Hides the cell at this grid position and redraws; INVALID_POSITION hides none.
         */
        void setHideItem(int hidePosition);
    }

    public interface OnLongPressListener {
        /**
         * index is the app index.
         */
        void onLongPress(int index);
    }

    public interface OnDragListener {
        /**
         * An app was dropped elsewhere in the grid. App indexes.
         */
        void onSwat(int fromPosition, int toPosition);

        /**
         * The drag entered a drawer, or left it when drawer is 0.
         */
        void onDraging(int drawer);

        /**
         * The drag ended in this drawer (0 for none). index is the dragged app's index; x and y
         * are in the coordinates of this grid's parent.
         */
        void onDraged(int drawer, int index, float x, float y);

        /**
         * The finger moved within a drawer, at these screen coordinates.
         */
        void onDrag(int drawer, int x, int y);

        /**
         * The finger left this drawer, or was lifted in it.
         */
        void onUnDrag(int drawer);
    }

    public interface ScrollViewListener {
        /**
         * t is how far the content has scrolled from its top; l is always 0.
         */
        void onScrollChanged(LxAppsGridView v, int l, int t);
    }

    private OnLongPressListener longPressListener;
    private OnDragListener dragListener;
    private ScrollViewListener scrollViewListener;
    private int lastScroll = -1;

    private final int touchSlop;
    private final int edge = AppUtils.dp2px(24);
    private final WindowManager windowManager;
    private WindowManager.LayoutParams dragParams;
    private ImageView dragImage;

    private boolean dragging;
    private boolean moved;
    private int startPosition;
    private int dragPosition;
    private int drawer;
    private int downPosition;
    private int downRawX;
    private int downRawY;
    private int lastX;
    private int lastY;
    private int lastRawX;
    private int lastRawY;
    /**
     * Finger position within the lifted image.
     */
    private int offsetX;
    private int offsetY;

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            startDrag(downPosition);
        }
    };

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            int band = getHeight() / 8;
            int dy = lastY < band ? -SCROLL_STEP : lastY > getHeight() - band ? SCROLL_STEP : 0;
            if (dy != 0 && drawer == 0) {
                smoothScrollBy(dy, SCROLL_DELAY);
                moveItem(lastX, lastY);
                postDelayed(this, SCROLL_DELAY);
            }
        }
    };

    public LxAppsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Also called after every layout pass; only real changes are reported.
                int scroll = getScrollOffset();
                if (scroll != lastScroll && scrollViewListener != null) {
                    lastScroll = scroll;
                    scrollViewListener.onScrollChanged(LxAppsGridView.this, 0, scroll);
                }
            }
        });
    }

    public void setOnLongPressListener(OnLongPressListener listener) {
        longPressListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        dragListener = listener;
    }

    public void setOnScrollViewListener(ScrollViewListener listener) {
        scrollViewListener = listener;
    }

    /**
     * Header row first, then rows as high as the first visible cell.
     */
    private int getScrollOffset() {
        View first = getChildAt(0);
        if (first == null) {
            return 0;
        }
        int spacing = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? getVerticalSpacing() : 0;
        int row = getFirstVisiblePosition() / getNumColumns();
        int scroll = getPaddingTop() - first.getTop();
        if (row > 0) {
            scroll += MARGIN_TOP + spacing + (row - 1) * (first.getHeight() + spacing);
        }
        return scroll;
    }

    private AppsGridViewAdapter apps() {
        return (AppsGridViewAdapter) getAdapter();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        lastX = (int) ev.getX();
        lastY = (int) ev.getY();
        lastRawX = (int) ev.getRawX();
        lastRawY = (int) ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = lastRawX;
                downRawY = lastRawY;
                downPosition = pointToPosition(lastX, lastY);
                if (downPosition >= HEADERS && apps().checkDrag(downPosition)) {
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

    private boolean farFromDown() {
        return Math.abs(lastRawX - downRawX) > touchSlop || Math.abs(lastRawY - downRawY) > touchSlop;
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
                dragTo();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drop(ev.getX() + getLeft(), ev.getY() + getTop());
                break;
        }
        return true;
    }

    private void startDrag(int position) {
        View cell = getChildAt(position - getFirstVisiblePosition());
        if (cell == null) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(bitmap));
        int[] location = new int[2];
        cell.getLocationOnScreen(location);
        offsetX = lastRawX - location[0];
        offsetY = lastRawY - location[1];

        // A window of its own keeps the image above the side bars that open during the drag.
        dragImage = new ImageView(getContext());
        dragImage.setImageBitmap(bitmap);
        dragParams = new WindowManager.LayoutParams();
        dragParams.gravity = Gravity.TOP | Gravity.LEFT;
        dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dragParams.format = PixelFormat.TRANSLUCENT;
        dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        dragParams.x = location[0];
        dragParams.y = location[1];
        windowManager.addView(dragImage, dragParams);

        dragging = true;
        moved = false;
        drawer = 0;
        startPosition = position;
        dragPosition = position;
        apps().setHideItem(position);

        // The grid's own press, scroll and click handling for this gesture is called off, and
        // parents such as the side menu may not take the gesture over.
        MotionEvent cancel = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL, lastX, lastY, 0);
        super.onTouchEvent(cancel);
        cancel.recycle();
        getParent().requestDisallowInterceptTouchEvent(true);
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }

    private void dragTo() {
        dragParams.x = lastRawX - offsetX;
        dragParams.y = lastRawY - offsetY;
        windowManager.updateViewLayout(dragImage, dragParams);
        if (farFromDown()) {
            moved = true;
        }

        int newDrawer = drawerAt(lastRawX);
        if (newDrawer != drawer) {
            if (dragListener != null) {
                if (drawer != 0) {
                    dragListener.onUnDrag(drawer);
                }
                dragListener.onDraging(newDrawer);
            }
            drawer = newDrawer;
        }
        if (drawer != 0) {
            removeCallbacks(autoScroll);
            if (dragListener != null) {
                dragListener.onDrag(drawer, lastRawX, lastRawY);
            }
        } else {
            moveItem(lastX, lastY);
            removeCallbacks(autoScroll);
            post(autoScroll);
        }
    }

    /**
     * A drawer is entered at its screen edge and left past the middle of the screen.
     */
    private int drawerAt(int rawX) {
        int width = getResources().getDisplayMetrics().widthPixels;
        switch (drawer) {
            case 1:
                return rawX < width / 2 ? 1 : 0;
            case 2:
                return rawX > width / 2 ? 2 : 0;
            default:
                return rawX < edge ? 1 : rawX > width - edge ? 2 : 0;
        }
    }

    private void moveItem(int x, int y) {
        int position = pointToPosition(x, y);
        if (position >= HEADERS && position != dragPosition && apps().checkDrag(position)) {
            apps().reorderItems(dragPosition, position);
            apps().setHideItem(position);
            dragPosition = position;
        }
    }

    private void drop(float x, float y) {
        removeCallbacks(autoScroll);
        windowManager.removeView(dragImage);
        dragImage = null;
        dragging = false;

        AppsGridViewAdapter apps = apps();
        if (dragListener != null) {
            if (dragPosition != startPosition) {
                apps.reorderItems(dragPosition, startPosition);
            }
            if (drawer != 0) {
                dragListener.onUnDrag(drawer);
            } else if (dragPosition != startPosition) {
                dragListener.onSwat(startPosition - HEADERS, dragPosition - HEADERS);
            }
            dragListener.onDraged(drawer, startPosition - HEADERS, x, y);
        }
        if (!moved && longPressListener != null) {
            longPressListener.onLongPress(startPosition - HEADERS);
        }
        apps.setHideItem(INVALID_POSITION);
    }
}
