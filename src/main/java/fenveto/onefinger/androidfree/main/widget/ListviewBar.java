/*
 * A ListView that auto-scrolls while a point held near the top or bottom of the screen is reported
 * to it, for example during a drag handled by another view. Callers pass the screen Y to scroll,
 * which restarts a Handler loop; the runnable reads mDownY, scrolls 20 pixels up or down and
 * reposts itself every 25 ms while the point stays in an edge band, and stops once it is in the
 * middle. stopScroll ends the loop from outside. The three touch overrides only log the action and
 * coordinates, then return the superclass result unchanged.
 */
package fenveto.onefinger.androidfree.main.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ListView;

import fenveto.onefinger.androidfree.MainApplication;

public class ListviewBar extends ListView {

	public ListviewBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ListviewBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListviewBar(Context context) {
		super(context);
	}

	WindowManager windowManager  = (WindowManager) MainApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);

	/**
	 * Created on the thread that builds the view, so posted runs happen on that thread's looper,
	 * normally the UI thread.
	 */
	Handler mHandler = new Handler();

	private static final int speed= 20;
	/**
	 * Last Y given to scroll; the runnable rereads it on every tick, so a new scroll call changes
	 * direction at once.
	 */
	int mDownY;
	private Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			int scrollY=0;
            // With a 1000-pixel display the bands are below 400 and above 800: mDownY 300 scrolls
            // by -20, 900 by +20, and 600 stops the chain.
            if (mDownY< windowManager.getDefaultDisplay().getHeight()*2/5) {
            	scrollY=-speed;
				mHandler.postDelayed(mScrollRunnable,25);
            }else if (mDownY>windowManager.getDefaultDisplay().getHeight()*4/5){
            	scrollY=speed;
				mHandler.postDelayed(mScrollRunnable,25);
            }else{
				scrollY=0;
				mHandler.removeCallbacks(mScrollRunnable);
            }
            smoothScrollBy(scrollY, 10);
		}
	};

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			Log.e("onTouchEvent", "ACTION_MOVE" + ev.getX() + "  " + ev.getY());
			break;
		case MotionEvent.ACTION_DOWN:
			Log.e("onTouchEvent", "ACTION_DOWN" + ev.getX() + "  " + ev.getY());
			break;

		case MotionEvent.ACTION_UP:
			Log.e("onTouchEvent", "ACTION_UP" + ev.getX() + "  " + ev.getY());
			break;

		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			Log.e("onInterceptTouchEvent", "ACTION_MOVE" + ev.getX() + "  " + ev.getY());
			break;
		case MotionEvent.ACTION_DOWN:
			Log.e("onInterceptTouchEvent", "ACTION_DOWN" + ev.getX() + "  " + ev.getY());
			break;

		case MotionEvent.ACTION_UP:
			Log.e("onInterceptTouchEvent", "ACTION_UP" + ev.getX() + "  " + ev.getY());
			break;

		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			Log.e("dispatchTouchEvent", "ACTION_MOVE" + ev.getX() + "  " + ev.getY());
			break;
		case MotionEvent.ACTION_DOWN:
			Log.e("dispatchTouchEvent", "ACTION_DOWN" + ev.getX() + "  " + ev.getY());
			break;

		case MotionEvent.ACTION_UP:
			Log.e("dispatchTouchEvent", "ACTION_UP" + ev.getX() + "  " + ev.getY());
			break;

		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * downy is compared with full display height, so it should be a screen coordinate. Calling
	 * this while a loop is running restarts that loop, so one chain runs. stopScroll removes it.
	 */
	public void scroll(float downy) {
		mDownY= (int) downy;
		mHandler.removeCallbacks(mScrollRunnable);
		mHandler.post(mScrollRunnable);
	}

	public void stopScroll() {
		if (mScrollRunnable != null){
			mHandler.removeCallbacks(mScrollRunnable);
		}

	}

}
