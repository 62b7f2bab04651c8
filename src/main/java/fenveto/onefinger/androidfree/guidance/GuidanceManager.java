/*
 * Routes every guidance call to one of two static helpers, chosen by whether MIUIUtils reports
 * MIUI: GuidanceMIUIUtils on MIUI, GuidanceDefaultUtils otherwise. Each public method first runs
 * checkType, so the choice is made on the first call and cached in type. The helpers keep separate
 * static state, so all calls of a session land on one helper and read that helper's flags.
 * showGuidance must come before the forwarding calls, because they reach the activity the helper
 * stored.
 */
package fenveto.onefinger.androidfree.guidance;

import fenveto.onefinger.androidfree.guidance.checktype.MIUIUtils;
import fenveto.onefinger.androidfree.newmain.LxActivity;

public class GuidanceManager {

    private static final int TYPE_MIUI = 1;
    private static final int TYPE_DEFAULT = 2;
    /**
     * -1 means not yet decided. checkType replaces it with 1 or 2 on first use and does not change
     * it again after that.
     */
    static int type=-1;
    private static void checkType(){
        if(type==-1) {
            if (MIUIUtils.isMIUI()) {
                type = TYPE_MIUI;
            } else {
                type = TYPE_DEFAULT;
            }
        }
    }

    public static void showGuidance(LxActivity context){
        checkType();
        // Any value other than TYPE_MIUI falls to default, so TYPE_DEFAULT is never matched by
        // name. For example, type 2 goes to GuidanceDefaultUtils.
        switch (type){
            case TYPE_MIUI:
                GuidanceMIUIUtils.showGuidance(context);
                break;
            default:
                GuidanceDefaultUtils.showGuidance(context);
                break;
        }
    }
    public static void finishGuidance(){
        checkType();
        switch (type){
            case TYPE_MIUI:
                GuidanceMIUIUtils.finishGuidance();
                break;
            default:
                GuidanceDefaultUtils.finishGuidance();
                break;
        }
    }

    public static void hideGuidance(){
        checkType();
        switch (type){
            case TYPE_MIUI:
                GuidanceMIUIUtils.hideGuidance();
                break;
            default:
                GuidanceDefaultUtils.hideGuidance();
                break;
        }
    }

    /**
     * Reports the chosen helper's isShowGuidance. It is true from showGuidance until
     * finishGuidance, and stays true after hideGuidance.
     */
    public static boolean checkDoingGuidance(){
        checkType();
        boolean result;
        switch (type){
            case TYPE_MIUI:
                result = GuidanceMIUIUtils.isShowGuidance;
                break;
            default:
                result = GuidanceDefaultUtils.isShowGuidance;
                break;
        }
        return result;
    }
    /**
     * True once changeAllApp or checkGuidance has run on the chosen helper, and stays true until
     * resetJumpTag; hide and finish leave it alone.
     */
    public static boolean checkJumpForGuidance(){
        checkType();
        boolean result;
        switch (type){
            case TYPE_MIUI:
                result = GuidanceMIUIUtils.isMyJump;
                break;
            default:
                result = GuidanceDefaultUtils.isMyJump;
                break;
        }
        return result;
    }


    public static void resetJumpTag(){
        checkType();
        switch (type){
            case TYPE_MIUI:
                GuidanceMIUIUtils.isMyJump = false;
                break;
            default:
                GuidanceDefaultUtils.isMyJump = false;
                break;
        }
    }
    public static void changeMenuState(boolean isShow) {
        checkType();
        switch (type){
            case TYPE_MIUI:
               GuidanceMIUIUtils.changeMenuState(isShow);
                break;
            default:
               GuidanceDefaultUtils.changeMenuState(isShow);
                break;
        }
    }

    /**
     * Needs an earlier showGuidance on the chosen helper, since that call stores the activity
     * whose scroll offset is returned here.
     */
    public static float getScrollX() {
        checkType();
        float scrollX;
        switch (type){
            case TYPE_MIUI:
                scrollX =  GuidanceMIUIUtils.getScrollX();
                break;
            default:
                scrollX =  GuidanceDefaultUtils.getScrollX();
                break;
        }
        return scrollX;
    }

    public static void removePage(int page) {
        checkType();
        switch (type){
            case TYPE_MIUI:
                GuidanceMIUIUtils.removePage(page);
                break;
            default:
                GuidanceDefaultUtils.removePage(page);
                break;
        }
    }

    public static void locationPage(int page) {
        checkType();
        switch (type){
            case TYPE_MIUI:
                GuidanceMIUIUtils.locationPage(page);
                break;
            default:
                GuidanceDefaultUtils.locationPage(page);
                break;
        }
    }

    public static void changeAllApp() {
        checkType();
        switch (type){
            case TYPE_MIUI:
               GuidanceMIUIUtils.changeAllApp();
                break;
            default:
                GuidanceDefaultUtils.changeAllApp();
                break;
        }
    }

    public static void callbackActivity() {
        checkType();
        switch (type){
            case TYPE_MIUI:
                GuidanceMIUIUtils.callbackActivity();
                break;
            default:
                GuidanceDefaultUtils.callbackActivity();
                break;
        }
    }

    public static void longPress() {
        checkType();
        switch (type){
            case TYPE_MIUI:
                GuidanceMIUIUtils.longPress();
                break;
            default:
                GuidanceDefaultUtils.longPress();
                break;
        }
    }

    public static void checkGuidance() {
        checkType();
        switch (type){
            case TYPE_MIUI:
               GuidanceMIUIUtils.checkGuidance();
                break;
            default:
                GuidanceDefaultUtils.checkGuidance();
                break;
        }
    }
}
