package fenveto.onefinger.androidfree.widget.drag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView that can show whole-width rows above (addHeaderView) and below (addFooterView) the
 * adapter's cells. Each such row takes all the columns: its first cell holds the view, measured
 * to the grid's full width, and the other cells are empty and just as tall. The adapter's last
 * row is filled up with hidden cells before the footers.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private RowAdapter rowAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        headers.add(new FullWidthRow(getContext(), view));
        if (rowAdapter != null) {
            rowAdapter.notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        footers.add(new FullWidthRow(getContext(), view));
        if (rowAdapter != null) {
            rowAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (rowAdapter != null) {
            rowAdapter.release();
        }
        rowAdapter = adapter == null ? null : new RowAdapter(adapter);
        super.setAdapter(rowAdapter);
    }

    private int columns() {
        return Math.max(1, getNumColumns());
    }

    /** Holds a header or footer and measures it across the grid's whole content width. */
    private class FullWidthRow extends FrameLayout {
        FullWidthRow(Context context, View view) {
            super(context);
            addView(view);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** An empty cell beside a full-width row, as tall as that row. */
    private static class EmptyCell extends View {
        private final View row;

        EmptyCell(Context context, View row) {
            super(context);
            this.row = row;
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), row.getMeasuredHeight());
        }
    }

    private class RowAdapter extends BaseAdapter {
        private final ListAdapter inner;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        RowAdapter(ListAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(observer);
        }

        void release() {
            inner.unregisterDataSetObserver(observer);
        }

        private int headerCells() {
            return headers.size() * columns();
        }

        /** The adapter's items plus the empty cells that complete their last row. */
        private int itemCells() {
            int count = inner.getCount();
            int cols = columns();
            return (count + cols - 1) / cols * cols;
        }

        @Override
        public int getCount() {
            return headerCells() + itemCells() + footers.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            int item = position - headerCells();
            return item >= 0 && item < inner.getCount() ? inner.getItem(item) : null;
        }

        @Override
        public long getItemId(int position) {
            int item = position - headerCells();
            return item >= 0 && item < inner.getCount() ? inner.getItemId(item) : -1;
        }

        @Override
        public boolean isEnabled(int position) {
            int item = position - headerCells();
            return item >= 0 && item < inner.getCount() && inner.isEnabled(item);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int item = position - headerCells();
            return item >= 0 && item < inner.getCount() ? inner.getItemViewType(item) : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cols = columns();
            if (position < headerCells()) {
                return cell(headers.get(position / cols), position % cols);
            }
            int item = position - headerCells();
            if (item < inner.getCount()) {
                return inner.getView(item, convertView, parent);
            }
            if (item < itemCells()) {
                // Fills the last item row with a hidden copy of the last item, so the row keeps
                // the items' height (the grid starts the next row below its last cell).
                View filler = inner.getView(inner.getCount() - 1, null, parent);
                filler.setVisibility(INVISIBLE);
                return filler;
            }
            int footer = item - itemCells();
            return cell(footers.get(footer / cols), footer % cols);
        }

        private View cell(View row, int column) {
            return column == 0 ? row : new EmptyCell(getContext(), row);
        }
    }
}
