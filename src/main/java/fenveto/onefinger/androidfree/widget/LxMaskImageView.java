/*
 * Draws the image, then a bitmap decoded from the color_mask drawable over it at the view's
 * top-left corner, unscaled. Any change in drawable state makes the view redraw.
 */
package fenveto.onefinger.androidfree.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import fenveto.onefinger.androidfree.R;

public class LxMaskImageView extends ImageView {

    /**
     * Decoded from resources in init. onDraw skips it when it is null or recycled.
     */
    private Bitmap mMask;
    private Context mContext;

    public LxMaskImageView(Context context) {
        this(context, null);
        mContext = context;
        init();
    }

    public LxMaskImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
        init();
    }

    public LxMaskImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Set before init, which reads it to reach the resources.
        mContext = context;
        init();
    }


    private void init() {
        mMask = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.color_mask);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first, so the mask ends up on top of it.
        super.onDraw(canvas);
        if (mMask != null && !mMask.isRecycled()) {
            Log.e("kkk", "draw");
            canvas.drawBitmap(mMask, 0, 0, null);
        } else {
            Log.e("kkk", "null");
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Forces onDraw to run again, so the mask is repainted after a state change.
        invalidate();
    }


}
