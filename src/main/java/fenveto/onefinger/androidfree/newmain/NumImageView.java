package fenveto.onefinger.androidfree.newmain;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.util.AppUtils;

/**
 * App icon that can carry a round mark in its top-right corner, used to flag an app as chosen.
 */
public class NumImageView extends ImageView {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showCircle;

    public NumImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(AppUtils.getColor(context, R.color.num_circle));
        ringPaint.setColor(AppUtils.getColor(context, R.color.num_circle_ring));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(AppUtils.dp2px(1.5f));
    }

    public void setShowCircle(boolean show) {
        if (showCircle != show) {
            showCircle = show;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showCircle) {
            // The mark is an eighth of the shorter side across, inset by its ring.
            float radius = Math.min(getWidth(), getHeight()) / 8f;
            float inset = radius + ringPaint.getStrokeWidth();
            float cx = getWidth() - getPaddingRight() - inset;
            float cy = getPaddingTop() + inset;
            canvas.drawCircle(cx, cy, radius, fillPaint);
            canvas.drawCircle(cx, cy, radius, ringPaint);
        }
    }
}
