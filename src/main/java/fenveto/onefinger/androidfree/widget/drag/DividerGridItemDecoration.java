/*
 * getItemOffsets reserves a strip size pixels wide at each cell's right and bottom, and onDraw
 * paints those strips in the divider colour. Each line is shifted by its child's translation, so
 * it follows a cell that is moving.
 */
package fenveto.onefinger.androidfree.widget.drag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import fenveto.onefinger.androidfree.R;

/**
 * Draws a thin line below and to the right of every grid cell.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;

    public DividerGridItemDecoration(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.drag_divider));
        // The line is one dp wide, rounded, and never under one pixel. A density of 2.75 gives 3
        // px; a density of 0.4 rounds to 0 and is raised to 1.
        size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every cell gets the same offsets, including those in the last row and column.
        outRect.set(0, 0, size, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            float left = child.getLeft() + child.getTranslationX();
            float top = child.getTop() + child.getTranslationY();
            float right = child.getRight() + child.getTranslationX();
            float bottom = child.getBottom() + child.getTranslationY();
            // Bottom line, then right line, both in the offsets getItemOffsets leaves.
            c.drawRect(left, bottom, right + size, bottom + size, paint);
            // The right line stops at the cell's bottom because the bottom line already covers the
            // corner square.
            c.drawRect(right, top, right + size, bottom, paint);
        }
    }
}
