/*
 * Shows the guidance view on MIUI by wrapping it in a full-screen Toast and driving that toast's
 * internal show and hide through reflection. It also forwards the view's requests to the stored
 * LxActivity. The reflection handles (toast, mTN, show, hide) and the flags isShown,
 * isShowGuidance and isMyJump are static and shared by all calls. showGuidance must run first,
 * since it fills mActivity and the handles that show, hideGuidance and finishGuidance read. A
 * failed lookup is logged and skips the remaining reflective steps.
 */
package fenveto.onefinger.androidfree.guidance;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import fenveto.onefinger.androidfree.newmain.LxActivity;

public class GuidanceMIUIUtils extends GuidanceUtils {

    private static final String LOG_TAG = "CoverWindowUtils";

    private static View mView = null;

    private static WindowManager mWindowManager = null;

    private static LxActivity mActivity = null;

    public static Boolean isShown = false;

    public static boolean isShowGuidance = false;

    public static boolean isMyJump = false;

    public static void showGuidance(LxActivity context) {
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
        if (mView == null) {
            mView = setUpView(context);
        }

        // A new Toast is made on each show, but mView is reused if an earlier hideGuidance left it
        // set. Gravity.FILL with zero offsets stretches the toast over the screen.
        toast = new Toast(context);
        toast.setGravity(Gravity.FILL,0,0);
        toast.setView(mView);

        // Reach into the toast's internal TN object to show and hide it manually
        try{
            Field field = toast.getClass().getDeclaredField("mTN");
            field.setAccessible(true);
            mTN = field.get(toast);
            show = mTN.getClass().getMethod("show");
            hide = mTN.getClass().getMethod("hide");
            Field tnParamsField = mTN.getClass().getDeclaredField("mParams");
            tnParamsField.setAccessible(true);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) tnParamsField.get(mTN);
            // The toast's flags are replaced, not added to. FLAG_NOT_TOUCH_MODAL lets touches
            // outside the view reach the windows below, and FLAG_NOT_FOCUSABLE keeps key focus
            // elsewhere.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // mNextView is set from the toast's own view, so that the internal show invoked below
            // has the view to attach.
            Field tnNextViewField = mTN.getClass().getDeclaredField("mNextView");
            tnNextViewField.setAccessible(true);
            tnNextViewField.set(mTN, toast.getView());
        } catch (Exception e) {
            Log.e("0315","e: " + e);
            e.printStackTrace();
        }

        Log.i(LOG_TAG, "add view");
        show();
    }
    /**
     * Filled by the reflection in showGuidance and read by show, hideGuidance and finishGuidance.
     * They stay null when a lookup fails, which is why those methods test them first.
     */
    static Toast toast;
    static Object mTN;
    static Method show;
    static Method hide;
    public static void show(){
        // The lookup failed, so nothing is shown and nothing is left for hide or finish to remove.
        if (show == null) {
            isShown = false;
            return;
        }
        // Invocation errors are only logged; in that case isShown stays true even though nothing
        // may be visible.
        try {
            show.invoke(mTN);
        } catch (InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
            Log.e("0315","e: " + e);
        }
    }

    public static void finishGuidance() {
        Log.i(LOG_TAG, "finish " + isShown + ", " + mView);
        if (isShown && mView != null) {
            Log.i(LOG_TAG, "finishPopupWindow");
            mWindowManager.removeView(mView);
            mView = null;
            isShown = false;
            Log.e("0221", "finish guidance ~~~");
        }
        // The toast is hidden through the reflected hide whenever both handles exist, whether or
        // not the branch above ran. isShowGuidance is then reset in every case.
        if(hide!=null&&mTN!=null) {
            try {
                hide.invoke(mTN);
            } catch (InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        isShowGuidance = false;
        if (mView != null) {
            mView = null;
        }

    }

    public static void hideGuidance() {
        Log.i(LOG_TAG, "hide " + isShown + ", " + mView);
        // Hides the toast first. mView is kept, so a later showGuidance reuses it, and
        // isShowGuidance stays true.
        if(hide!=null&&mTN!=null) {
            try {
                hide.invoke(mTN);
            } catch (InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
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
        // isMyJump stays true until GuidanceManager.resetJumpTag clears it; hiding or finishing
        // the guidance does not.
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
