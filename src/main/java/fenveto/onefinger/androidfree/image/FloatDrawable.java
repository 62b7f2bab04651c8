/*
 * Draws a crop frame from the drawable's bounds: a 1dp white outline plus four separate 4dp-thick
 * L-shaped corner handles. The constructor turns density-independent sizes into pixels once, and
 * draw() rebuilds the shared corner path from the current bounds on every call. Alpha and colour
 * filter always go to both paints together, so the outline and the handles change as one.
 */
package fenveto.onefinger.androidfree.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The crop frame CropImageView draws: a thin line round the bounds and a thick L-shaped handle in
 * each corner. A handle is getBorderWidth() by getBorderHeight(), the size of the corner zone that
 * CropImageView.getTouch treats as a resize grip.
 */
public class FloatDrawable extends Drawable {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path corners = new Path();
    private final int borderWidth;
    private final int borderHeight;

    public FloatDrawable(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // 30dp rounded to the nearest pixel, for example density 2.0 gives 60.5 truncated to 60,
        // and density 1.5 gives 45.5 truncated to 45.
        borderWidth = (int) (30 * density + 0.5f);
        borderHeight = borderWidth;

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        // A stroke width of density pixels is 1dp.
        linePaint.setStrokeWidth(density);

        cornerPaint.setStyle(Paint.Style.STROKE);
        // The miter join gives each L a square outer corner where its two arms meet.
        cornerPaint.setStrokeJoin(Paint.Join.MITER);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(4 * density);
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getBorderHeight() {
        return borderHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.drawRect(b, linePaint);

        // The handles are inset by half their stroke, so they lie wholly inside the box.
        float inset = cornerPaint.getStrokeWidth() / 2;
        // Example at density 2: the stroke is 8, so the inset is 4 and l is b.left + 4. With a
        // borderWidth of 60, w is 56, so the arm ends at b.left + 60, exactly borderWidth from the
        // box edge.
        float l = b.left + inset, t = b.top + inset, r = b.right - inset, btm = b.bottom - inset;
        float w = borderWidth - inset, h = borderHeight - inset;
        // The path is a reused field, so without this reset the handles from earlier draws would
        // pile up in it.
        corners.reset();
        // Each corner starts with moveTo, so it is its own subpath and no stroke joins one corner
        // to the next. The order is top-left, top-right, bottom-right, bottom-left.
        corners.moveTo(l, t + h);
        corners.lineTo(l, t);
        corners.lineTo(l + w, t);
        corners.moveTo(r - w, t);
        corners.lineTo(r, t);
        corners.lineTo(r, t + h);
        corners.moveTo(r, btm - h);
        corners.lineTo(r, btm);
        corners.lineTo(r - w, btm);
        corners.moveTo(l + w, btm);
        corners.lineTo(l, btm);
        corners.lineTo(l, btm - h);
        canvas.drawPath(corners, cornerPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        linePaint.setAlpha(alpha);
        cornerPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        linePaint.setColorFilter(colorFilter);
        cornerPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Only thin outlines are painted and the rest of the bounds stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
