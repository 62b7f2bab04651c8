package fenveto.onefinger.androidfree.main;

import android.content.Context;
import android.util.AttributeSet;

import fenveto.onefinger.androidfree.newmain.LxAppsGridView;

import org.json.JSONArray;

/**
 * MainActivity's app grid: LxAppsGridView's header row, drag and drop and side drawers. Here an
 * app dropped elsewhere in the grid stays where the adapter's preview put it, because MainActivity's
 * onSwat only saves the new order of the list the adapter already shows.
 */
public class MainAppsGridView extends LxAppsGridView {

    /**
     * Cells of the header row, as in LxAppsGridView and MainAppsAdapter.
     */
    private static final int HEADERS = 3;

    public interface AppsGridViewAdapter extends LxAppsGridView.AppsGridViewAdapter {
        /**
         * Every app may be dragged and dragged onto.
         */
        @Override
        default boolean checkDrag(int index) {
            return true;
        }
    }

    public interface OnLongPressListener extends LxAppsGridView.OnLongPressListener {
    }

    public interface OnDragListener extends LxAppsGridView.OnDragListener {
    }

    public interface ScrollViewListener {
        /**
         * y is how far the content has scrolled from its top; x is always 0.
         */
        void onScrollChanged(MainAppsGridView scrollView, int x, int y);
    }

    /**
     * The app IDs MainActivity was opened with, or null.
     */
    JSONArray appIDs;

    public MainAppsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDatas(JSONArray appIDs) {
        this.appIDs = appIDs;
    }

    /**
     * LxAppsGridView takes the preview back before onSwat; it is made again here before the
     * listener saves it.
     */
    @Override
    public void setOnDragListener(final LxAppsGridView.OnDragListener listener) {
        super.setOnDragListener(new LxAppsGridView.OnDragListener() {
            @Override
            public void onSwat(int fromPosition, int toPosition) {
                ((AppsGridViewAdapter) getAdapter()).reorderItems(fromPosition + HEADERS, toPosition + HEADERS);
                listener.onSwat(fromPosition, toPosition);
            }

            @Override
            public void onDraging(int drawer) {
                listener.onDraging(drawer);
            }

            @Override
            public void onDraged(int drawer, int index, float x, float y) {
                listener.onDraged(drawer, index, x, y);
            }

            @Override
            public void onDrag(int drawer, int x, int y) {
                listener.onDrag(drawer, x, y);
            }

            @Override
            public void onUnDrag(int drawer) {
                listener.onUnDrag(drawer);
            }
        });
    }

    public void setOnScrollViewListener(final ScrollViewListener listener) {
        super.setOnScrollViewListener(new LxAppsGridView.ScrollViewListener() {
            @Override
            public void onScrollChanged(LxAppsGridView v, int l, int t) {
                listener.onScrollChanged(MainAppsGridView.this, l, t);
            }
        });
    }
}
