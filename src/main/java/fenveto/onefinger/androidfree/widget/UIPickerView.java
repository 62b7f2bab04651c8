package fenveto.onefinger.androidfree.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.widget.picker.OnWheelChangedListener;
import fenveto.onefinger.androidfree.widget.picker.OnWheelClickedListener;
import fenveto.onefinger.androidfree.widget.picker.OnWheelScrollListener;
import fenveto.onefinger.androidfree.widget.picker.adapter.WheelViewAdapter;

/**
 * A vertical wheel: shows the current item in the middle with two neighbours on each side
 * (empty items past either end). Dragging moves the current item one step per item height;
 * a tap reports the item under the finger.
 */
public class UIPickerView extends LinearLayout {

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();
    private final int touchSlop;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private final int visibleItems = 5;
    private boolean scrolling;
    private float downY;
    private float lastY;
    private float offset;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setCurrentItem(currentItem);
            rebuild();
        }
    };

    public UIPickerView(Context context) {
        this(context, null);
    }

    public UIPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        currentItem = 0;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to index (kept within the adapter's items) and tells the changing listeners. */
    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        int item = Math.max(0, Math.min(index, count - 1));
        if (item != currentItem && count > 0) {
            int old = currentItem;
            currentItem = item;
            rebuild();
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private int firstShown() {
        return currentItem - visibleItems / 2;
    }

    private void rebuild() {
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        for (int i = 0; i < visibleItems; i++) {
            int index = firstShown() + i;
            View convert = i < old.size() ? old.get(i) : null;
            addView(index >= 0 && index < count
                    ? viewAdapter.getItem(index, convert, this)
                    : viewAdapter.getEmptyItem(convert, this));
        }
        showOffset();
    }

    private void showOffset() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewAdapter == null || getChildCount() == 0) {
            return false;
        }
        int itemHeight = Math.max(1, getChildAt(0).getHeight());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                if (scrolling) {
                    offset += event.getY() - lastY;
                    // Dragging down brings earlier items to the middle, dragging up later ones.
                    while (offset >= itemHeight && currentItem > 0) {
                        offset -= itemHeight;
                        setCurrentItem(currentItem - 1);
                    }
                    while (offset <= -itemHeight && currentItem < viewAdapter.getItemsCount() - 1) {
                        offset += itemHeight;
                        setCurrentItem(currentItem + 1);
                    }
                    showOffset();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    offset = 0;
                    showOffset();
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    int index = firstShown() + (int) (event.getY() / itemHeight);
                    if (index >= 0 && index < viewAdapter.getItemsCount()) {
                        for (OnWheelClickedListener listener : clickingListeners) {
                            listener.onItemClicked(this, index);
                        }
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
