/*
 * A FrameLayout that shows a bitmap fitted inside it, with an overlay that dims everything outside
 * a crop box and lets one finger resize or move that box. On the first draw after setBitmap, the
 * overlay works out where the bitmap sits on screen (imgX, imgY, imgWidth, imgHeight), the scale
 * from view pixels to bitmap pixels, and the largest centered box of ratio _K that fits the image.
 * onTouchEvent uses getTouch to pick a corner or the inside of the box at ACTION_DOWN, then
 * rebuilds mDrawableFloat on each move, clamped to the displayed image. getCropImage maps
 * mDrawableFloat back through imgX/imgY and scale to cut the bitmap, so it needs that first draw
 * to have happened.
 */
package fenveto.onefinger.androidfree.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import fenveto.onefinger.androidfree.base.ACTIVITY;
import fenveto.onefinger.androidfree.main.widget.IconView;

public class CropImageView extends FrameLayout {

    /**
     * Size of the source bitmap in its own pixels, read on the first draw; getCropImage clamps the
     * crop to it.
     */
    float bitmapWidth;
    float bitmapHeight;
    /**
     * Size of the overlay view, taken on the first draw as the area the bitmap is fitted into.
     */
    float boxWidth;
    float boxHeight;
    /**
     * Where the fitted bitmap lies inside the overlay, in view pixels; corner drags and moves are
     * clamped to this rectangle, and getCropImage subtracts imgX/imgY.
     */
    float imgWidth;
    float imgHeight;
    float imgX;
    float imgY;
    /**
     * Bitmap pixels per view pixel; 2 means each on-screen pixel covers two bitmap pixels.
     */
    float scale;
    /**
     * Display size, less two IconView heights when lock is false, and its width to height ratio
     * _K; corner drags derive one side from the other with _K. All three are recomputed on every
     * draw.
     */
    float _WIDTH, _HEIGHT, _K;

    ImageView imageView;
    View view;
    DisplayMetrics dm;
    boolean lock;
    Bitmap bitmap;

