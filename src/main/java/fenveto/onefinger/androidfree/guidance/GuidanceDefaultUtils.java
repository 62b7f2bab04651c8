/*
 * Shows the guidance view as a full-screen translucent window added straight to the WindowManager.
 * It forwards the view's requests to the LxActivity stored at show time. All state is static:
 * isShown guards against adding the view twice, isShowGuidance reports a running guidance session,
 * and isMyJump records that a forwarded call moved the activity. showGuidance must run first,
 * because every forwarding method dereferences mActivity.
 */
package fenveto.onefinger.androidfree.guidance;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import fenveto.onefinger.androidfree.newmain.LxActivity;

public class GuidanceDefaultUtils extends GuidanceUtils {

	private static final String LOG_TAG = "CoverWindowUtils";

	private static View mView = null;

	private static WindowManager mWindowManager = null;

	private static LxActivity mActivity = null;

	public static Boolean isShown = false;

    public static boolean isShowGuidance = false;

    public static boolean isMyJump = false;
	public static void showGuidance(LxActivity context) {
		// A second call while the view is shown returns at once, so the same view is never added
		// to the window manager twice.
		if (isShown) {
			Log.i(LOG_TAG, "return cause already shown");
			return;
		} else {
			isShown = true;
		}
        isShowGuidance = true;
        Log.i(LOG_TAG, "showPopupWindow");

		mActivity = context;
        mWindowManager = (WindowManager) mActivity.getSystemService(mActivity.WINDOW_SERVICE);
		// A view kept by hideGuidance is reused here. finishGuidance clears it, so the next show
		// builds a new GuidanceView.
		if (mView == null) {
			mView = setUpView(context);
		}

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// A TYPE_TOAST window. FLAG_NOT_FOCUSABLE keeps key input with the activity below, and
		// FLAG_LAYOUT_IN_SCREEN with MATCH_PARENT lets it cover the whole screen.
		params.type = WindowManager.LayoutParams.TYPE_TOAST;

		params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.format = PixelFormat.TRANSLUCENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER;
		mWindowManager.addView(mView, params);
		Log.i(LOG_TAG, "add view");
	}

    public static void finishGuidance() {
        Log.i(LOG_TAG, "finish " + isShown + ", " + mView);
        if (isShown && mView != null) {
            Log.i(LOG_TAG, "finishPopupWindow");
            mWindowManager.removeView(mView);
            mView = null;
            isShown = false;
            Log.e("0221","finish guidance ~~~");
        }
            // Runs even when nothing was shown, so the session flag and the view reference are
            // always reset.
            isShowGuidance = false;
            if(mView!=null){
                mView = null;
            }

    }

    public static void hideGuidance() {
        Log.i(LOG_TAG, "hide " + isShown + ", " + mView);
        // Removes the window but keeps mView and leaves isShowGuidance true. A later showGuidance
        // therefore re-adds the same view, and the session still counts as running.
        if (isShown && mView != null) {
            Log.i(LOG_TAG, "hidePopupWindow");
            mWindowManager.removeView(mView);
            isShown = false;
        }
    }

	private static View setUpView(Context context) {
		Log.i(LOG_TAG, "setUp view");

		return new GuidanceView(context);
	}

    public static void changeMenuState(boolean isShow) {
        mActivity.changeMenuState(isShow);
    }

    public static float getScrollX() {
        return mActivity.getScrollX();
    }

    public static void removePage(int page) {
        mActivity.removePage(page);
    }

    public static void locationPage(int page) {
        mActivity.locationPage(page);
    }

    public static void changeAllApp() {
        // Set before forwarding, so checkJumpForGuidance reports true until
        // GuidanceManager.resetJumpTag clears it.
        isMyJump = true;
        mActivity.changeAllApp();
    }

    public static void callbackActivity() {
        mActivity.callbackActivity();
    }

    public static void longPress() {
        mActivity.longPress();
    }

    public static void checkGuidance() {
        isMyJump = true;
        mActivity.checkGuidance();
    }
}
