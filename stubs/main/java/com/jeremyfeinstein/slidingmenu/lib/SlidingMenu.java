// Stands in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (the SlidingMenu library), which is
// not served. Only the members this app calls, written from its callers.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu view lying behind the content. Opening slides the content aside (right for LEFT, left for
 * RIGHT) until only OFFSET_DP of it stays in view and the menu beside it shows. The menu is opened
 * by toggle() or by a horizontal swipe in the opening direction where the touch mode above allows
 * it; while it shows, a tap on the content left in view closes it, and a swipe moves it back.
 */
public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    private static final int OFFSET_DP = 60;
    private static final int MARGIN_DP = 48;
    private static final int DURATION = 250;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private final int offset;
    private final int margin;
    private final int touchSlop;

    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int touchModeBehind = TOUCHMODE_MARGIN;

    private OnOpenListener openListener;
    private OnOpenedListener openedListener;
    private OnCloseListener closeListener;
    private OnClosedListener closedListener;

    /**
     * 0 closed to 1 open.
     */
    private float openness;
    /**
     * The state being moved to, and the state last reached.
     */
    private boolean showing;
    private boolean rested;
    private ValueAnimator animator;

    private boolean canDrag;
    private boolean dragging;
    private float downX;
    private float downY;
    private float lastX;
    private float lastDx;

    public SlidingMenu(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        offset = (int) (OFFSET_DP * density);
        margin = (int) (MARGIN_DP * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        behind = new FrameLayout(context);
        behind.setVisibility(INVISIBLE);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setMode(LEFT);
    }

    /**
     * Moves the activity's content (SLIDING_CONTENT) or its whole window content (SLIDING_WINDOW)
     * above the menu and puts this view in its place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent = slideStyle == SLIDING_WINDOW
                ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        View content = parent.getChildAt(0);
        parent.removeView(content);
        // Content without a background would let the menu show through it.
        if (content.getBackground() == null) {
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            content.setBackgroundResource(a.getResourceId(0, 0));
            a.recycle();
        }
        above.addView(content);
        parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int res) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(res, behind, true);
    }

    /**
     * LEFT or RIGHT: the side the menu shows on.
     */
    public void setMode(int mode) {
        this.mode = mode;
        behind.setPadding(mode == LEFT ? 0 : offset, 0, mode == LEFT ? offset : 0, 0);
        apply();
    }

    /**
     * Where a swipe on the content may open the closed menu: TOUCHMODE_MARGIN at the content's
     * edge on the menu side, TOUCHMODE_FULLSCREEN anywhere, TOUCHMODE_NONE nowhere.
     */
    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    /**
     * TOUCHMODE_FULLSCREEN also lets a swipe on the shown menu itself close it; otherwise only the
     * content left in view does.
     */
    public void setTouchModeBehind(int touchMode) {
        touchModeBehind = touchMode;
    }

    public boolean isMenuShowing() {
        return showing;
    }

    public void toggle() {
        settle(!showing);
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    private int menuWidth() {
        return getWidth() - offset;
    }

    private int sign() {
        return mode == LEFT ? 1 : -1;
    }

    private void apply() {
        above.setTranslationX(sign() * openness * menuWidth());
        behind.setVisibility(openness > 0 ? VISIBLE : INVISIBLE);
    }

    /**
     * onOpen / onClose fire when the target changes, onOpened / onClosed when a new state is
     * reached.
     */
    private void settle(final boolean open) {
        if (animator != null) {
            animator.cancel();
        }
        if (open != showing) {
            showing = open;
            if (open && openListener != null) {
                openListener.onOpen();
            } else if (!open && closeListener != null) {
                closeListener.onClose();
            }
        }
        float target = open ? 1 : 0;
        animator = ValueAnimator.ofFloat(openness, target);
        animator.setDuration((long) (DURATION * Math.abs(target - openness)));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                openness = (Float) animation.getAnimatedValue();
                apply();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled || open == rested) {
                    return;
                }
                rested = open;
                if (open && openedListener != null) {
                    openedListener.onOpened();
                } else if (!open && closedListener != null) {
                    closedListener.onClosed();
                }
            }
        });
        animator.start();
    }

    /**
     * Whether x lies on the part of the content that is in view.
     */
    private boolean onContent(float x) {
        float edge = above.getTranslationX();
        return mode == LEFT ? x >= edge : x <= getWidth() + edge;
    }

    private boolean canStart(float x) {
        if (openness > 0) {
            return onContent(x) || touchModeBehind == TOUCHMODE_FULLSCREEN;
        }
        switch (touchModeAbove) {
            case TOUCHMODE_FULLSCREEN:
                return true;
            case TOUCHMODE_MARGIN:
                return mode == LEFT ? x < margin : x > getWidth() - margin;
            default:
                return false;
        }
    }

    /**
     * A horizontal move past the touch slop starts a drag; while closed, only towards opening.
     */
    private boolean startsDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && (openness > 0 || dx * sign() > 0)) {
            dragging = true;
            lastX = ev.getX();
            lastDx = 0;
            if (animator != null) {
                animator.cancel();
            }
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                canDrag = canStart(downX);
                // While the menu shows, the content in view only takes the touches that close it.
                return openness > 0 && onContent(downX);
            case MotionEvent.ACTION_MOVE:
                return canDrag && startsDrag(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return canDrag || (openness > 0 && onContent(downX));
            case MotionEvent.ACTION_MOVE:
                if (dragging || (canDrag && startsDrag(ev))) {
                    lastDx = ev.getX() - lastX;
                    lastX = ev.getX();
                    openness = Math.max(0, Math.min(1, openness + sign() * lastDx / menuWidth()));
                    apply();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // The last move's direction decides; without one, the nearer state.
                    float towardsOpen = sign() * lastDx;
                    settle(towardsOpen != 0 ? towardsOpen > 0 : openness > 0.5f);
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && openness > 0 && onContent(ev.getX())) {
                    settle(false);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
