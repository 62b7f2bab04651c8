/*
 * Detects the soft keyboard showing and hiding from changes in the window's visible height. It
 * watches through a global layout listener on the decor view. Each instance registers at most one
 * MyListener, and cancelListener removes it. On each layout pass the visible frame height is
 * compared with a stored baseline, and only jumps larger than 200 px are reported.
 */
package fenveto.onefinger.androidfree.newmain;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyBoardListener {

    private View rootView;
    /**
     * Baseline visible height. 0 means not yet measured, and the value changes only when a show or
     * hide is reported.
     */
    int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;
    private MyListener mListener;


    public SoftKeyBoardListener(Activity activity){
        //获取最外层的view
        rootView = activity.getWindow().getDecorView();

    }

    /**
     * Starts a watcher on the activity's window with the given callback. Nothing keeps a handle
     * on it, so it stays registered for as long as the window lives.
     */
    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(activity).setOnSoftKeyBoardChangeListener(listener);
    }
    //设置接口的监听，监听键盘的弹出和收起
    public void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener){
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
        //监听view树，当view树的根布局变化时，自动调用这个方法
        if (mListener == null) {
            mListener = new MyListener();
            rootView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(mListener);
        }
    }

    public void cancelListener() {
        rootView.getViewTreeObserver()
                .removeOnGlobalLayoutListener(mListener);
        // Clearing the field lets a later setOnSoftKeyBoardChangeListener call register again.
        mListener = null;
    }


//实现回调接口的类
    class MyListener implements ViewTreeObserver.OnGlobalLayoutListener {


        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            //获取当前窗口显示区域高度
            rootView.getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.height();
            //第一次进入初始化当前可视的高度
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight;
                return;
            }
            //根据屏幕的高度和值是否改变做进一步的判断
            if (rootViewVisibleHeight == visibleHeight) {
                return;
            }


            //可视高度减少超过200视为键盘弹出
            if (rootViewVisibleHeight - visibleHeight > 200) {
                if (onSoftKeyBoardChangeListener != null) {
                    onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                }
                //全局高度变化时重置一下值
                rootViewVisibleHeight = visibleHeight;
                return;
            }

            //根据差值判断键盘的隐藏与否
            if (visibleHeight - rootViewVisibleHeight > 200) {
                if (onSoftKeyBoardChangeListener != null) {
                    onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                }
                //全局高度变化时重置一下值
                rootViewVisibleHeight = visibleHeight;
                return;
            }

        }
    }

    /**
     * 对外提供的回调接口
     */
    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
