/*
 * Shows a radial pop-up menu. showMenu centres a central button on a point and animates each item
 * outward from it along an arc. The next ACTION_UP picks the item under the finger, reports its
 * index through the callback and folds the menu back. init(List, CALLBACK) must run first, since
 * it builds the items and sets the callback that onTouchEvent and hideMenu use without a null
 * check. Item positions are set twice: a translate animation moves them on screen, then its end
 * listener rewrites their margins so layout and hit-testing match what is drawn.
 */
package fenveto.onefinger.androidfree.main.plug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CALLBACK;

public class FlowerMenu2 extends RelativeLayout {
	private ImageView btn_menu;
    CALLBACK<Integer> _callback;
	private int buttonWidth;
	private RelativeLayout.LayoutParams params;
	/**
	 * Distance in dp from the centre button to each item; dp2px converts it on every use.
	 */
	private final int radius = 100;
	/**
	 * Durations in ms. Item i hides over maxTimeSpent minus i times intervalTimeSpent and shows
	 * over minTimeSpent plus that; with intervalTimeSpent left at 0 by init, every item takes 200
	 * and 80 ms.
	 */
	private final int maxTimeSpent = 200;
	private final int minTimeSpent = 80;
	Point firstPoint;
	Point secondPoint;

	boolean isLeft;
    private float angle;
    private int intervalTimeSpent;
	private List<View> btns = new ArrayList<View>();
	
	public FlowerMenu2(Context context) {
		super(context);	
		init();
	}

	public FlowerMenu2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

    public boolean isShowing;
    void init(){
		setLongClickable(true);
		View view = View.inflate(getContext(), R.layout.layout_flowermenu2, this);
        btn_menu = (ImageView) view.findViewById(R.id.btn_menu);
		buttonWidth = ((RelativeLayout.LayoutParams)btn_menu.getLayoutParams()).width;
	}
	
	@Override
	@SuppressLint("ClickableViewAccessibility") 
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// Event coordinates are relative to this view, the same frame as the item layout
			// positions testButton compares.
			View button = testButton((int) event.getX(), (int) event.getY());
			if (button != null) {
				_callback.run(false, (int) button.getTag());
			}

