/*
 * Gives the sidebar list an edge auto-scroll driven by a finger position supplied from outside.
 * scroll records y and posts a runnable on a Handler. Each tick scrolls 20 px toward the edge band
 * the finger is in and reposts itself every 25 ms, until stopScroll is called or y falls in the
 * middle band. The three touch overrides only log the action and coordinates, then hand the event
 * to ListView unchanged.
 */
package fenveto.onefinger.androidfree.newmain.hang;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ListView;

import fenveto.onefinger.androidfree.MainApplication;

public class NewListviewBar extends ListView {

    /**
     * Built with the no-argument constructor, so ticks run on the looper of the thread that
     * constructed this view.
     */
    Handler mHandler = new Handler();
    /**
     * Used only to read the display height that bounds the scroll bands.
     */
    WindowManager mWm = (WindowManager) MainApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
    /**
     * Latest y passed to scroll; it is compared against the full display height, so callers must
     * give it on that same scale.
     */
    int mDownY;
    /**
     * Pixels moved per tick; at one tick every 25 ms that is about 800 px per second.
     */
    private static final int speed=20;
    public NewListviewBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NewListviewBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewListviewBar(Context context) {
        super(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i("onTouchEvent", "ACTION_DOWN" + ev.getX() + "  " + ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                Log.i("onTouchEvent", "ACTION_UP" + ev.getX() + "  " + ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("onTouchEvent", "ACTION_MOVE" + ev.getX() + "  " + ev.getY());
                break;
        }
        // Logging only; returning super's result keeps ListView's own scrolling and click
        // handling.
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i("onInterceptTouchEvent", "ACTION_DOWN" + ev.getX() + "  " + ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                Log.i("onInterceptTouchEvent", "ACTION_UP" + ev.getX() + "  " + ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("onInterceptTouchEvent", "ACTION_MOVE" + ev.getX() + "  " + ev.getY());
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i("dispatchTouchEvent", "ACTION_DOWN" + ev.getX() + "  " + ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                Log.i("dispatchTouchEvent", "ACTION_UP" + ev.getX() + "  " + ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("dispatchTouchEvent", "ACTION_MOVE" + ev.getX() + "  " + ev.getY());
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Only stores y and starts the loop, in place of one already running. Each tick reads mDownY
     * again, so later calls steer the loop.
     */
    public void scroll(float y) {
        mDownY = (int) y;
        mHandler.removeCallbacks(mScrollRunnable);
        mHandler.post(mScrollRunnable);
    }

    private Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // On a 2000 px high display, y below 800 scrolls up 20 px and reposts, y above 1600
            // scrolls down 20 px and reposts, and y from 800 to 1600 stops the loop.
            int scrollY = 0;
            if (mDownY < mWm.getDefaultDisplay().getHeight() * 2 / 5) {
                scrollY = -speed;
                // 在屏幕高度的2/5以上，持续向上滚动
                mHandler.postDelayed(mScrollRunnable, 25);
            } else if (mDownY > mWm.getDefaultDisplay().getHeight() * 4 / 5) {
                scrollY = speed;
                // 在屏幕高度的4/5以下，持续向下滚动
                mHandler.postDelayed(mScrollRunnable, 25);
            } else {
                // In the middle band nothing is reposted, so this tick is the last one and the
                // smoothScrollBy below moves by 0.
                mHandler.removeCallbacks(mScrollRunnable);
            }
            // This runs after the repost, so the next tick is already queued; the 10 ms duration
            // ends well inside the 25 ms gap.
            smoothScrollBy(scrollY, 10);
        }
    };

    public void stopScroll() {
        // Removing the pending tick ends the loop, because a tick is only queued by scroll or by
        // the previous tick.
        if (mScrollRunnable != null) {
            mHandler.removeCallbacks(mScrollRunnable);
        }
    }
}
