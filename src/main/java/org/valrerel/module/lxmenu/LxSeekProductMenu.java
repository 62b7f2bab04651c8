/*
 * Builds a horizontal sliding container that stacks a content view under left and right menus,
 * each with a second menu behind it, and moves them together from touch drags or from calls. A
 * gesture goes through onInterceptTouchEvent, which decides whether to take it, and then
 * onTouchEvent, where slideEvent drags within bounds that depend on the mode. On release,
 * finishTouch picks a page, while the cancel path settles back on the current one, and either
 * animates there. The animation runs on a Scroller stepped by computeScroll, and every offset
 * passes through the overridden scrollTo, which forwards it to the three children of the active
 * side. mMode (0–2 left set, 3–5 right set) routes most lookups while mCurrentItem holds the page,
 * so the mode must be current before bounds, widths or offsets are read.
 */
package org.valrerel.module.lxmenu;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LxSeekProductMenu extends RelativeLayout {

    /**
     * Only TOUCHMODE_FULLSCREEN lets isTouchAllowed accept a down event; with either other value
     * every down event is marked as ignored.
     */
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    /**
     * In dp; initScrollConfig scales it by display density, so at density 2 a release must travel
     * more than 50 px to count as a fling.
     */
    private static final int MIN_FLING_DISTANCE = 25;
    /**
     * Upper bound in ms for any settle animation, and also the duration used when a settle starts
     * with zero velocity.
     */
    private static final int MAX_SETTLE_DURATION = 600;
    private static final Interpolator SCROLL_INTERPOLATOR = new EaseOutQuintInterpolator();
    /**
     * Obtained lazily by both touch handlers and recycled by resetTouch, so each gesture measures
     * velocity from a fresh tracker.
     */
    protected VelocityTracker mVelocityTracker;
    protected int mMaximumFlingVelocity;
    LeftBehindMenu mLeftBehindMenu;
    ContentMenu mContentMenu;
    RightBehindMenu mRightBehindMenu;
    LeftMenu mLeftMenu;
    RightMenu mRightMenu;
    /**
     * The caller's content view; it is passed to every menu child as the reference for bounds,
     * widths and destinations.
     */
    private View mContent;
    private OnPageChangeListener mPageChangeListener;
    private OnScrollCompleteListener mScrollCompleteListener;
    /**
     * True only between smoothScrollTo starting an animation and completeScroll ending it;
     * completeScroll snaps to the end position only when this is set.
     */
    private boolean mScrolling;
    private Scroller mScroller;
    private int mTouchSlop;
    private int mMinimumFlingVelocity;
    /**
     * Page index handed to getDestScrollX, whose cases cover -2 to 2 (other values give 0);
     * isSideMenuOpen treats only -1 and 1 as open.
     */
    private int mCurrentItem;
    private boolean mTouchEnabled = true;
    private int mMinFlingDistance;
    /**
     * Views whose hit rectangles veto drags that start inside them; see isTouchInIgnoredView.
     */
    private List mIgnoredViews = new ArrayList<>();
    private int mAnchorX;
    private int mAnchorY;
    /**
     * Routes bounds, widths and scroll offsets: values 0–2 use the left menu set, 3–5 the right
     * set, and any other value leaves most lookups at 0.
     */
    private int mMode = 0;
    /**
     * Remembered so that returning to page 0 lands on the side last used: mode 0 after a left-side
     * mode, 3 after a right-side one.
     */
    private int mPreviousMode = mMode;
    /**
     * Set when a down event lands on the content edge while page -1 or 1 is shown; it makes
     * onInterceptTouchEvent take the gesture, and a release still on the edge closes to page 0.
     */
    private boolean mEdgeTouch = false;
    private float mInitialTouchX;
    /**
     * Last offset passed to scrollTo; getPercentOpen and the edge tests read it instead of
     * querying the children.
     */
    private float mLastScrollX = 0;
    private float mLastMotionX;
    private float mLastMotionY;
    private boolean mDragging;
    private boolean mIgnoreTouch;
    /**
     * Makes slideEvent pick the side only on the first move of a gesture; the up and cancel paths
     * clear it.
     */
    private boolean mSlideStarted;
    protected int mTouchMode = TOUCHMODE_FULLSCREEN;

    /**
     * Every constructor funnels into initView, so the five child views exist before any setter or
     * touch handler can run.
     */
    public LxSeekProductMenu(Context context) {
        super(context);
        initView(context, null);
    }

    public LxSeekProductMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public LxSeekProductMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP) public LxSeekProductMenu(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView(context, attrs);
    }

    /**
     * A release counts as a fling when both the travel from the down point and the velocity exceed
     * their thresholds. Then it moves one page against the finger: a rightward fling (both
     * positive) lowers the page, a leftward one raises it, and mixed signs keep the current page.
     * Otherwise it rounds the fractional position, e.g. page 0 with offset 0.6 gives 1, and with
     * offset -0.4 gives 0. Example fling: deltaX 80, threshold 50, velocity 1200 px/s gives page
     * -1.
     */
    private int calculateTargetPage(float positionOffset, int velocity, int deltaX) {
        int targetPage ;
        Log.e("1108","velocity: "+velocity+" ,deltaX: "+deltaX);
        int currentPage = mCurrentItem;
        if (Math.abs(deltaX) > mMinFlingDistance && Math.abs(velocity) > mMinimumFlingVelocity) {
            if (velocity > 0 && deltaX > 0) {
                currentPage--;
            } else if (velocity < 0 && deltaX < 0) {
                currentPage++;
            }
            targetPage = currentPage;
        } else
        {
            targetPage = Math.round(mCurrentItem + positionOffset);
        }
        return targetPage;
    }

    /**
     * Resolves the page through the side menu that matches the mode, so callers must set mMode
     * first; any mode outside 0–5 yields page 0.
     */
    private int getPageForItem(int item) {
        int page = 0;
        switch (mMode) {
            case 0:
            case 1:
            case 2:
                page =  mLeftMenu.getPageForItem(item);
                break;
            case 3:
            case 4:
            case 5:
                page =  mRightMenu.getPageForItem(item);
                break;
        }
        return page;
    }

    /**
     * The Scroller uses the quint ease-out curve, and the paging touch slop is used instead of the
     * ordinary slop, so small horizontal jitters don't start a drag.
     */
    private void initScrollConfig(Context context) {
        mScroller = new Scroller(context, SCROLL_INTERPOLATOR);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        final float density = context.getResources().getDisplayMetrics().density;
        mMinFlingDistance = (int) (MIN_FLING_DISTANCE * density);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Children get focus first; this group only takes focus when no descendant wants it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        initMenus(context,attrs);
        initScrollConfig(context);
    }

    /**
     * Pages ±2 report closed here, so only pages ±1 can arm an edge touch.
     */
    private int isSideMenuOpen(){
        if (mCurrentItem==-1||mCurrentItem==1)
            return   1;
        return 0;
    }

    private boolean isTouchAllowed(MotionEvent ev) {
        boolean allowed = false;
        switch (mTouchMode) {
            case LxSeekProductMenu.TOUCHMODE_FULLSCREEN:
                allowed = !isTouchInIgnoredView(ev);
                break;
        }
        return allowed;
    }

    /**
     * Only modes 1 and 4 can report an edge. Mode 1 accepts x at or right of the content's left
     * edge, and mode 4 accepts x at or left of its right edge. Callers add mLastScrollX to the raw
     * touch X before passing it.
     */
    private boolean isEdgeTouch(View v, int page,float x){
        if (mMode==1){
            Log.e("1207", "111");
            return x>= v.getLeft();
        }else if (mMode==4){
            Log.e("1207", "222");
            return x<= v.getRight();
        }
        return false;
    }

    private void startDrag() {
        mDragging = true;
        mEdgeTouch = false;
    }

    /**
     * Maps a page to a mode: 1→4, 2→5, -1→1, -2→2, and 0→3 if the previous mode was on the right
     * side (3–5), else 0. Any other page keeps the current mode, and the result is always recorded
     * as the previous mode.
     */
    private void updateModeForItem(int item) {
        switch (item) {
            case 1:
                mMode=4;
                Log.e("1109", "change page: 111");
                break;
            case 2:
                mMode=5;
                Log.e("1109", "change page: 222");
                break;
            case -1:
                mMode=1;
                Log.e("1109", "change page: -1-1-1");
                break;
            case -2:
                mMode=2;
                Log.e("1109", "change page: -2-2-2");
                break;
            case 0:
                if (mPreviousMode==4||mPreviousMode==3||mPreviousMode==5) {
                    mMode=3;
                    Log.e("1109", "change page: 000 -- right: "+ mPreviousMode);
                }else {
                    mMode=0;
                    Log.e("1109", "change page: 000 -- left: "+ mPreviousMode);
                }
                break;
        }
        mPreviousMode=mMode;
    }

    private void initMenus(Context context, AttributeSet attrs){
        // A 45 dp margin rounded to pixels (density 2 gives 90), passed to the side menus as their
        // width offset and used below for the scroll scale.
        int contentOffset = (int) (45f * context.getResources().getDisplayMetrics().density + 0.5f);

        RelativeLayout.LayoutParams cmp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        mContentMenu=new ContentMenu(getContext());
        mContentMenu.setScrollScale(0.5f);
        // Children are added in stacking order: content at the bottom, then the left behind menu,
        // the left menu, the right behind menu and the right menu on top.
        addView(mContentMenu,cmp);
        mContentMenu.setOnDrawListener(new MenuShadowDrawer(this));

        RelativeLayout.LayoutParams lbmp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams lmp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        mLeftBehindMenu=new LeftBehindMenu(getContext());
        mLeftBehindMenu.setScrollScale(0.5f);
        addView(mLeftBehindMenu,lbmp);
        mLeftMenu=new LeftMenu(getContext());
        mLeftMenu.setWidthOffset(contentOffset);
        addView(mLeftMenu,lmp);

        mRightBehindMenu=new RightBehindMenu(getContext());
        RelativeLayout.LayoutParams rbmp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        mRightBehindMenu.setScrollScale(0.5f);
        addView(mRightBehindMenu,rbmp);
        mRightMenu=new RightMenu(getContext());
        RelativeLayout.LayoutParams rmp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        mRightMenu.setWidthOffset(contentOffset);
        addView(mRightMenu,rmp);

        DisplayMetrics dpMetrics = context.getResources().getDisplayMetrics();
        int W = dpMetrics.widthPixels;
        // Rescales content and behind menus so that they move slower than the side menus; with W =
        // 1080 and an offset of 135 the scale is 1080 / 2025 ≈ 0.533, replacing the 0.5 set above.
        float scale=W*1f/(W+W-contentOffset);
        mContentMenu.setScrollScale(scale);
        mLeftBehindMenu.setScrollScale(scale);
        mRightBehindMenu.setScrollScale(scale);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);

        // Without a viewAbove attribute the content is an empty FrameLayout, so mContent is never
        // null after construction.
        int viewAboveId = a.getResourceId(R.styleable.SlidingMenu_viewAbove, -1);
        if (viewAboveId != -1) {
            setContent(viewAboveId);
        } else {
            setContent(new FrameLayout(context));
        }

        int viewBehindId = a.getResourceId(R.styleable.SlidingMenu_viewBehind, -1);
        // The same layout id is inflated separately for each of the four menus, so each gets its
        // own view tree.
        if (viewBehindId != -1) {
            setLeftMenu(viewBehindId);
            setRightMenu(viewBehindId);
            setLeftBehindMenu(viewBehindId);
            setRightBehindMenu(viewBehindId);
        } else {
            setLeftMenu(new FrameLayout(context));
            setRightMenu(new FrameLayout(context));
            setLeftBehindMenu(new FrameLayout(context));
            setRightBehindMenu(new FrameLayout(context));
        }
    }

    /**
     * getHitRect gives each ignored view's bounds in its parent's coordinates, which are compared
     * directly with the event's coordinates in this view.
     */
    private boolean isTouchInIgnoredView(MotionEvent ev) {
        Rect rect = new Rect();
        for (Iterator iterator = mIgnoredViews.iterator(); iterator.hasNext();) {
            View v = (View) iterator.next();
            v.getHitRect(rect);
            if (rect.contains((int) ev.getX(), (int) ev.getY())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the drag and edge flags and releases the velocity tracker; mIgnoreTouch is left for
     * the next down event to reset.
     */
    private void resetTouch() {
        mEdgeTouch=false;
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * mLastMotionX is only advanced once a drag starts, so the distance is measured from the down
     * point. Example with slop 16: dx 30, dy 10 starts a drag; dx 20, dy 40 is mostly vertical and
     * marks the rest of the gesture as ignored, leaving it to the children.
     */
    private void checkStartDrag(MotionEvent event) {
        final float x = event.getX();
        final float dx = x - mLastMotionX;
        final float xDiff = Math.abs(dx);
        final float y = event.getY();
        final float yDiff = Math.abs(y - mLastMotionY);

        if (xDiff > mTouchSlop && xDiff > yDiff) {
            startDrag();
            mLastMotionX = x;
            mLastMotionY = y;
        } else if (xDiff > mTouchSlop) {
            mIgnoreTouch = true;
        }
    }

    /**
     * After abortAnimation the scroller reports its final position, so a cut-short animation jumps
     * to its destination. The listener is notified on every call, including calls from ACTION_DOWN
     * or from an idle computeScroll.
     */
    private void completeScroll() {
        if (mScrolling) {
            mScroller.abortAnimation();
            int oldX = (int) getMenuScrollX();
            int oldY = mLeftMenu.getScrollY();
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();
            if (oldX != x || oldY != y) {
                scrollTo(x, y);
            }
        }
        mScrolling = false;
        if (mScrollCompleteListener != null) {
            mScrollCompleteListener.onScrollComplete();
        }
    }

    /**
     * Clearing the tracker keeps the lifted pointer's motion out of the release velocity.
     */
    private void onPointerUp(MotionEvent ev) {
        mLastMotionX = ev.getX();
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
        }
    }

    /**
     * The position is the scroll offset relative to the current page's destination, in
     * behind-width units. For example, an offset of 540 from destination 0 with width 1080 gives
     * 0.5, which rounds to page 1 when the release is not a fling. The velocity is pointer 0's
     * speed in px/s, capped at the maximum fling velocity.
     */
    private void finishTouch(MotionEvent ev) {
        final VelocityTracker velocityTracker = mVelocityTracker;
        velocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
        final float position = (float) ((int) getMenuScrollX() - getDestScrollX(mCurrentItem)) / (float) getBehindWidth();
        final int initialVelocity = (int) VelocityTrackerCompat.getXVelocity(velocityTracker, 0);
        setCurrentItemInternal(calculateTargetPage(position, initialVelocity, (int) (ev.getX() - mInitialTouchX)), true, true, initialVelocity);
        resetTouch();
    }

    // Touches are only intercepted while the current time is before the fixed date.
    private boolean isWithinValidPeriod() {
        // A parse failure falls through to false, which turns off touch interception entirely.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Timestamp expireTimestamp;
        try {
            expireTimestamp = new Timestamp(sdf.parse("2017-08-09 00:00:00").getTime());
            Timestamp nowTimestamp = new Timestamp(System.currentTimeMillis());
            return expireTimestamp.after(nowTimestamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Lower clamp for dragging; modes 1 and 2 widen it by the left behind menu's width so that the
     * deeper left page can be reached.
     */
    private int getLeftBound(){
        switch (mMode){
            case 0:
                return  mLeftMenu.getLeftBound(mContent);
            case 1:
                return mLeftBehindMenu.getLeftBehindWidth(mContent)+mLeftMenu.getLeftBound(mContent);
            case 2:
                return mLeftBehindMenu.getLeftBehindWidth(mContent)+mLeftMenu.getLeftBound(mContent);
            case 3:
                return  mRightMenu.getLeftBound(mContent);
            case 4:
                return  mRightMenu.getLeftBound(mContent);
            case 5:
                return  mRightMenu.getRightBound(mContent);
            default:
                return mLeftMenu.getLeftBound(mContent);
        }
    }

    /**
     * Reads the live offset from whichever side menu the mode selects; it is the starting point
     * for drags and animations.
     */
    private float getMenuScrollX(){
        switch (mMode){
            case 0:
            case 1:
            case 2:
                return  mLeftMenu.getLeftMenuScrollX();
            case 3:
            case 4:
            case 5:
                return  mRightMenu.getRightMenuScrollX();
        }
        return 0;
    }

    /**
     * Upper clamp for dragging; modes 4 and 5 add the right behind menu's width, while mode 2 uses
     * only the left behind width.
     */
    private int getRightBound(){
        switch (mMode){
            case 0:
                return  mLeftMenu.getRightBound(mContent);
            case 1:
                return mLeftMenu.getRightBound(mContent);
            case 2:
                return  mLeftBehindMenu.getLeftBehindWidth(mContent);
            case 3:
                return  mRightMenu.getRightBound(mContent);
            case 4:
                return  mRightMenu.getRightBound(mContent) + mRightBehindMenu.getRightBehindWidth(mContent);
            case 5:
                return  mRightMenu.getRightBound(mContent) + mRightBehindMenu.getRightBehindWidth(mContent);
            default:
                return mLeftMenu.getRightBound(mContent);
        }
    }

    /**
     * Maps a 0–1 ratio onto sin over ±0.075π, giving about -0.233 at 0, 0 at 0.5 and +0.233 at 1.
     */
    float applySineCurve(float openPercent) {
        return (float) Math.sin((float) ((openPercent - 0.5f) * (0.3f * Math.PI / 2)));

    }

    /**
     * The vertical start is taken from the left menu's scroll Y. The sine curve makes the
     * effective distance between about 0.77 and 1.23 half-widths: width 1000 and a full-width move
     * give 500 + 500·0.233 ≈ 617. At 2000 px/s that is 4·round(308.5) = 1236 ms, capped to 600. A
     * velocity of zero also ends at 600 ms. The page listener receives mMode, not the page index.
     */
    void smoothScrollTo(int x, int y, int velocity) {
        if (getChildCount() == 0) {
            return;
        }

        int sx = (int) getMenuScrollX();
        int sy = mLeftMenu.getScrollY();
        int dx = x - sx;
        int dy = y - sy;
         Log.e("1109", "x: "+x+" ,sx: "+sx+" ,dx: "+dx+" ,getX: "+getMenuScrollX());
        if (dx == 0 && dy == 0) {
            completeScroll();
            return;
        }

        mScrolling = true;

        int behindWidth = getBehindWidth();
        int halfWidth = behindWidth / 2;
        float distanceRatio = Math.min(1f, 1.0f * Math.abs(dx) / behindWidth);
        float distance = halfWidth + halfWidth * applySineCurve(distanceRatio);
        int duration = 0;
        velocity = Math.abs(velocity);
        if (velocity > 0) {
            // Velocity was made non-negative above, so only its magnitude shortens the animation.
            duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
        } else {
            float pageWidth = behindWidth;
            float pageDelta = Math.abs(dx) / pageWidth;
            duration = (int) ((pageDelta + 1) * 100);

            duration = 600;
        }
        duration = Math.min(duration, MAX_SETTLE_DURATION);

        mScroller.startScroll(sx, sy, dx, dy, duration);
        invalidate();
        if (mPageChangeListener!=null)
            mPageChangeListener.onPageChange(mMode);
    }

    /**
     * Adding the same view twice has no effect.
     */
    public void addIgnoredView(View v) {
        if (!mIgnoredViews.contains(v)) {
            mIgnoredViews.add(v);
        }
    }

    /**
     * Needs the activity's content frame to already hold a child (call after setContentView). That
     * child is moved into this view as the content and, if it has no background, gets the theme's
     * window background so the menus do not show through it.
     */
    public void attachToActivity(Activity activity) {
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.findViewById(android.R.id.content);
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        decor.addView(this);
        setContent(decorChild);
        if (decorChild.getBackground() == null) {
            decorChild.setBackgroundResource(background);
        }
    }

    /**
     * Called during drawing; each pass advances the scroller, pushes the new offset through
     * scrollTo and invalidates again. completeScroll also runs on any pass where the scroller is
     * already finished.
     */
    @Override
    public void computeScroll() {
        if (!mScroller.isFinished()) {
            if (mScroller.computeScrollOffset()) {
                int oldX = (int) getMenuScrollX();
                int oldY = mLeftMenu.getScrollY();
                int x = mScroller.getCurrX();
                int y = mScroller.getCurrY();

                if (oldX != x || oldY != y) {
                    scrollTo(x, y);
                }

                // Keep on drawing until the animation has finished.
                invalidate();
                return;
            }
        }

        // Done with scroll, clean up state.
        completeScroll();
    }

    /**
     * Width of the active side menu, or 0 for modes outside 0–5 or before the menus exist; used as
     * the page width for positions, percentages and durations.
     */
    public int getBehindWidth() {
        int w = 0;
        switch (mMode) {
            case 0:
            case 1:
            case 2:
                if (mLeftMenu != null)
                    w = mLeftMenu.getLeftViewWidth();
                break;
            case 3:
            case 4:
            case 5:
                if (mRightMenu != null)
                    w = mRightMenu.getRightViewWidth();
                break;
            default:
                break;
        }
        return w;
    }

    /**
     * Returns the mode (0–5), not the page index held in mCurrentItem.
     */
    public int getCurrentPage() {
        return mMode;
    }

    public float getCurrentScrollX(){
        return getMenuScrollX();
    }

    /**
     * Page 0 maps to the content menu's left edge, ±1 to the side menu's destination, and ±2 adds
     * that side's behind width; any other page gives 0.
     */
    public int getDestScrollX(int page) {
        int x = 0;
        switch (page) {
            case 0:
                return mContentMenu.getLeft();
            case 1:
                return mRightMenu.getDestScrollX(mContent, page);
            case 2:
                return mRightMenu.getDestScrollX(mContent, page)
                        + mRightBehindMenu.getRightBehindWidthAt(mContent, page);
            case -1:
                return mLeftMenu.getDestScrollX(mContent, page);
            case -2:
                return mLeftMenu.getDestScrollX(mContent, page)
                        + mLeftBehindMenu.getLeftBehindWidthAt(mContent, page);

        }
        return x;
    }

    /**
     * Fraction of the behind width that the last offset lies from the content's left edge, e.g.
     * |540 - 0| / 1080 = 0.5.
     */
    protected float getPercentOpen() {
        return Math.abs(mLastScrollX- mContent.getLeft()) / getBehindWidth();
    }

    /**
     * Uses a hardware layer while the fraction is within 0–1 and none outside it. The change is
     * posted only when it differs from the content's current layer type, and it is applied later
     * on the view's handler.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB) public void manageLayers(float percentOpen) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            boolean layer = percentOpen >= 0.0f && percentOpen <= 1.0f;
            final int layerType = layer ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE;
            if(layerType != mContentMenu.getContent().getLayerType()) {
                getHandler().post(new LayerTypeUpdater(this,layerType));
            }
        }

    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mTouchEnabled&&isWithinValidPeriod()){
            final int action = ev.getAction() & MotionEvent.ACTION_MASK;
            // Up and cancel end the gesture. Once a gesture is marked as ignored, every event
            // after the down is refused until the next down event.
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP || (action != MotionEvent.ACTION_DOWN && mIgnoreTouch)) {
                resetTouch();
                return false;
            }
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    checkStartDrag(ev);
                    break;
                case MotionEvent.ACTION_DOWN:
                    /* Remember location of down touch */
                    final int index = MotionEventCompat.getActionIndex(ev);
                    mLastMotionX = mInitialTouchX = MotionEventCompat.getX(ev, index);
                    mLastMotionY = MotionEventCompat.getY(ev, index);
                    if (isTouchAllowed(ev)) {
                        mDragging = false;
                        mIgnoreTouch = false;
                        // An edge touch is armed only when page -1 or 1 is shown, with the X
                        // shifted by the last scroll offset.
                        if (isSideMenuOpen()!=0
                                &&isEdgeTouch(mContent,mCurrentItem, ev.getX() + mLastScrollX)){
                            mEdgeTouch=true;
                        }
                    } else {
                        mIgnoreTouch = true;
                    }
                    break;
                case MotionEventCompat.ACTION_POINTER_UP:
                    onPointerUp(ev);
                    break;
            }
            // Velocity is sampled here only until the drag starts; after that onTouchEvent feeds
            // the tracker.
            if (!mDragging) {
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                }
                mVelocityTracker.addMovement(ev);
            }
            // Returning true on a drag or an edge touch sends the rest of the gesture to
            // onTouchEvent.
            return mDragging||mEdgeTouch;
        }else {
            return false;
        }
    }

    /**
     * Consumes every event while touch is enabled; the raw action is compared without masking, so
     * pointer events fall through the switch.
     */
    @Override public boolean onTouchEvent(MotionEvent ev) {
        if (!mTouchEnabled) {
            return false;
        }
        final int action = ev.getAction();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                completeScroll();

                mLastMotionX = mInitialTouchX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                slideEvent(ev);
                break;

            case MotionEvent.ACTION_UP:
                // A release still on the edge counts as a tap on the shown content and closes to
                // page 0; any other release settles by the fling and position rules.
                if (mEdgeTouch&&isEdgeTouch(mContent,mCurrentItem, ev.getX() + mLastScrollX)){
                    showLeftMenu(0, true);
                    mSlideStarted=false;
                    resetTouch();
                }else {
                    mSlideStarted=false;
                    finishTouch(ev);
                }
                mAnchorX = 0;
                mAnchorY = 0;
                break;

            case MotionEvent.ACTION_CANCEL:
                // A taken-away gesture settles back on the current page instead of staying
                // half-dragged, and the next drag picks its side again.
                mSlideStarted=false;
                setCurrentItemInternal(mCurrentItem, true, true, 0);
                resetTouch();
                mAnchorX = 0;
                mAnchorY = 0;
                break;
        }

        return true;
    }

    /**
     * Does not scroll this view itself; the offset goes to the content and to the side and behind
     * menus of the active side, each applying its own scale. Modes outside 0–5 only record the
     * offset.
     */
    @Override public void scrollTo(int x, int y) {
        switch (mMode){
            case 0:
            case 1:
            case 2:
                mContentMenu.scrollToOffset(x,y);
                mLeftMenu.scrollToOffset(mContent,x,y);
                mLeftBehindMenu.scrollToOffset(mContent,x,y);
                break;
            case 3:
            case 4:
            case 5:
                mContentMenu.scrollToOffset(x,y);
                mRightMenu.scrollToOffset(mContent,x,y);
                mRightBehindMenu.scrollToOffset(mContent,x,y);
                break;
        }
        mLastScrollX=x;
        manageLayers(getPercentOpen());
    }

    public void setContent(int res) {
        setContent(LayoutInflater.from(getContext()).inflate(res, null));
    }

    public void setContent(View view) {
        mContent = view;
        mContentMenu.setContent(view);
    }

    /**
     * With always false, a request for the current page is ignored. The mode is updated before the
     * scroll because smoothScrollTo reads the start offset and page width through mMode; a stale
     * mode would animate from the other side's offset.
     */
    void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
        if (!always && mCurrentItem == item) {
            return;
        }

        Log.e("1108", "item: "+item);

        mCurrentItem = getPageForItem(item);
        updateModeForItem(mCurrentItem);

        Log.e("1108", "page: "+ mCurrentItem);

        int destX = getDestScrollX(mCurrentItem);

        Log.e("1108", "destX: "+destX);
        // Without animation, any running scroll is first ended so computeScroll cannot overwrite
        // the jump.
        if (smoothScroll) {
            smoothScrollTo(destX, 0, velocity);
        } else {
            completeScroll();
            scrollTo(destX, 0);
        }
    }

    public void setLeftBehindMenu(int res) {
        setLeftBehindMenu(LayoutInflater.from(getContext()).inflate(res, null));

    }

    public void setLeftBehindMenu(View v) {
        mLeftBehindMenu.setLeftContent(v);
    }

    public void setLeftMenu(int res) {
        setLeftMenu(LayoutInflater.from(getContext()).inflate(res, null));
    }

    public void setLeftMenu(View v) {
        mLeftMenu.setLeftContent(v);
    }

    // true selects the left side mode, false the right side mode
    public void setNowState(boolean main) {
        if (main){
            mMode=0;
        }else
            mMode=3;
    }

    public void setPageChangeListener(OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    public void setRightBehindMenu(int res) {
        setRightBehindMenu(LayoutInflater.from(getContext()).inflate(res, null));
    }

    public void setRightBehindMenu(View v) {
        mRightBehindMenu.setRightContent(v);
    }

    public void setRightMenu(int res) {
        setRightMenu(LayoutInflater.from(getContext()).inflate(res, null));
    }

    public void setRightMenu(View v) {
        mRightMenu.setRightContent(v);
    }

    public void setScrollCompleteListener(OnScrollCompleteListener l) {
        mScrollCompleteListener = l;
    }

    public void setTouchModeAbove(int mode) {
        // Values other than the three constants are rejected with IllegalStateException.
        if (mode != TOUCHMODE_FULLSCREEN && mode != TOUCHMODE_MARGIN && mode != TOUCHMODE_NONE) {
            throw new IllegalStateException(
                    "TouchMode must be set to either"
                            + "TOUCHMODE_FULLSCREEN or TOUCHMODE_MARGIN or TOUCHMODE_NONE.");
        }
        mTouchMode = mode;
    }

    /**
     * Clamps the item to [-2, 2], so 5 becomes 2. The mode is set to 0 for negative items and to 3
     * otherwise before getPageForItem, since that lookup routes by mode. For item 0,
     * updateModeForItem still chooses the side from the previous mode.
     */
    public void showLeftMenu(int item, boolean smooth) {
        if (item>2) item=2;
        else if (item<-2) item=-2;
        if (item<0) mMode=0;
        else mMode=3;
        mCurrentItem=getPageForItem(item);
        updateModeForItem(mCurrentItem);

        int destX = getDestScrollX(mCurrentItem);
        Log.e("1110", "page: "+mCurrentItem+" ,destX: "+destX);
        if (smooth) {
            smoothScrollTo(destX, 0, 0);
        } else {
            completeScroll();
            scrollTo(destX, 0);
        }
    }

    /**
     * On the first move, a leftward finger (deltaX > 0) switches mode 0 to 3, and a rightward one
     * switches 3 to 0. Other modes keep their side. Each move then adds deltaX to the current
     * offset and clamps it, e.g. -20 with a left bound of 0 becomes 0.
     */
    public void slideEvent(MotionEvent ev){
        final float x = ev.getX();
        final float deltaX = mLastMotionX - x;
        if (!mSlideStarted){
            if (deltaX>0){
                if (mMode==0) {
                    mMode=3;
                    mPreviousMode=mMode;
                    Log.e("1109", "向左？");
                }
            }else {
                if (mMode==3){
                    mMode=0;
                    mPreviousMode=mMode;
                    Log.e("1109", "向右？");
                }
            }
            mSlideStarted=true;
        }
        mLastMotionX = x;
        float oldScrollX = getMenuScrollX();
        float scrollX = oldScrollX + deltaX;
        float leftBound = getLeftBound();
        float rightBound = getRightBound();
        if (scrollX < leftBound) {
            scrollX = leftBound;
        } else if (scrollX > rightBound) {
            scrollX = rightBound;
        }
        // Don't lose the rounded component
        mLastMotionX += scrollX - (int) scrollX;
        scrollTo((int) scrollX, getScrollY());

    }

}