			// Any release hides the menu, hit or not; a hit is reported with stop false before
			// hideMenu reports stop true.
			hideMenu();
			break;
		}
		return super.onTouchEvent(event);
	}

	public void showMenu(Point p) {
		isShowing = true;

        int x = p.x;
		int y = p.y;
		btn_menu.setVisibility(VISIBLE);
		isLeft = x < getMeasuredWidth() / 2;
		RelativeLayout.LayoutParams layoutParams0 = (RelativeLayout.LayoutParams) btn_menu.getLayoutParams();
		layoutParams0.leftMargin = x - (buttonWidth / 2);
		// Measured from the parent's bottom edge, so the button's centre lands on y.
		layoutParams0.bottomMargin = getMeasuredHeight() - (buttonWidth / 2) - y;
		btn_menu.setLayoutParams(layoutParams0);
		
		// Converts back to a top margin: height minus buttonWidth minus (height minus
		// buttonWidth/2 minus y) is y minus buttonWidth/2; e.g. y 400 and buttonWidth 60 give 370,
		// the button's top edge.
		int bottomMargins = getMeasuredHeight() - buttonWidth - layoutParams0.bottomMargin;
		
		for (int i = 0; i < btns.size(); i++) {
            RelativeLayout.LayoutParams layoutParams;
			// Item i lies at (i - 2) times angle from straight up; item 2 gets sin 0 and cos 1, so
			// it goes a full radius directly above the centre, and the other indices fan out to
			// either side.
			float xLenth = (float) (dp2px(radius) * Math.sin((i - 1 - 1) * angle));
            float yLenth = (float) (dp2px(radius) * Math.cos((i - 1 - 1) * angle));
			// Every item starts on the centre button's own params, so each animation begins at the
			// centre.
			layoutParams = layoutParams0;
			
			btns.get(i).setVisibility(VISIBLE);
			btns.get(i).setLayoutParams(layoutParams);
			// toY is negated because screen y grows downward; the end margins are the same offsets
			// added to the centre's left and top margins.
			btns.get(i).startAnimation(animTranslate(xLenth, -yLenth, (int)xLenth + layoutParams0.leftMargin, bottomMargins - (int)yLenth, btns.get(i), i * intervalTimeSpent + minTimeSpent, true));
		}

	}

	public void hideMenu() {
		if (isShowing) {
			isShowing = false;

			RelativeLayout.LayoutParams layoutParams0 = (RelativeLayout.LayoutParams) btn_menu.getLayoutParams();
			int bottomMargins = getMeasuredHeight() - buttonWidth - layoutParams0.bottomMargin;

			for (int i = 0; i < btns.size(); i++) {
				float xLenth = (float) (dp2px(radius) * Math.sin((i - 1 - 1) * angle));
				float yLenth = (float) (dp2px(radius) * Math.cos((i - 1 - 1) * angle));
				btns.get(i).setVisibility(GONE);
				// Reverse translation, whose end margins put the item back at the centre position
				// computed as in showMenu.
				btns.get(i).startAnimation(animTranslate(-xLenth, yLenth, layoutParams0.leftMargin, bottomMargins, btns.get(i), maxTimeSpent - i * intervalTimeSpent, false));
			}

			btn_menu.setVisibility(GONE);
			_callback.run(true, null);
		}
	}

	final float scale() {
		return getContext().getResources().getDisplayMetrics().density;
	}
	
	public int dp2px(float dpValue) {
        // Adds 0.5 before truncating, to round to the nearest pixel; e.g. 100 dp at density 2.625
        // gives 262.5 + 0.5, truncated to 263.
        return (int) (dpValue * scale() + 0.5f);
}
	
	// the button gets its final position once the translation has finished
	private AnimationSet animTranslate(float toX, float toY, final int lastX, final int lastY, final View button, long durationMillis, final boolean show) {
		AnimationSet as = new AnimationSet(true);
		TranslateAnimation taAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, toX,
				Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, toY);
		taAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Fresh params with only left and top margins place the item from the parent's
				// top-left at the spot where the translation ended; clearAnimation then drops the
				// offset so it is not applied twice.
				params = new RelativeLayout.LayoutParams(0, 0);
				params.height = buttonWidth;
				params.width = buttonWidth;
				params.setMargins(lastX, lastY, 0, 0);
				button.setLayoutParams(params);
				button.clearAnimation();	
			}
		});
		taAnimation.setDuration(durationMillis);
		as.addAnimation(taAnimation);
		return as;
	}

	/**
	 * Returns the first shown item whose square of side buttonWidth contains (x, y), edges included.
	 * getLeft and getTop are layout positions, which onAnimationEnd updated, not the animated
	 * offset.
	 */
	View testButton(int x, int y) {
		for (int i = 0; i < btns.size(); i++) {
			View ib = btns.get(i);
			
			int left = ib.getLeft();
			int top = ib.getTop();
			
			
			if (ib.getVisibility() == VISIBLE && x >= left && x <= left + buttonWidth && y >= top && y <= top + buttonWidth)
				return ib;
		}
		return null;
	}
	
	public void init(List<Drawable> iconInfoList, CALLBACK<Integer> callback) {
		// Walks down from the back to index 1 so removals don't shift the remaining indices,
		// keeping the first and last child; items from an earlier call sit between them.
		for (int i = getChildCount() - 2; i >= 1; i--) {
			removeViewAt(i);
		}
		
		btns.clear();
		_callback = callback;
		
		for (int i = 0; i < iconInfoList.size(); i++) {
			Drawable drawable = iconInfoList.get(i);
			
			View btn_menu0 = View.inflate(getContext(), R.layout.view_flowermenu_item2, null);
			btn_menu0.setLayoutParams(btn_menu.getLayoutParams());

			ImageView imageView = (ImageView) btn_menu0.findViewById(R.id.imageView);
			imageView.setImageDrawable(drawable);
			
			// The tag is the item's index in iconInfoList, which onTouchEvent passes to the
			// callback.
			btn_menu0.setTag(i);
			btn_menu0.setVisibility(GONE);
			btn_menu0.setBackgroundResource(R.drawable.flowermenu);
			// Inserted just before the last child, so that child keeps the last drawing slot.
			addView(btn_menu0, getChildCount() - 1);
			btns.add(btn_menu0);
		}
		
		intervalTimeSpent = 0;
		angle = 0.62831853071795864769252867665590057683943387987502f;
	}

}
