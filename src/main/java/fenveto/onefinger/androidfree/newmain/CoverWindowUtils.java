/*
 * Puts transparent overlay windows on screen through the system WindowManager and closes them on
 * the first tap. The rect form of showPopupWindow adds four strips around a rectangle so the
 * rectangle itself stays uncovered, while the no-rect form covers the whole screen with one view.
 * All state is static and shared by both forms: isShown stops a second show until hidePopupWindow
 * runs, and hidePopupWindow removes whichever form is up. Every overlay's click handler hides the
 * overlays first and then calls the single FinishInputListener set through setListener.
 */
package fenveto.onefinger.androidfree.newmain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Help Showing a Transparent Window
 */

public class CoverWindowUtils {

    private static WindowManager mWindowManager = null;
    private static View mView = null;
    private static Context mContext = null;
    /**
     * Shared guard for both show forms; it is set before any view is added and cleared only by
     * hidePopupWindow.
     */
    public static Boolean isShown = false;
    private static final String LOG_TAG = "CoverWindowUtils";
    /**
     * Region left uncovered by the four strips, in the same pixel coordinates as the screen size
     * read from the display metrics.
     */
    private static Rect mSpaceRect;
    private static View mLeftView = null;
    private static View mTopView = null;
    private static View mRightView = null;
    private static View mBottomView = null;
    private static FinishInputListener mListener;

    /**
     * Covers everything outside rect with four strips. Example on a 1080x1920 screen with rect
     * (100, 200, 900, 1500): the left strip is at x 0 with width 100, the right strip at x 900
     * with width 180, and both are full height; the top strip has height 200, and the bottom strip
     * sits at y 1500 with height 420, both full width. The side strips overlap the top and bottom
     * strips at the corners.
     */
    public static void showPopupWindow(Context context, Rect rect) {
        // Assigned before the guard, so a call while already shown only replaces mSpaceRect and
        // leaves the strips already added as they were.
        mSpaceRect = rect;
        if (!isShown) {
            isShown = true;
            // The application context, not the passed one, is kept in this static field, so no
            // Activity is held by it.
            mContext = context.getApplicationContext();
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;

            // 左边的窗口
            WindowManager.LayoutParams leftParams = new WindowManager.LayoutParams();
            leftParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            // FLAG_NOT_TOUCH_MODAL lets touches outside this strip, including those inside the
            // rect, go to the windows behind it; FLAG_NOT_FOCUSABLE keeps key focus away from the
            // overlay.
            leftParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            leftParams.format = PixelFormat.TRANSLUCENT;
            // LEFT|TOP gravity makes x and y absolute offsets from the top-left corner, which the
            // strip geometry relies on.
            leftParams.gravity = Gravity.LEFT | Gravity.TOP;
            leftParams.x = 0;
            leftParams.y = 0;
            leftParams.width = mSpaceRect.left;
            leftParams.height = screenHeight;
            mLeftView = new ImageView(mContext);
            // Hiding before notifying means the listener already sees isShown as false.
            mLeftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePopupWindow();
                    if(mListener != null) {
                        mListener.onInputFinish();
                    }
                }
            });
            mWindowManager.addView(mLeftView, leftParams);

            // 右边的窗口
            WindowManager.LayoutParams rightParams = new WindowManager.LayoutParams();
            rightParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            rightParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            rightParams.format = PixelFormat.TRANSLUCENT;
            rightParams.gravity = Gravity.LEFT | Gravity.TOP;
            rightParams.x = mSpaceRect.right;
            rightParams.y = 0;
            rightParams.width = screenWidth - mSpaceRect.right;
            rightParams.height = screenHeight;
            mRightView = new ImageView(mContext);
            mRightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePopupWindow();
                    if(mListener != null) {
                        mListener.onInputFinish();
                    }
                }
            });
            mWindowManager.addView(mRightView, rightParams);

            // 上边的窗口
            WindowManager.LayoutParams topParams = new WindowManager.LayoutParams();
            topParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            topParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            topParams.format = PixelFormat.TRANSLUCENT;
            topParams.gravity = Gravity.LEFT | Gravity.TOP;
            topParams.x = 0;
            topParams.y = 0;
            topParams.width = screenWidth;
            topParams.height = mSpaceRect.top;
            mTopView = new ImageView(mContext);
            mTopView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePopupWindow();
                    if(mListener != null) {
                        mListener.onInputFinish();
                    }
                }
            });
            mWindowManager.addView(mTopView, topParams);

            // 下边的窗口
            WindowManager.LayoutParams bottomParams = new WindowManager.LayoutParams();
            bottomParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            bottomParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            bottomParams.format = PixelFormat.TRANSLUCENT;
            bottomParams.gravity = Gravity.LEFT | Gravity.TOP;
            bottomParams.x = 0;
            bottomParams.y = mSpaceRect.bottom;
            bottomParams.width = screenWidth;
            bottomParams.height = screenHeight - mSpaceRect.bottom;
            mBottomView = new ImageView(mContext);
            mBottomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePopupWindow();
                    if(mListener != null) {
                        mListener.onInputFinish();
                    }
                }
            });
            mWindowManager.addView(mBottomView, bottomParams);
        }
    }
    /**
     * Covers the whole screen with one match-parent view; unlike the strips it has no
     * FLAG_NOT_TOUCH_MODAL, so taps anywhere land on it and close it.
     */
    @SuppressLint("NewApi")
    public static void showPopupWindow(Context context) {
        if (isShown) {
            Log.i(LOG_TAG, "return cause already shown");
            return;
        }
        isShown = true;
        Log.i(LOG_TAG, "showPopupWindow");
        mContext = context.getApplicationContext();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mView = setUpView(context);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        mWindowManager.addView(mView, params);
        Log.i(LOG_TAG, "add view");
    }
    /**
     * Removes the full-screen view when one is up; mView is non-null only in that form, and
     * clearing isShown there skips the strip block. In the rect form mView is null, so the second
     * block removes each strip that has been created.
     */
    public static void hidePopupWindow() {
        Log.i(LOG_TAG, "hide " + isShown + ", " + mView);
        if (isShown && null != mView) {
            Log.i(LOG_TAG, "hidePopupWindow");
            mWindowManager.removeView(mView);
            mView = null;
            isShown = false;
        }

        // Reached with isShown still true only when no full-screen view was removed.
        if(isShown) {
            if(mLeftView != null) {
                mWindowManager.removeView(mLeftView);
            }
            if(mRightView != null) {
                mWindowManager.removeView(mRightView);
            }
            if(mTopView != null) {
                mWindowManager.removeView(mTopView);
            }
            if(mBottomView != null) {
                mWindowManager.removeView(mBottomView);
            }
            isShown = false;
        }
    }
    /**
     * Builds the full-screen overlay view, a bare ImageView whose click does the same
     * hide-then-notify as the strips.
     */
    private static View setUpView(final Context context) {
        Log.i(LOG_TAG, "setUp view");
        ImageView view = new ImageView(context);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopupWindow();
                if(mListener != null) {
                    mListener.onInputFinish();
                }
            }
        });
        return view;
    }
    /**
     * Only one listener is kept; each call replaces it, and null turns notification off.
     */
    public static void setListener(FinishInputListener listener) {
        mListener = listener;
    }
    /**
     * Called after any overlay has been tapped and all overlays removed.
     */
    public interface FinishInputListener {
        void onInputFinish();
    }
}
