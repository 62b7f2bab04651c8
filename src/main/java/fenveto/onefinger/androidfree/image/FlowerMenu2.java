/*
 * A RelativeLayout that pops a fan of item buttons out of a central button at a given point and
 * collapses them again. init(List, callback) must run first: it inflates one item per drawable,
 * tags it with its index, hides it and adds it before the layout's last child. showMenu centres
 * the central button on the point and animates each item out along a circle. On release,
 * onTouchEvent hit-tests the finger against the shown items and reports a hit as (false, index),
 * then hideMenu animates the items back and reports (true, null). Each animation ends by rewriting
 * the item's margins so the item stays where the motion stopped.
 */
package fenveto.onefinger.androidfree.image;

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

    /**
     * Distance in dp from the centre to each item; dp2px turns it into pixels, 200 px at density
     * 2.
     */
    private final int radius = 100;
    private ImageView btn_menu;
    private float angle;
    /**
     * Per-index step added to show durations and taken off hide durations; init sets it to 0, so
     * every item shares one duration.
     */
    private int intervalTimeSpent;
    private int buttonWidth;
    /**
     * Shared by every animation listener; each finished animation replaces it, so it only ever
     * holds the last item placed.
     */
    private RelativeLayout.LayoutParams params;
    /**
     * Base durations in ms: with a zero step, items fly out in 80 ms (minTimeSpent) and back in
     * 200 ms.
     */
    private final int maxTimeSpent = 200;
    private final int minTimeSpent = 80;
    private List<View> btns = new ArrayList<View>();
    CALLBACK<Integer> _callback;
    /**
     * Set by showMenu and cleared by hideMenu; hideMenu returns early when it is false, so a
     * second hide neither animates nor reports.
     */
    public boolean isShowing;
    boolean isLeft;

    public FlowerMenu2(Context context) {
        super(context);
        init();
    }

    public FlowerMenu2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    void init() {
        // A long-clickable view answers true to ACTION_DOWN in View.onTouchEvent, which is what
        // lets this layout receive the later ACTION_UP.
        setLongClickable(true);

        View.inflate(getContext(), R.layout.layout_flowermenu2, this);
        btn_menu = (ImageView) findViewById(R.id.btn_menu);

        // Pixel width from the inflated layout; used as the side of each square hit box and of
        // every item after its animation.
        buttonWidth = ((RelativeLayout.LayoutParams) btn_menu.getLayoutParams()).width;

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Touch coordinates are relative to this layout, the same frame as the items'
                // getLeft and getTop.
                View v = testButton((int) event.getX(), (int) event.getY());
                if (v != null) {
                    // _callback comes from init(drawables, callback), which must have run; the tag
                    // is the item's index in the drawables list.
                    _callback.run(false, (Integer) v.getTag());
                }

                // Any release closes the menu, hit or not, so the callback then also gets (true,
                // null).
                hideMenu();
                break;

            case MotionEvent.ACTION_DOWN:

                break;
        }

        return super.onTouchEvent(event);
    }

    Point point1, point2;

    /**
     * Uses the measured size, so it has to be called after layout.
     */
    public void showMenu(Point point) {
        isShowing = true;

        int x = point.x;
        int y = point.y;

        btn_menu.setVisibility(View.VISIBLE);
        isLeft = x < this.getMeasuredWidth() / 2;
        RelativeLayout.LayoutParams params = (LayoutParams) btn_menu
                .getLayoutParams();

        // Centres the central button on the point: with height 1000, button 100 and y 900,
        // bottomMargin is 1000 - 50 - 900 = 50.
        params.leftMargin = x - buttonWidth / 2;
        params.bottomMargin = this.getMeasuredHeight() - buttonWidth / 2 - y;

        btn_menu.setLayoutParams(params);
        // Top edge of the centred button, equal to y - buttonWidth/2; with the numbers above, 1000
        // - 100 - 50 = 850.
        int bMargin = (this.getMeasuredHeight() - buttonWidth - params.bottomMargin);
        for (int i = 0; i < btns.size(); i++) {

            // Both branches add zero, so the distance is dp2px(100). The angle is (i - 2) * angle,
            // so item 2 goes straight up and the others fan out in 36-degree steps; at density 2,
            // item 0 gets sin(-1.257) * 200 ≈ -190 and cos(-1.257) * 200 ≈ 62.
            float xLenth = (float) (dp2px(radius + (isLeft ? 0 * (radius / 4)
                    : 0)) * Math.sin((i - 1 - 1) * angle));
            float yLenth = (float) (dp2px(radius + (isLeft ? 0 * (radius / 4)
                    : 0)) * Math.cos((i - 1 - 1) * angle));
            btns.get(i).setVisibility(View.VISIBLE);

            // Every item starts on the central button's own params object, so it animates out from
            // the centre.
            btns.get(i).setLayoutParams(params);
            // The y offset is negated because screen y grows downward; the landing margins add the
            // same offsets to the centre's left and top.
            btns.get(i).startAnimation(
                    animTranslate(xLenth,
                            -yLenth,
                            (int) xLenth + params.leftMargin, bMargin
                                    - (int) yLenth, btns.get(i),
                            intervalTimeSpent * i + minTimeSpent, true));

        }

    }

    public void hideMenu() {
        if (!isShowing)
            return;
        isShowing = false;
        RelativeLayout.LayoutParams params = (LayoutParams) btn_menu
                .getLayoutParams();
        // Recomputes the offsets from the central button's current margins, as showMenu did, so
        // each item returns to where it came from.
        int bMargin = (this.getMeasuredHeight() - buttonWidth - params.bottomMargin);
        for (int i = 0; i < btns.size(); i++) {

            float xLenth = (float) (dp2px(radius + (isLeft ? 0 * (radius / 4)
                    : 0)) * Math.sin((i - 1 - 1) * angle));
            float yLenth = (float) (dp2px(radius + (isLeft ? 0 * (radius / 4)
                    : 0)) * Math.cos((i - 1 - 1) * angle));
            btns.get(i).setVisibility(View.GONE);
            // Reverses the outward move and, when it ends, pins each item back at the centre's
            // left and top margins.
            btns.get(i).startAnimation(
                    animTranslate(-xLenth, yLenth, params.leftMargin, bMargin,
                            btns.get(i),
                            maxTimeSpent - intervalTimeSpent * i, false));
        }

        btn_menu.setVisibility(View.GONE);

        // Reported after every hide that gets past the isShowing check, including the one a
        // release triggers.
        _callback.run(true, null);

    }

    final float scale() {
        return getContext().getResources().getDisplayMetrics().density;
    }

    public int dp2px(float dip) {

        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dip * scale() + 0.5f);

    }

    /**
     * fromX and fromY are the end offsets of a move that starts at the view's current place; lastX
     * and lastY become hiddenView's left and top margins when the move ends.
     */
    private AnimationSet animTranslate(float fromX, float fromY,
                                       final int lastX, final int lastY, final View hiddenView,
                                       long spantime, boolean isShow) {

        AnimationSet animationSet = new AnimationSet(true);
        Animation translateAnimation = new TranslateAnimation(0, fromX, 0,
                fromY);

        translateAnimation
                .setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // pin the button at its final position once the animation finishes
                        params = new RelativeLayout.LayoutParams(0, 0);
                        params.height = buttonWidth;
                        params.width = buttonWidth;
                        // Only left and top margins are set, so the item's final place is fixed by
                        // lastX and lastY alone.
                        params.setMargins(lastX, lastY, 0, 0);
                        hiddenView.setLayoutParams(params);
                        // Drops the finished animation so only the new margins position the item.
                        hiddenView.clearAnimation();
                    }
                });
        translateAnimation.setDuration(spantime);
        animationSet.addAnimation(translateAnimation);

        return animationSet;
    }

    /**
     * Each hit box is a buttonWidth square from the item's laid-out left and top, with inclusive
     * edges. Only shown items are hit. The first match in list order wins, and null means no hit.
     */
    View testButton(int x, int y) {
        View r = null;
        for (int i = 0; i < btns.size(); i++) {
            View btn = btns.get(i);
            int l = btn.getLeft(), t = btn.getTop();
            if (btn.getVisibility() == View.VISIBLE && x >= l && x <= l + buttonWidth && y >= t
                    && y <= t + buttonWidth) {
                r = btn;
                break;
            }
        }
        return r;
    }

    /**
     * Can be called again to replace the items; an empty list leaves the layout's first and last
     * children, and showMenu then animates nothing.
     */
    public void init(List<Drawable> drawables, CALLBACK<Integer> callback) {
        // remove child

        int i;
        // Child 0 and the last child are never removed here. Walking backwards keeps the indices
        // still to visit. New items are inserted just before the last child, so it stays last.
        for (i = getChildCount() - 2; i >= 1; i--) {
            this.removeViewAt(i);
        }

        btns.clear();
        _callback = callback;
        for (i = 0; i < drawables.size(); i++) {
            Drawable drawable = drawables.get(i);


            View v = View.inflate(getContext(), R.layout.view_flowermenu_item2,
                    null);
            // Each item shares btn_menu's layout params object, so it starts at the central
            // button's size and spot.
            v.setLayoutParams(btn_menu.getLayoutParams());

            ((ImageView) v.findViewById(R.id.imageView)).setImageDrawable(drawable);

            // The index becomes the value passed to the callback on a hit.
            v.setTag(i);
            v.setVisibility(GONE);
            v.setBackgroundResource(R.drawable.flowermenu);

            addView(v, getChildCount() - 1);
            btns.add(v);
        }

        // With a zero step, every item in a show or a hide animates over the same duration.
        intervalTimeSpent = 0;
        // fixed spacing of 2*PI/10 between buttons
        angle = 0.62831855F;
    }

}