    public CropImageView(Context context) {
        super(context);
        init(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected Context mContext;

    /**
     * Adds the ImageView first and the overlay second, so the overlay is drawn on top of the
     * image.
     */
    private void init(Context context) {
        mContext = context;
        dm = getResources().getDisplayMetrics();
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView);
        view = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                // Reread on every draw, so _K follows the current display metrics and lock value.
                _WIDTH = dm.widthPixels;
                _HEIGHT = dm.heightPixels;
                if (!lock)
                    _HEIGHT -= ACTIVITY.dp2px(IconView.HEIGHT * 2);
                _K = _WIDTH * 1f / _HEIGHT;
                // Layout is computed on the first draw after setBitmap, so bitmap must already be
                // set by then. setBitmap sets isFirst again, so a later bitmap gets its own geometry.
                if (isFirst) {
                    boxWidth = getWidth();
                    boxHeight = getHeight();
                    bitmapWidth = bitmap.getWidth();
                    bitmapHeight = bitmap.getHeight();
                    float boxRatio = boxWidth / boxHeight;
                    float bitmapRatio = bitmapWidth / bitmapHeight;
                    // This mirrors FIT_CENTER. For example, a 1000x800 box and a 2000x1000 bitmap
                    // take the else branch: imgWidth 1000, imgHeight 500, imgY 150, scale 2. The
                    // offset on the unused axis is 0, as setBitmap leaves it.
                    if (boxRatio >= bitmapRatio) {
                        imgHeight = boxHeight;
                        imgWidth = imgHeight * bitmapRatio;
                        imgX = (boxWidth - imgWidth) / 2;
                        scale = bitmapHeight / imgHeight;
                    } else {
                        imgWidth = boxWidth;
                        imgHeight = imgWidth / bitmapRatio;
                        imgY = (boxHeight - imgHeight) / 2;
                        scale = bitmapWidth / imgWidth;
                    }
                    // Fits the largest box of the target ratio into the displayed image and
                    // centers it. With imgWidth 1000, imgHeight 500 (ratio 2) and newRatio 0.6,
                    // the else branch gives sizeH 500 and sizeW 300, so the box is 350,150 to
                    // 650,650.
                    float newRatio = _WIDTH / _HEIGHT;
                    float sizeW,sizeH;
                    if (newRatio >= bitmapRatio){
                        sizeW = imgWidth;
                        sizeH = sizeW / newRatio;
                    }else{
                        sizeH = imgHeight;
                        sizeW = sizeH * newRatio;
                    }
                    float l = imgX + (imgWidth - sizeW) / 2;
                    float r = l + sizeW;
                    float t = imgY + (imgHeight - sizeH) / 2;
                    float b = t + sizeH;
                    // The int cast truncates each edge toward zero.
                    mDrawableFloat.set((int) l, (int) t, (int) r, (int) b);
                    mFloatDrawable.setBounds(mDrawableFloat);
                    isFirst = false;
                }
                // Clipping out the box makes the translucent fill darken only the area around it;
                // mFloatDrawable is then drawn over the box's bounds.
                canvas.clipRect(mDrawableFloat, Region.Op.DIFFERENCE);
                canvas.drawColor(Color.parseColor("#a0000000"));
                canvas.restore();
                mFloatDrawable.draw(canvas);
            }
        };
        addView(view);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Assigned inside the constructor's init call, so it exists before the overlay's first
        // onDraw uses it.
        mFloatDrawable = new FloatDrawable(context);
    }

    /**
     * imgX and imgY are reset because the first-draw layout writes only one of them, depending on
     * which axis the bitmap fills.
     */
    public void setBitmap(boolean lock, Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        this.lock = lock;
        // The next draw lays out the box and the scale for this bitmap's size.
        isFirst = true;
        imgX = 0;
        imgY = 0;
        invalidate();
    }

    /**
     * Last pointer position; each move uses its delta from here, and it is updated after every
     * handled move.
     */
    private float mLastX = 0, mLastY = 0;

    /**
     * Touch states: the first event with more than one pointer sets MULTI_START, the next sets
     * MULTI_TOUCHING, and any single-pointer event sets SINGLE again.
     */
    private final int STATUS_SINGLE = 1;
    private final int STATUS_MULTI_START = 2;
    private final int STATUS_MULTI_TOUCHING = 3;
    private int mStatus = STATUS_SINGLE;


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every multi-pointer event is consumed without changing the box.
        if (event.getPointerCount() > 1) {
            if (mStatus == STATUS_SINGLE)
                mStatus = STATUS_MULTI_START;
            else if (mStatus == STATUS_MULTI_START)
                mStatus = STATUS_MULTI_TOUCHING;
            return true;
        } else {
            // When it drops back to one finger, the last position is reset to that finger so the
            // next move does not jump by the distance between fingers.
            if (mStatus == STATUS_MULTI_START || mStatus == STATUS_MULTI_TOUCHING) {
                mLastX = event.getX();
                mLastY = event.getY();
            }
            mStatus = STATUS_SINGLE;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                // The corner or area is chosen once at ACTION_DOWN and kept for the whole drag.
                currentEdge = getTouch((int) mLastX, (int) mLastY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mStatus == STATUS_MULTI_TOUCHING || mStatus != STATUS_SINGLE)
                    break;
                // Deltas are truncated to whole pixels per event.
                int offsetX = (int) (event.getX() - mLastX);
                int offsetY = (int) (event.getY() - mLastY);
                mLastX = event.getX();
                mLastY = event.getY();
                if (offsetX == 0 && offsetY == 0)
                    break;
                float x1 = 0, y1 = 0;
                float x2 = 0, y2 = 0;
                switch (currentEdge) {
                    // Bottom-right stays fixed, top follows the finger and left is derived so
                    // width equals height times _K. With right 800, bottom 900, new top 300 and _K
                    // 0.5, x1 = 800 - 600 * 0.5 = 500. If left then passes imgX, it is pinned
                    // there and top keeps its old value.
                    case EDGE_LT:
                        y1 = mDrawableFloat.top + offsetY;
                        x2 = mDrawableFloat.right;
                        y2 = mDrawableFloat.bottom;
                        x1 = (int) (x2 - (y2 - y1) * _K);
                        if (y1 < imgY){
                            y1 = imgY;
                            x1 = (int) (x2 - (y2 - y1) * _K);
                        }
                        if (x1 < imgX){
                            x1 = imgX;
                            y1 = mDrawableFloat.top;
                        }
                        break;
                    // Mirror of EDGE_LT: bottom-left stays fixed and the right edge is derived
                    // from the height, capped at the image's right side.
                    case EDGE_RT:
                        x1 = mDrawableFloat.left;
                        y1 = mDrawableFloat.top + offsetY;
                        y2 = mDrawableFloat.bottom;
                        x2 = (int) ((y2 - y1) * _K + x1);
                        if (y1 < imgY){
                            y1 = imgY;
                            x2 = (int) ((y2 - y1) * _K + x1);
                        }
                        if (x2 > imgX + imgWidth){
                            x2 = imgX + imgWidth;
                            y1 = mDrawableFloat.top;
                        }
                        break;
                    // Top-right stays fixed; bottom is capped at the image's bottom first, then
                    // left is derived from the new height.
                    case EDGE_LB:
                        y1 = mDrawableFloat.top;
                        x2 = mDrawableFloat.right;
                        y2 = mDrawableFloat.bottom + offsetY;
                        if (y2 > imgY + imgHeight)
                            y2 = imgY + imgHeight;
                        x1 = (int) (x2 - (y2 - y1) * _K);
                        if (x1 < imgX){
                            x1 = imgX;
                            y2 = mDrawableFloat.bottom;
                        }
                        break;
                    // Top-left stays fixed; bottom is capped first, then right is derived, and if
                    // right passes the image edge, bottom keeps its old value.
                    case EDGE_RB:
                        x1 = mDrawableFloat.left;
                        y1 = mDrawableFloat.top;
                        y2 = mDrawableFloat.bottom + offsetY;
                        if (y2 > imgY + imgHeight)
                            y2 = imgY + imgHeight;
                        x2 = (int) ((y2 - y1) * _K + x1);
                        if (x2 > imgX + imgWidth){
                            x2 = imgX + imgWidth;
                            y2 = mDrawableFloat.bottom;
                        }
                        break;
                    // Translates the box; when one side hits an image edge, the opposite side
                    // shifts by the same amount so the size is kept. With left 10, imgX 0 and
                    // offsetX -30, x1 becomes 0 and x2 becomes right - 10.
                    case EDGE_MOVE_IN:
                        x1 = mDrawableFloat.left + offsetX;
                        if (x1 <= imgX){
                            x1 = imgX;
                            x2 = mDrawableFloat.right + (x1 - mDrawableFloat.left);
                        }else{
                            x2 = mDrawableFloat.right + offsetX;
                        }
                        if (x2 >= imgX + imgWidth){
                            x2 = imgX + imgWidth;
                            x1 = mDrawableFloat.left + (x2 - mDrawableFloat.right);
                        }
                        y1 = mDrawableFloat.top + offsetY;
                        if (y1 <= imgY){
                            y1 = imgY;
                            y2 = mDrawableFloat.bottom + (y1 - mDrawableFloat.top);
                        }else{
                            y2 = mDrawableFloat.bottom + offsetY;
                        }
                        if (y2 >= imgY + imgHeight){
                            y2 = imgY + imgHeight;
                            y1 = mDrawableFloat.top + (y2 - mDrawableFloat.bottom);
                        }
                        break;
                    case EDGE_MOVE_OUT:
                        // touch outside the crop box leaves it unchanged
                        return true;
                }
                // sort() swaps edges if a drag crossed them, so left is at most right and top is
                // at most bottom before the drawable takes the bounds.
                mDrawableFloat.set((int) x1, (int) y1, (int) x2, (int) y2);
                mDrawableFloat.sort();
                mFloatDrawable.setBounds(mDrawableFloat);
                invalidate();
                break;
            // Clears the drag target; the next ACTION_DOWN sets it again.
            case MotionEvent.ACTION_POINTER_UP:
                currentEdge = EDGE_NONE;
                break;
        }
        return true;
    }


    /**
     * Hit-test results from getTouch and the current drag target held in currentEdge.
     */
    private final int EDGE_LT = 1; // 边界：左上
    private final int EDGE_RT = 2; // 边界：右上
    private final int EDGE_LB = 3; // 边界：左下
    private final int EDGE_RB = 4; // 边界：右下
    private final int EDGE_MOVE_IN = 5; // 移动区域：中
    private final int EDGE_MOVE_OUT = 6; // 移动区域：外
    private final int EDGE_NONE = 7;

    public int currentEdge = EDGE_NONE;

    /**
     * Corner zones are squares of border width by border height inside each corner of the box,
     * tested in order LT, RT, LB, RB, so an earlier corner wins where zones overlap on a small
     * box; then the box interior, then outside.
     */
    public int getTouch(int x, int y) {
        // 左上角
        if (mFloatDrawable.getBounds().left <= x
                && x < mFloatDrawable.getBounds().left + mFloatDrawable.getBorderWidth()
                && mFloatDrawable.getBounds().top <= y
                && y < mFloatDrawable.getBounds().top + mFloatDrawable.getBorderHeight())
            return EDGE_LT;
            // 右上角
        else if (mFloatDrawable.getBounds().right - mFloatDrawable.getBorderWidth() <= x
                && x < mFloatDrawable.getBounds().right
                && mFloatDrawable.getBounds().top <= y
                && y < mFloatDrawable.getBounds().top + mFloatDrawable.getBorderHeight())
            return EDGE_RT;
            // 左下角
        else if (mFloatDrawable.getBounds().left <= x
                && x < mFloatDrawable.getBounds().left + mFloatDrawable.getBorderWidth()
                && mFloatDrawable.getBounds().bottom - mFloatDrawable.getBorderHeight() <= y
                && y < mFloatDrawable.getBounds().bottom)
            return EDGE_LB;
            // 右下角
        else if (mFloatDrawable.getBounds().right - mFloatDrawable.getBorderWidth() <= x
                && x < mFloatDrawable.getBounds().right
                && mFloatDrawable.getBounds().bottom - mFloatDrawable.getBorderHeight() <= y
                && y < mFloatDrawable.getBounds().bottom)
            return EDGE_RB;
            // 矩形
        else if (mFloatDrawable.getBounds().contains(x, y))
            return EDGE_MOVE_IN;
            // 矩形以外的区域
        else
            return EDGE_MOVE_OUT;
    }

    /**
     * Maps the box from view to bitmap pixels. With imgY 150, scale 2 and box 350,150 to 650,650,
     * the crop starts at 700,0 and is 600 by 1000. createBitmap throws if the width or height
     * truncates to zero or less.
     */
    public Bitmap getCropImage() {
        float cropX = (mDrawableFloat.left - imgX) * scale;
        float cropY = (mDrawableFloat.top - imgY) * scale;
        float cropWidth = (mDrawableFloat.right - mDrawableFloat.left) * scale;
        float cropHeight = (mDrawableFloat.bottom - mDrawableFloat.top) * scale;
        cropX = Math.max(0, cropX);
        cropY = Math.max(0, cropY);
        cropWidth = Math.min(bitmapWidth - cropX, cropWidth);
        cropHeight = Math.min(bitmapHeight - cropY, cropHeight);
        return Bitmap.createBitmap(bitmap, (int) cropX, (int) cropY, (int) cropWidth, (int) cropHeight, null, false);
    }


    protected boolean isFirst = true;
    protected float oriRationWH = 0;
    protected final float maxZoomOut = 5f;
    protected final float minZoomIn = 0.333333f;
    /**
     * The crop box in overlay view coordinates, shared by onDraw, onTouchEvent and getCropImage,
     * and copied into mFloatDrawable's bounds after each change.
     */
    protected Rect mDrawableFloat = new Rect();

    /**
     * Checks the bounds.
     */
    protected void checkBounds() {
        // Shifts the box without resizing it to lie within getLeft..getRight and
        // getTop..getBottom; the right and bottom checks run later, so they win over left and top.
        // It redraws only when something moved.
        int newLeft = mDrawableFloat.left;
        int newTop = mDrawableFloat.top;

        boolean isChange = false;

        if (mDrawableFloat.left < getLeft()) {
            newLeft = getLeft();
            isChange = true;
        }

        if (mDrawableFloat.top < getTop()) {
            newTop = getTop();
            isChange = true;
        }

        if (mDrawableFloat.right > getRight()) {
            newLeft = getRight() - mDrawableFloat.width();
            isChange = true;
        }

        if (mDrawableFloat.bottom > getBottom()) {
            newTop = getBottom() - mDrawableFloat.height();
            isChange = true;
        }

        mDrawableFloat.offsetTo(newLeft, newTop);

        if (isChange) {
            invalidate();
        }
    }

    /**
     * Draws the box frame; its border width and height set the size of the corner hit zones in
     * getTouch.
     */
    protected FloatDrawable mFloatDrawable;

}
