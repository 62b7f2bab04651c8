package fenveto.onefinger.androidfree.main.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.IMAGE;
import fenveto.onefinger.androidfree.util.AppUtils;

/**
 * ImageView for wallpapers. Over the image it can draw a blurred copy of it (showBlurImage), let
 * that copy fade out and back in over and over while the screen is idle (showRepeatBtn, ended by
 * stopRepeatBtn), or shade it darker towards the bottom (setImageForShader).
 */
public class BlurImageView extends ImageView {

    /**
     * The radius ImageUtil uses for the stored ".blur.jpg" copies, so both look alike.
     */
    private static final float BLUR_RADIUS = 32.0f;
    private static final int REPEAT_DURATION = 2000;

    private Bitmap image;
    private BitmapDrawable blur;
    private int blurAlpha = 255;
    private ValueAnimator repeat;
    private Paint shadePaint;

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        reset();
        image = bitmap;
        setImageBitmap(bitmap);
    }

    /**
     * Takes a drawable or a color resource.
     */
    public void setImage(int resId) {
        reset();
        image = null;
        setImageResource(resId);
    }

    public void setImageForShader(Bitmap bitmap) {
        setImage(bitmap);
        shadePaint = new Paint();
        invalidate();
    }

    /**
     * Covers the image with a blurred copy of it. Does nothing when the image was set from a
     * resource or is null.
     */
    public void showBlurImage() {
        if (image == null) {
            return;
        }
        blur = new BitmapDrawable(getResources(), IMAGE.blur(image, BLUR_RADIUS));
        blurAlpha = 255;
        invalidate();
    }

    /**
     * Starts fading the blurred copy out and in again, showing the sharp image in between, until
     * stopRepeatBtn. Needs showBlurImage first.
     */
    public void showRepeatBtn() {
        if (blur == null || repeat != null) {
            return;
        }
        repeat = ValueAnimator.ofInt(255, 0);
        repeat.setDuration(REPEAT_DURATION);
        repeat.setRepeatMode(ValueAnimator.REVERSE);
        repeat.setRepeatCount(ValueAnimator.INFINITE);
        repeat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                blurAlpha = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        repeat.start();
    }

    /**
     * Ends the fading and shows the blurred copy fully again.
     */
    public void stopRepeatBtn() {
        if (repeat != null) {
            repeat.cancel();
            repeat = null;
            blurAlpha = 255;
            invalidate();
        }
    }

    private void reset() {
        stopRepeatBtn();
        blur = null;
        shadePaint = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRepeatBtn();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (blur != null && blurAlpha > 0 && drawable != null) {
            // Drawn with the same padding, matrix and bounds ImageView uses for the image, so the
            // copy lies exactly over it.
            int save = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            canvas.concat(getImageMatrix());
            blur.setBounds(drawable.getBounds());
            blur.setAlpha(blurAlpha);
            blur.draw(canvas);
            canvas.restoreToCount(save);
        }
        if (shadePaint != null) {
            // Clear over the upper half, darkening to blur_shade at the bottom edge. It is drawn
            // on the visible area, so it stays put when the content is scrolled.
            if (shadePaint.getShader() == null) {
                shadePaint.setShader(new LinearGradient(0, getHeight() / 2f, 0, getHeight(),
                        0, AppUtils.getColor(getContext(), R.color.blur_shade), Shader.TileMode.CLAMP));
            }
            int save = canvas.save();
            canvas.translate(getScrollX(), getScrollY());
            canvas.drawRect(0, 0, getWidth(), getHeight(), shadePaint);
            canvas.restoreToCount(save);
        }
    }
}
