/*
 * Shows the guidance view inside a Dialog rather than a separate window, and forwards the view's
 * requests to the LxActivity passed at show time. isShown blocks a second show until
 * finishGuidance dismisses the dialog. Unlike the other guidance helpers, it keeps no jump or
 * session flag and does not extend GuidanceUtils.
 */
package fenveto.onefinger.androidfree.guidance;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.newmain.LxActivity;

public class GuidanceForDialogUtils {

    private static final String LOG_TAG = "CoverWindowUtils";

    private static View mView = null;

    private static Dialog mBGWidget = null;


    private static LxActivity mActivity = null;

    public static Boolean isShown = false;

    public static void showGuidance(LxActivity context) {
        if (isShown) {
            Log.i(LOG_TAG, "return cause already shown");
            return;
        } else {
            isShown = true;
        }

        Log.i(LOG_TAG, "showPopupWindow");

        mActivity = context;
        // A new Dialog and GuidanceView are built on each show; nothing is reused from the
        // previous one.
        mBGWidget = new Dialog(mActivity, R.style.popupDialog);
        mView = new GuidanceView(context);

        // requestWindowFeature has to come before setContentView. The zero decor padding and
        // MATCH_PARENT width let the view span the screen width, while its height wraps the
        // content.
        mBGWidget.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window win = mBGWidget.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        mBGWidget.setContentView(mView);
        // Neither back nor a touch outside closes the dialog; only finishGuidance does.
        mBGWidget.setCanceledOnTouchOutside(false);
        mBGWidget.setCancelable(false);

        mBGWidget.show();

        Log.i(LOG_TAG, "add view");
    }

    public static void finishGuidance() {
        Log.i(LOG_TAG, "hide " + isShown + ", " + mView);
        // isShown is cleared only together with an actual dismiss of a dialog that is still
        // showing.
        if (isShown && mBGWidget.isShowing()) {
            Log.i(LOG_TAG, "hidePopupWindow");
            mBGWidget.dismiss();
            isShown = false;
        }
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
        mActivity.changeAllApp();
    }

    public static void callbackActivity() {
        mActivity.callbackActivity();
    }

    public static void longPress() {
        mActivity.longPress();
    }

    public static void checkGuidance() {
        mActivity.checkGuidance();
    }
}
