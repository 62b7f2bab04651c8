/*
 * Rebuilds the clip path from the current size on every onDraw, so size changes need no extra
 * handling; setRound only stores the flag and redraws.
 */
package fenveto.onefinger.androidfree.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import fenveto.onefinger.androidfree.util.AppUtils;

/**
 * ImageView whose drawing is clipped to a circle (setRound(true)) or to a rectangle with rounded
 * corners (the default).
 */
public class RoundImageView extends ImageView {

    private static final float CORNER_DP = 12;

    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private boolean round;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRound(boolean round) {
        this.round = round;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        if (round) {
            // The radius is half the shorter side, so a 100x60 view gets a circle of radius 30
            // centred at (50, 30).
            clip.addCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2,
                    Path.Direction.CW);
        } else {
            float corner = AppUtils.dp2px(CORNER_DP);
            clip.addRoundRect(bounds, corner, corner, Path.Direction.CW);
        }
        // Restoring to this save count keeps the clip from affecting anything drawn after the
        // image.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
