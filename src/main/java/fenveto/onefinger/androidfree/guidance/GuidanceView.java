/*
 * Shows a dimmed full-screen tutorial overlay in which a white-ringed black dot acts out a
 * gesture, and it moves through the steps as the user performs each gesture for real. A
 * GestureDetector records a correct drag or long press in isMove. ACTION_AUTO is then posted to
 * mUiHandler, on finger-up or directly from a long press. Its changeAction moves the pages through
 * GuidanceManager, advances mGuidanceState and re-arms the demo loop one second later. The loop
 * grows the dot in restartAnimation, plays the demo for the current step and, for swipe steps,
 * shrinks it in endAnimation and starts over; each animator chains the next from the frame that
 * reports its final value. Some steps draw a three-second countdown and schedule a GuidanceManager
 * call four seconds out, and a finger-up without a correct gesture switches drawing to a boxed
 * text prompt.
 */
package fenveto.onefinger.androidfree.guidance;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.util.AppUtils;

public class GuidanceView extends View {

    /**
     * Values carried in arg1 of MESSAGE_CHANGE_ACTION and stored in mAction; while mAction is
     * ACTION_AUTO the gesture callbacks accept no step, and it stays so for the one second until
     * ACTION_ANIMATION_INIT is posted again.
     */
    private static final int ACTION_ANIMATION_INIT = 0;
    private static final int ACTION_ANIMATION = 1;
    private static final int ACTION_SCROLL = 2;
    private static final int ACTION_AUTO = 3;

    /**
     * What codes for mUiHandler; only MESSAGE_CHANGE_ACTION carries an argument, the page messages
     * are sent four seconds after a step, and MESSAGE_FINISH_VIEW is queued from another message
     * or an animation end.
     */
    private static final int MESSAGE_CHANGE_ACTION = 1;
    private static final int MESSAGE_CHANGE_MAIN_PAGE = 2;
    private static final int MESSAGE_BACK_MAIN_PAGE = 3;
    private static final int MESSAGE_CHANGE_PAGE = 4;
    private static final int MESSAGE_FINISH_VIEW = 5;

    /**
     * Tutorial steps in the order the ACTION_AUTO branch of changeAction walks them, one per
     * accepted gesture: two rightward drags, two leftward drags, one downward drag, one long
     * press, then STATE_MOVE_FINISH, where no further step is taken.
     */
    private static final int STATE_MOVE_LEFT_ONE = 0;
    private static final int STATE_MOVE_LEFT_TWO = 1;
    private static final int STATE_MOVE_RIGHT_ONE = 2;
    private static final int STATE_MOVE_RIGHT_TWO = 3;
    private static final int STATE_MOVE_ALL_APP = 4;
    private static final int STATE_MOVE_LONG_PRESS = 5;
    private static final int STATE_MOVE_FINISH = 6;


    /**
     * All of this state is static, so it is shared by every instance and outlives the view. init
     * resets the radii, centre, colours, mGuidanceState, mAction, mCount, isMove and mShowPrompt,
     * but leaves the text sizes as they were.
     */
    private static float radiusBlackOrg = 50.0f;
    private static float radiusWhiteOrg = 50.0f;
    private static float radiusBlack = 50.0f;
    private static float radiusWhite = 50.0f;
    /**
     * Centre of the dot in pixels; the demo animations move it 200 px away from the screen centre,
     * and restartAnimation puts it back.
     */
    private static float circleX = 0;
    private static float circleY = 0;
    /**
     * whiteColor fills the larger circle and blackColor the smaller one drawn over it, so the
     * white shows as a ring; whiteColor is also the colour of all prompt and countdown text.
     */
    private static int blackColor = 0;
    private static int whiteColor = 0;
    /**
     * drawPrompt replaces both lines from string resources for the current step and leaves them as
     * they were in STATE_MOVE_FINISH.
     */
    private static String promptOne = "Slide down";
    private static String promptTwo = "to show all apps pages";
    /**
     * Full sizes of the two prompt lines, computed once when the class loads; textSizeOne and
     * textSizeTwo are the live sizes that startPromptAnimation grows from 0 up to these.
     */
    private static float textSizeOneOrg = AppUtils.dp2px(30);
    private static float textSizeTwoOrg = AppUtils.dp2px(15);
    private static float textSizeOne = 0;
    private static float textSizeTwo = 0;
    /**
     * Inner and outer boxes behind prompt text, set afresh on every draw so that no RectF is
     * allocated while drawing.
     */
    private RectF stringBounds = new RectF();
    private RectF stringBoundsW = new RectF();

    /**
     * Full display size in pixels read in init, used as the drawing extent and to find the centre
     * instead of the view's own measured size.
     */
    private int screenWidth;
    private int screenHeight;
    private Context mContext;

    private Paint mPaint;
    GestureDetector mDetector;
    /**
     * The current circle or text animator. Each method that builds a new one cancels this first;
     * every chain step happens in the listener branch for the final value, and a cancelled
     * animator does not report that frame, so cancelling also breaks the chain.
     */
    ValueAnimator mAnim;
    /**
     * Compared with raw pixel differences of MotionEvent coordinates, so the threshold is not
     * scaled for screen density; horizontal movement is tested before vertical in both onScroll
     * and onFling.
     */
    protected static final float FLIP_DISTANCE = 20;//移动最小距离

    /**
     * Set by a gesture callback when the user performs the gesture the current step expects, and
     * consumed, reset to false, by the ACTION_AUTO branch of changeAction.
     */
    private static boolean isMove = false;
    private static int mGuidanceState = STATE_MOVE_LEFT_ONE;
    private static int mAction = ACTION_ANIMATION_INIT;
    /**
     * Scroll offset from GuidanceManager captured on each accepted down and subtracted from the
     * drag distance passed to GuidanceManager.removePage.
     */
    private static float mCurrenScrollX;
    /**
     * When true, onDraw draws the text prompt for the current step instead of the dot, and
     * ACTION_ANIMATION_INIT does not restart the demo.
     */
    private static boolean mShowPrompt;
    /**
     * Seconds left in the countdown after a step, -1 before any countdown; while it is 1 or more,
     * drags are swallowed and finger-up goes to countdownAnimation rather than the step logic.
     */
    private static int mCount = -1;

    /**
     * Each is set when ACTION_ANIMATION runs for a step that follows a countdown, and cleared by
     * showCountdown once mCount falls below 1, which then starts the next demo: Left leads to
     * rightAnimation, Right to downAnimation, Down to longAnimation, Long to none.
     */
    boolean isShowCountdownLeft;
    boolean isShowCountdownRight;
    boolean isShowCountdownDown;
    boolean isShowCountdownLong;

    public GuidanceView(Context context) {
        super(context);
        init(context);
    }

    public GuidanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuidanceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mShowPrompt) {
            drawPrompt(canvas);
        } else {
            // Zeroing textSizeOne in dot mode makes the next prompt grow in from nothing, since
            // onTouchEvent calls startPromptAnimation only when textSizeOne is 0.
            textSizeOne = 0;
            drawCircle(canvas);
        }

    }

    /**
     * Draws the dot frame: a translucent layer over the whole display, the white circle, the black
     * circle on top of it, and, while a countdown flag is set, the countdown or the hand-off to
     * the next demo.
     */
    private void drawCircle(Canvas canvas) {
        // The paint is created on first draw and shared with the prompt and countdown code, which
        // change its colour, size and alignment each time they use it.
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setFilterBitmap(true);
            mPaint.setStyle(Paint.Style.FILL);
        }
        canvas.drawColor(ContextCompat.getColor(mContext, android.R.color.transparent));

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        mPaint.setColor(ContextCompat.getColor(mContext, R.color.trans_40));
        // trans_40 covers the full display rectangle, dimming whatever lies under the overlay.
        canvas.drawRect(0, 0, screenWidth, screenHeight, mPaint);

        mPaint.setColor(whiteColor);
        // White first, black second: at full radii of 26 dp and 20 dp, a 6 dp white ring stays
        // visible around the black dot.
        canvas.drawCircle(circleX, circleY, radiusWhite, mPaint);
        mPaint.setColor(blackColor);
        canvas.drawCircle(circleX, circleY, radiusBlack, mPaint);

        // The countdown is reached only from this dot frame, so it advances only while the dot is
        // drawn, not while the prompt is shown.
        if (isShowCountdownLeft || isShowCountdownRight || isShowCountdownDown || isShowCountdownLong) {
            showCountdown(canvas);
        }

        canvas.save();
    }

    /**
     * Advance width of str at the paint's current text size, used as the width of a prompt line.
     */
    public static float getFontlength(Paint paint, String str) {
        return paint.measureText(str);
    }

    /**
     * Height from the top of the tallest glyphs to the bottom of descenders: ascent is negative,
     * so ascent -38 and descent 10 give 48.
     */
    public static float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /**
     * Distance from the line top to the baseline plus any extra leading; with ascent -38 and
     * leading 0 it is 38, and the text code adds it to a y half a font height above centre to get
     * a centring baseline.
     */
    public static float getFontLeading(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.leading - fm.ascent;
    }

    /**
     * Sets up sizes and colours, builds the gesture detector and arms the demo loop; because most
     * fields are static, it also resets the state seen by every instance.
     */
    public void init(Context context) {
        mContext = context;
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;

        radiusBlackOrg = AppUtils.dp2px(20);
        radiusWhiteOrg = AppUtils.dp2px(26);

        // Radii start at 0, so nothing shows until restartAnimation grows the dot after the first
        // one-second delay.
        radiusBlack = 0;
        radiusWhite = 0;

        // Integer division of display pixels: a width of 1081 px gives 540.
        circleX = screenWidth / 2;
        circleY = screenHeight / 2;

        blackColor = ContextCompat.getColor(mContext, R.color.B);
        whiteColor = ContextCompat.getColor(mContext, R.color.W);

        // The gesture callbacks only record progress by setting isMove or calling GuidanceManager;
        // the step itself advances when ACTION_AUTO is handled.
        mDetector = new GestureDetector(mContext, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Downs are ignored during the one-second ACTION_AUTO window and at the last step.
                if (mAction != ACTION_AUTO && mGuidanceState != STATE_MOVE_FINISH) {
                    mCurrenScrollX = GuidanceManager.getScrollX();

                    Log.e("1226", "scrollX: " + mCurrenScrollX);
                    // During a countdown or while the prompt is shown the demo keeps running;
                    // otherwise stopAnimation clears the queued handler messages and shrinks the
                    // dot away.
                    if (mCount >= 1 || mShowPrompt) {
                        Log.e("0214", "111 ~~~");
                        promptAnimation();
                    } else {
                        Log.e("0214", "222 ~~~");
                        stopAnimation();
                    }
                } else {
                    Log.e("0224", "这个... mAction: "+mAction+" ,mGuidanceState: "+mGuidanceState);
                }
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // During a countdown every drag is consumed and ignored, so no step can be taken
                // until mCount drops below 1.
                if (mCount >= 1) {
                    return true;
                }

                // A leftward drag of more than 20 px counts only in the two RIGHT states; for
                // example a down at x 500, now at 300, with scroll 0, passes -200 to removePage.
                if (e1.getX() - e2.getX() > FLIP_DISTANCE) {
                    Log.i("1226", "向左滑...");
                    if (mAction != ACTION_AUTO && (mGuidanceState == STATE_MOVE_RIGHT_ONE || mGuidanceState == STATE_MOVE_RIGHT_TWO)) {
                        Log.e("1228", "left: " + (e2.getX() - e1.getX() - mCurrenScrollX));
                        GuidanceManager.removePage((int) (e2.getX() - e1.getX() - mCurrenScrollX));
                        isMove = true;
                    } else if (!isMove && mGuidanceState != STATE_MOVE_RIGHT_ONE && mGuidanceState != STATE_MOVE_RIGHT_TWO) {
                        Log.e("0214", "向左滑，但是此时不应该向左: " + isMove + " ," + ": " + mGuidanceState);
                        isMove = false;
                    }
                    return true;
                } else if (e2.getX() - e1.getX() > FLIP_DISTANCE) {
                    Log.i("1226", "向右滑...");
                    if (mAction != ACTION_AUTO && (mGuidanceState == STATE_MOVE_LEFT_ONE || mGuidanceState == STATE_MOVE_LEFT_TWO)) {
                        Log.e("1228", "right: " + (e2.getX() - e1.getX() - mCurrenScrollX));
                        GuidanceManager.removePage((int) (e2.getX() - e1.getX() - mCurrenScrollX));
                        isMove = true;
                    } else if (!isMove && mGuidanceState != STATE_MOVE_LEFT_ONE && mGuidanceState != STATE_MOVE_LEFT_TWO) {
                        Log.e("0214", "向右滑，但是此时不应该向右");
                        isMove = false;
                    }
                    return true;
                } else if (e1.getY() - e2.getY() > FLIP_DISTANCE) {
                    Log.i("1226", "向上滑...");
                    return true;
                } else if (e2.getY() - e1.getY() > FLIP_DISTANCE) {
                    Log.i("1226", "向下滑...");


                    if (mAction != ACTION_AUTO && mGuidanceState == STATE_MOVE_ALL_APP) {
                        isMove = true;
                    } else if (!isMove && mGuidanceState != STATE_MOVE_ALL_APP) {
                        Log.e("0214", "向下滑，但是此时不应该向下");
                        isMove = false;
                    }

                    return true;
                } else {
                    Log.d("1226", e2.getX() + " " + e2.getY());
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A long press advances at once instead of on finger-up; the message is queued on
                // the same thread, so isMove is already true when changeAction handles it.
                if (mAction != ACTION_AUTO && mGuidanceState == STATE_MOVE_LONG_PRESS) {
                    GuidanceManager.longPress();
                    mShowPrompt = false;
                    Message msg = mUiHandler.obtainMessage(MESSAGE_CHANGE_ACTION, ACTION_AUTO, 0);
                    mUiHandler.sendMessage(msg);
                    isMove = true;
                } else if (!isMove && mGuidanceState != STATE_MOVE_LONG_PRESS) {
                    Log.e("0214", "长按，但是此时不应该长按");
                    isMove = false;
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings only report whether the 20 px threshold was passed on some axis; they
                // change no state.
                if (e1.getX() - e2.getX() > FLIP_DISTANCE) {
                    Log.i("1226", "向左滑...");
                    return true;
                } else if (e2.getX() - e1.getX() > FLIP_DISTANCE) {
                    Log.i("1226", "向右滑...");
                    return true;
                } else if (e1.getY() - e2.getY() > FLIP_DISTANCE) {
                    Log.i("1226", "向上滑...");
                    return true;
                } else if (e2.getY() - e1.getY() > FLIP_DISTANCE) {
                    Log.i("1226", "向下滑...");
                    return true;
                } else {
                    Log.d("1226", e2.getX() + " " + e2.getY());
                }
                return false;
            }
        });

        mGuidanceState = STATE_MOVE_LEFT_ONE;
        // An earlier run may have ended with the prompt up or a countdown or gesture pending.
        mAction = ACTION_ANIMATION_INIT;
        mCount = -1;
        isMove = false;
        mShowPrompt = false;

        Message msg = mUiHandler.obtainMessage(MESSAGE_CHANGE_ACTION, ACTION_ANIMATION_INIT, 0);
        mUiHandler.sendMessageDelayed(msg, 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Shown again after a hide: the demo loop, stopped at the detach, starts over. A loop
        // still pending from init is replaced by this message.
        mUiHandler.removeMessages(MESSAGE_CHANGE_ACTION);
        Message msg = mUiHandler.obtainMessage(MESSAGE_CHANGE_ACTION, ACTION_ANIMATION_INIT, 0);
        mUiHandler.sendMessageDelayed(msg, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The demo loop rearms itself through mAnim and MESSAGE_CHANGE_ACTION, so it is stopped
        // while the view is off the screen.
        mUiHandler.removeMessages(MESSAGE_CHANGE_ACTION);
        if (mAnim != null) {
            mAnim.cancel();
        }
        super.onDetachedFromWindow();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector sees every event first, so onDown, onScroll and onLongPress have already
        // updated isMove by the time ACTION_UP is handled below.
        mDetector.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_MOVE:

                break;
            case MotionEvent.ACTION_UP:
                Log.e("0216", "up");
                // During a countdown a finger-up drops any recorded gesture.
                if (mCount >= 1) {
                    Log.e("0216", "up -- do not move");
                    isMove = false;
                    countdownAnimation();
                } else {
                    // The long-press step is left out here because onLongPress has already posted
                    // ACTION_AUTO for it.
                    if (isMove && mGuidanceState != STATE_MOVE_LONG_PRESS) {//向当前方向移动后放手
                        Log.e("0216", "up -- move");
                        mShowPrompt = false;
                        Message msg = mUiHandler.obtainMessage(MESSAGE_CHANGE_ACTION, ACTION_AUTO, 0);
                        mUiHandler.sendMessage(msg);
                    } else {
                        Log.e("0216", "up -- not move");
                        // No accepted gesture: the text prompt for the current step appears,
                        // animated in only when textSizeOne is 0, that is after the dot was last
                        // drawn.
                        mShowPrompt = true;
                        if (textSizeOne == 0) {
                            startPromptAnimation();
                        } else {
                            promptAnimation();
                        }
                    }
                }

                break;
        }
        return super.onTouchEvent(ev);
    }


    /**
     * Created without a Looper, so it posts to the thread that constructs the view, where touches
     * and animator callbacks also arrive; state changes therefore run one at a time.
     */
    Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_CHANGE_ACTION://改变当前action，开始移动
                    // Dropping other queued MESSAGE_CHANGE_ACTION keeps a single loop going: a
                    // delayed ACTION_ANIMATION_INIT from an earlier step cannot fire after this
                    // one.
                    mUiHandler.removeMessages(MESSAGE_CHANGE_ACTION);
                    changeAction(msg.arg1);
                    break;
                // These three are each sent four seconds after a step that starts a countdown:
                // MAIN_PAGE after the second left or second right step, BACK_MAIN_PAGE after the
                // downward step, CHANGE_PAGE after the long press.
                case MESSAGE_CHANGE_MAIN_PAGE://切换到首页
                    mUiHandler.removeMessages(MESSAGE_CHANGE_MAIN_PAGE);
                    GuidanceManager.locationPage(0);
                    Log.e("1228", "main true");
                    break;
                case MESSAGE_BACK_MAIN_PAGE:
                    mUiHandler.removeMessages(MESSAGE_BACK_MAIN_PAGE);
                    GuidanceManager.callbackActivity();
                    Log.e("1228", "back true");
                    break;
                case MESSAGE_CHANGE_PAGE:
                    GuidanceManager.callbackActivity();

                    // FINISH_VIEW is queued behind this message, so the show_guid_operation_again
                    // broadcast below goes out before finishGuidance runs.
                    mUiHandler.sendMessage(mUiHandler.obtainMessage(MESSAGE_FINISH_VIEW));
                    MESSAGE.send("show_guid_operation_again", null, null);
                    break;
                case MESSAGE_FINISH_VIEW:
                    GuidanceManager.finishGuidance();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Called only from mUiHandler, so transitions happen one at a time in message order.
     */
    private void changeAction(int action) {
        mAction = action;
        switch (mAction) {
            case ACTION_ANIMATION_INIT://准备开始引导动画
                Log.e("0215", "000");
                // While the prompt is shown the loop is not restarted here; it resumes when a
                // later gesture posts ACTION_AUTO, which clears mShowPrompt and then posts this
                // action again.
                if (!mShowPrompt) {
                    restartAnimation();
                }
                break;

            // Reached from restartAnimation once the dot is full size. LEFT states and
            // STATE_MOVE_RIGHT_TWO play their demo at once; RIGHT_ONE, ALL_APP and LONG_PRESS set
            // a countdown flag and their demo is started by showCountdown once mCount is below 1.
            case ACTION_ANIMATION://准备动画完成，根据准备手势决定下一个动画
                switch (mGuidanceState) {
                    case STATE_MOVE_LEFT_ONE:
                    case STATE_MOVE_LEFT_TWO:
                        GuidanceManager.changeMenuState(true);
                        leftAnimation();
                        break;
                    case STATE_MOVE_RIGHT_ONE:
                        GuidanceManager.changeMenuState(false);
                        isShowCountdownLeft = true;
                        if (!isShowCountdownLeft) {
                            rightAnimation();
                        }
                        break;
                    case STATE_MOVE_RIGHT_TWO:
                        GuidanceManager.changeMenuState(false);
                        rightAnimation();
                        break;
                    case STATE_MOVE_ALL_APP:
                        isShowCountdownRight = true;
                        if (!isShowCountdownRight) {
                            downAnimation();
                        }
                        break;
                    case STATE_MOVE_LONG_PRESS:
                        isShowCountdownDown = true;
                        if (!isShowCountdownDown) {
                            longAnimation();
                        }
                        break;
                    // At the last step only the countdown is drawn; showCountdown then clears this
                    // flag and no demo follows.
                    case STATE_MOVE_FINISH:
                        isShowCountdownLong = true;
                        break;
                }
                break;

            case ACTION_AUTO://移动状态改变，根据不同状态移动内容
                // Without an accepted gesture, ACTION_AUTO only re-arms the loop below.
                if (isMove) {
                    isMove = false;

                    switch (mGuidanceState) {
                        case STATE_MOVE_LEFT_ONE:
                            Log.e("1228", "l 1");
                            // Offsets passed to GuidanceManager.locationPage: -1 then -2 for the
                            // LEFT steps, 1 then 2 for the RIGHT steps, and 0 when
                            // MESSAGE_CHANGE_MAIN_PAGE fires.
                            GuidanceManager.locationPage(-1);

                            mGuidanceState = STATE_MOVE_LEFT_TWO;
                            break;
                        case STATE_MOVE_LEFT_TWO:
                            Log.e("1228", "l 2");
                            GuidanceManager.locationPage(-2);

                            mGuidanceState = STATE_MOVE_RIGHT_ONE;

                            // A three-second countdown comes before the next demo, and the
                            // main-page message is due four seconds out.
                            mCount = 3;
                            Message msg1 = mUiHandler.obtainMessage(MESSAGE_CHANGE_MAIN_PAGE);
                            mUiHandler.sendMessageDelayed(msg1, 4000);
                            break;
                        case STATE_MOVE_RIGHT_ONE:
                            Log.e("1228", "r 1");
                            GuidanceManager.locationPage(1);

                            mGuidanceState = STATE_MOVE_RIGHT_TWO;
                            break;
                        case STATE_MOVE_RIGHT_TWO:
                            Log.e("1228", "r 2");
                            GuidanceManager.locationPage(2);

                            mGuidanceState = STATE_MOVE_ALL_APP;

                            mCount = 3;
                            Message msg2 = mUiHandler.obtainMessage(MESSAGE_CHANGE_MAIN_PAGE);
                            mUiHandler.sendMessageDelayed(msg2, 4000);
                            break;
                        case STATE_MOVE_ALL_APP:
                            Log.e("1228", "a");
                            GuidanceManager.changeAllApp();
                            mGuidanceState = STATE_MOVE_LONG_PRESS;
                            mCount = 3;
                            Message msg = mUiHandler.obtainMessage(MESSAGE_BACK_MAIN_PAGE);
                            mUiHandler.sendMessageDelayed(msg, 4000);
                            break;
                        case STATE_MOVE_LONG_PRESS:
                            Log.e("1228", "l");
                            GuidanceManager.longPress();
                            mGuidanceState = STATE_MOVE_FINISH;
                            mCount = 3;
                            Message msg3 = mUiHandler.obtainMessage(MESSAGE_CHANGE_PAGE);
                            mUiHandler.sendMessageDelayed(msg3, 4000);
                            break;
                        case STATE_MOVE_FINISH:

                            break;
                    }
                }

                // Re-arms the loop one second later in every case; mAction stays ACTION_AUTO until
                // then, so gestures are not accepted during that second.
                Message msg = mUiHandler.obtainMessage(MESSAGE_CHANGE_ACTION, ACTION_ANIMATION_INIT, 0);
                mUiHandler.sendMessageDelayed(msg, 1000);
                break;
        }
    }

    /**
     * Slides the dot 200 px right of centre over two seconds, showing the rightward drag the LEFT
     * states expect, then hands over to endAnimation.
     */
    private void leftAnimation() {
        Log.e("0215", "left ~~~");
        if (mAnim != null) {
            mAnim.cancel();
        }

        mAnim = ValueAnimator.ofFloat(0, 200);
        mAnim.setDuration(2000);
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                // The final frame reports the end value exactly, 0 + 1.0 × 200, so this equality
                // marks completion; that frame hands over without moving the dot, which is last
                // drawn just short of 200 px.
                if (currentValue == 200) {
                    endAnimation();
                } else {
                    circleX = screenWidth / 2 + currentValue;
                    postInvalidate();
                }
            }
        });
        mAnim.start();
    }

    /**
     * Mirror of leftAnimation: the dot slides 200 px left of centre, the leftward drag the RIGHT
     * states accept.
     */
    private void rightAnimation() {
        Log.e("0215", "right ~~~");
        if (mAnim != null) {
            mAnim.cancel();
        }

        mAnim = ValueAnimator.ofFloat(0, 200);
        mAnim.setDuration(2000);
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                if (currentValue == 200) {
                    endAnimation();
                } else {
                    circleX = screenWidth / 2 - currentValue;
                    postInvalidate();
                }
            }
        });
        mAnim.start();
    }

    /**
     * Same pattern on the vertical axis: the dot moves 200 px below centre, the downward drag
     * STATE_MOVE_ALL_APP accepts.
     */
    private void downAnimation() {
        Log.e("1227", "down ~~~");
        if (mAnim != null) {
            mAnim.cancel();
        }

        mAnim = ValueAnimator.ofFloat(0, 200);
        mAnim.setDuration(2000);
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                if (currentValue == 200) {
                    endAnimation();
                } else {
                    circleY = screenHeight / 2 + currentValue;
                    postInvalidate();
                }
            }
        });
        mAnim.start();
    }

    /**
     * Shrinks both circles by the same amount where they stand, then calls restartAnimation; with
     * radii of 40 and 52 px, a value of 20 gives 20 and 32, and black reaches 0 at 40, white at
     * 52.
     */
    private void endAnimation() {
        Log.e("0215", "end ~~~");
        if (mAnim != null) {
            mAnim.cancel();
        }

        final float distance = radiusWhiteOrg;
        mAnim = ValueAnimator.ofFloat(0, distance);
        mAnim.setDuration(500);
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                if (currentValue == distance) {
                    Log.e("0215", "111");
                    restartAnimation();
                } else {
                    radiusBlack = Math.max(0, radiusBlackOrg - currentValue);
                    radiusWhite = Math.max(0, radiusWhiteOrg - currentValue);
                    postInvalidate();
                }
            }
        });
        mAnim.start();
    }

    /**
     * Recentres the dot and grows it from nothing, then posts ACTION_ANIMATION so the step's demo
     * plays; together with endAnimation this forms the repeating loop.
     */
    private void restartAnimation() {
        Log.e("0215", "restart ~~~");
        if (mAnim != null) {
            mAnim.cancel();
        }

        circleX = screenWidth / 2;
        circleY = screenHeight / 2;

        radiusBlack = 0;
        radiusWhite = 0;

        // The black circle trails the white by the ring width: with 40 and 52 px the gap is 12, so
        // at value 30 white is 30 and black 18, and both reach full size together.
        final float distance = radiusWhiteOrg - radiusBlackOrg;
        final float scale = radiusWhiteOrg;
        mAnim = ValueAnimator.ofFloat(0, scale);
        mAnim.setDuration(500);
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                // Full radii are set here because the last frame skips the else branch that would
                // otherwise size them.
                if (currentValue == scale) {
                    radiusBlack = radiusBlackOrg;
                    radiusWhite = radiusWhiteOrg;
                    postInvalidate();
                    //启动移动
                    Message msg = mUiHandler.obtainMessage(MESSAGE_CHANGE_ACTION, ACTION_ANIMATION, 0);
                    mUiHandler.sendMessage(msg);
                } else {
                    radiusBlack = Math.max(0, currentValue - distance);
                    radiusWhite = Math.max(0, currentValue);
                    postInvalidate();
                }
            }
        });
        mAnim.start();
    }

    /**
     * Long-press demo: the dot stays put while the black circle shrinks to half over two seconds,
     * 40 to 20 px for example, then endAnimationForLong grows it back and calls this again, so it
     * pulses until cancelled.
     */
    private void longAnimation() {
        Log.e("1227", "long ~~~");
        if (mAnim != null) {
            mAnim.cancel();
        }

        final float distance = radiusBlackOrg / 2;
        mAnim = ValueAnimator.ofFloat(0, distance);
        mAnim.setDuration(2000);
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                if (currentValue == distance) {
                    endAnimationForLong();
                } else {
                    radiusBlack = Math.max(0, radiusBlackOrg - currentValue);
                    postInvalidate();
                }
            }
        });
        mAnim.start();
    }

    private void endAnimationForLong() {
        Log.e("1227", "end for long ~~~");
        if (mAnim != null) {
            mAnim.cancel();
        }

        final float distance = radiusBlackOrg;
        // Three evenly spaced keyframes hold the radius at half for the first half of the run,
        // then grow it to full; reaching full calls longAnimation for the next pulse.
        mAnim = ValueAnimator.ofFloat(distance / 2.0f, distance / 2.0f, distance);
        mAnim.setDuration(1000);
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                if (currentValue == distance) {
                    longAnimation();
                } else {
                    radiusBlack = Math.max(0, currentValue);
                    postInvalidate();
                }
            }
        });
        mAnim.start();
    }

    private void stopAnimation() {
        Log.e("0215", "stop ~~~");
        // removeCallbacksAndMessages(null) clears everything queued on mUiHandler, including the
        // delayed page messages and the next loop action; countdown ticks are posted on a separate
        // Handler and survive.
        mUiHandler.removeCallbacksAndMessages(null);
        if (mAnim != null) {
            mAnim.cancel();
        }

        final float distance = radiusWhiteOrg;
        mAnim = ValueAnimator.ofFloat(0, distance);
        mAnim.setDuration(500);
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                // At the end the dot is recentred without a redraw and nothing is chained, so the
                // loop stays stopped until a later action is posted.
                if (currentValue == distance) {
                    circleX = screenWidth / 2;
                    circleY = screenHeight / 2;
                } else {
                    radiusBlack = Math.max(0, radiusBlackOrg - currentValue);
                    radiusWhite = Math.max(0, radiusWhiteOrg - currentValue);
                    postInvalidate();
                }
            }
        });
        mAnim.start();
    }

    /**
     * Only logs; the touch paths that reach it during a countdown or a shown prompt leave the
     * drawing as it is.
     */
    private void promptAnimation() {
        Log.e("0214", "prompt animation ~~~");
    }


    /**
     * Only logs, so a finger-up during a countdown just clears isMove.
     */
    private void countdownAnimation() {
        Log.e("0216", "countdown animation ~~~");
    }

    /**
     * Grows the dot in the same way as restartAnimation but hands over to finishGuidanceAnimation2
     * instead of posting an action.
     */
    private void finishGuidanceAnimation() {
        Log.e("1227", "finish guidance ~~~");
        if (mAnim != null) {
            mAnim.cancel();
        }

        circleX = screenWidth / 2;
        circleY = screenHeight / 2;

        radiusBlack = 0;
        radiusWhite = 0;

        final float distance = radiusWhiteOrg - radiusBlackOrg;
        final float scale = radiusWhiteOrg;
        mAnim = ValueAnimator.ofFloat(0, scale);
        mAnim.setDuration(500);
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                if (currentValue == scale) {
                    radiusBlack = radiusBlackOrg;
                    radiusWhite = radiusWhiteOrg;
                    postInvalidate();
                    //动画结束
                    finishGuidanceAnimation2();
                } else {
                    radiusBlack = Math.max(0, currentValue - distance);
                    radiusWhite = Math.max(0, currentValue);
                    postInvalidate();
                }
            }
        });
        mAnim.start();
    }

    private void finishGuidanceAnimation2() {
        Log.e("1227", "finish guidance2 ~~~");
        if (mAnim != null) {
            mAnim.cancel();
        }

        circleX = screenWidth / 2;
        circleY = screenHeight / 2;

        // The white circle grows to a radius equal to the display height, past the corners of a
        // display at least as tall as it is wide, while the black one is gone once the value
        // passes its radius.
        final float scale = screenHeight * 1.0f;
        mAnim = ValueAnimator.ofFloat(0, scale);
        mAnim.setDuration(1000);
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                // After the growth, GuidanceManager.checkGuidance runs and the view is finished
                // half a second later through MESSAGE_FINISH_VIEW.
                if (currentValue == scale) {
                    GuidanceManager.checkGuidance();
                    Message msg = mUiHandler.obtainMessage(MESSAGE_FINISH_VIEW);
                    mUiHandler.sendMessageDelayed(msg, 500);
                } else {
                    radiusBlack = Math.max(0, radiusBlackOrg - currentValue);
                    radiusWhite = Math.max(0, currentValue);
                    postInvalidate();
                }
            }
        });
        mAnim.start();
    }

    /**
     * Starts a two-second slide of the dot to the left in mAnim, cancels it again if running and
     * recentres the dot, then moves the dot to the bottom-right corner over two seconds in a
     * separate AnimatorSet that mAnim does not track.
     */
    private void skipAnimation() {
        Log.e("0106", "skip ~~~");
        if (mAnim != null) {
            mAnim.cancel();
        }

        mUiHandler.removeMessages(MESSAGE_CHANGE_ACTION);

        mAnim = ValueAnimator.ofFloat(0, 2000);
        mAnim.setDuration(2000);
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                if (currentValue == 2000) {
                    endAnimation();
                } else {
                    circleX = screenWidth / 2 - currentValue;
                    postInvalidate();
                }
            }
        });
        mAnim.start();

        if (mAnim != null && mAnim.isRunning()) {
            mAnim.cancel();
            circleX = screenWidth / 2;
            circleY = screenHeight / 2;
            postInvalidate();
        }

        //跳出动画
        ValueAnimator tranX = ValueAnimator.ofFloat(circleX, screenWidth);
        // Both axes run together in one AnimatorSet; only the Y listener calls postInvalidate, and
        // since both animators update on the same frames, that single redraw shows both
        // coordinates.
        ValueAnimator tranY = ValueAnimator.ofFloat(circleY, screenHeight);

        AnimatorSet animatorMoveSet = new AnimatorSet();
        animatorMoveSet.playTogether(tranX, tranY);
        animatorMoveSet.setDuration(2000);

        tranX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                circleX = currentValue;
            }
        });

        tranY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                circleY = currentValue;
                postInvalidate();
            }
        });

        // open_menu is broadcast through MESSAGE.send when the set starts and close_menu when it
        // ends.
        animatorMoveSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                MESSAGE.send("open_menu", null, null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                MESSAGE.send("close_menu", null, null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorMoveSet.start();
    }

    /**
     * With mCount of 1 or more it draws mCount followed by s at the centre and posts a decrement
     * one second later, one per draw. Once mCount is below 1 it clears the first set flag in the
     * order Left, Right, Down, Long and starts that demo.
     */
    private void showCountdown(Canvas canvas) {
        if (mCount < 1) {
            if (isShowCountdownLeft) {
                isShowCountdownLeft = false;
                rightAnimation();
            } else if (isShowCountdownRight) {
                isShowCountdownRight = false;
                downAnimation();
            } else if (isShowCountdownDown) {
                isShowCountdownDown = false;
                longAnimation();
            } else if (isShowCountdownLong) {
                isShowCountdownLong = false;
            }
        } else {
            //画白色倒计时文字

            float x = (screenWidth / 2);
            float y = (screenHeight / 2);

            mPaint.setTypeface(Typeface.create("宋体", Typeface.NORMAL));

            mPaint.setTextSize(AppUtils.dp2px(20)); // 设置字体大小

            mPaint.setTextAlign(Paint.Align.CENTER);  // 水平居中

            float tX = x;

            // Baseline that centres the digits vertically: with ascent -38, descent 10 and leading
            // 0, y - 24 + 38 puts it 14 px below centre, so the glyphs span from 24 px above to 24
            // px below.
            float tY = y - getFontHeight(mPaint) / 2 + getFontLeading(mPaint);

            mPaint.setColor(whiteColor);
            canvas.drawText(mCount + "s", tX, tY, mPaint);

            // The tick uses a new Handler rather than mUiHandler, so stopAnimation clearing
            // mUiHandler does not cancel it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCount--;
                    postInvalidate();
                }
            }, 1000);
        }
    }

    /**
     * Draws promptOne alone at a fixed 20 dp size, centred on the display, over a filled inner box
     * and a border box 8 dp larger on each side.
     */
    private void showHint(Canvas canvas) {
        //画白色文字
        float x = (screenWidth / 2);
        float y = (screenHeight / 2);

        mPaint.setTypeface(Typeface.create("宋体", Typeface.NORMAL));

        mPaint.setTextSize(AppUtils.dp2px(20)); // 设置字体大小

        // Left edge of the line, so that a run of its measured width starting here is centred on
        // x.
        float tX = x - getFontlength(mPaint, promptOne) / 2;
        float tY = y - getFontHeight(mPaint) / 2 + getFontLeading(mPaint);

        // The inner box spans the line exactly: from tY minus the baseline offset, the line top,
        // down to that top plus the font height.
        stringBounds.set(tX, tY - getFontLeading(mPaint), tX + getFontlength(mPaint, promptOne), tY + getFontHeight(mPaint) - getFontLeading(mPaint));

        Log.e("0106", "l: " + stringBounds.left + " ,t: " + stringBounds.top + " ,r: " + stringBounds.right + " ,b: " + stringBounds.bottom);

        int boundColor = ContextCompat.getColor(mContext, R.color.B);

        stringBoundsW.set(stringBounds.left - AppUtils.dp2px(8), stringBounds.top - AppUtils.dp2px(8), stringBounds.right + AppUtils.dp2px(8), stringBounds.bottom + AppUtils.dp2px(8));

        int boundColorW = ContextCompat.getColor(mContext, R.color.W);

        mPaint.setColor(boundColorW);
        canvas.drawRect(stringBoundsW, mPaint);

        mPaint.setColor(boundColor);
        canvas.drawRect(stringBounds, mPaint);


        mPaint.setColor(whiteColor);
        canvas.drawText(promptOne, tX, tY, mPaint);
    }

    /**
     * Dims the display like drawCircle, picks the prompt lines for the current step, measures both
     * at their live animated sizes and draws them in a boxed panel.
     */
    private void drawPrompt(Canvas canvas) {
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setFilterBitmap(true);
            mPaint.setStyle(Paint.Style.FILL);
        }
        canvas.drawColor(ContextCompat.getColor(mContext, android.R.color.transparent));

        mPaint.setColor(ContextCompat.getColor(mContext, R.color.trans_40));
        canvas.drawRect(0, 0, screenWidth, screenHeight, mPaint);

        switch (mGuidanceState) {
            case STATE_MOVE_LEFT_ONE:
            case STATE_MOVE_LEFT_TWO:
                promptOne = mContext.getString(R.string.guid_left_one);
                promptTwo = mContext.getString(R.string.guid_left_two);
                break;
            case STATE_MOVE_RIGHT_ONE:
            case STATE_MOVE_RIGHT_TWO:
                promptOne = mContext.getString(R.string.guid_right_one);
                promptTwo = mContext.getString(R.string.guid_right_two);
                break;
            case STATE_MOVE_ALL_APP:
                promptOne = mContext.getString(R.string.guid_down_one);
                promptTwo = mContext.getString(R.string.guid_down_two);
                break;
            case STATE_MOVE_LONG_PRESS:
                promptOne = mContext.getString(R.string.guid_long_one);
                promptTwo = mContext.getString(R.string.guid_long_two);
                break;
            case STATE_MOVE_FINISH:

                break;
        }

        measureTextOne();
        measureTextTwo();
        drawTexts(canvas);
    }

    /**
     * Stacks the lines one font height apart so the block is vertically centred on center,
     * measuring and drawing with mPaint; with two lines, font height 60, ascent-to-descent 48 and
     * bottom 12, offsetY is 42 and the baselines sit at center.y - 18 and center.y + 42.
     */
    private void textCenter(String text[], Paint paint, Canvas canvas, PointF center, Paint.Align align) {
        mPaint.setTextAlign(align);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        final float top = fontMetrics.top;//为基线到字体上边框的距离
        final float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        final int length = text.length;
        final float fontHeight = -top + bottom;
        final float fontLeading = -fontMetrics.ascent + fontMetrics.descent;
        final float offsetY = ((length - 1) * fontHeight + fontLeading) / 2 - bottom;
        for (int i = 0; i < length; i++) {
            float yAxis = -(length - i - 1) * fontHeight + offsetY;
            canvas.drawText(text[i], center.x, center.y + yAxis, mPaint);
        }
    }

    /**
     * Metrics of the two prompt lines, filled by measureTextOne and measureTextTwo in drawPrompt
     * and read by drawTexts in the same draw.
     */
    float textHeightOffset1;
    float textHeightOffset2;
    float textWidth1;
    float textWidth2;
    float boundHeight1;
    float boundHeight2;

    /**
     * textHeightOffset1 is half of (-ascent - descent), the shift that centres glyphs on a
     * baseline: ascent -38 and descent 10 give 14. boundHeight1 adds the font height and the
     * getFontLeading baseline offset.
     */
    private void measureTextOne() {
        mPaint.setTextSize(textSizeOne);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        textHeightOffset1 = (-fontMetrics.ascent - fontMetrics.descent) / 2;
        textWidth1 = getFontlength(mPaint, promptOne);
        boundHeight1 = getFontHeight(mPaint) + getFontLeading(mPaint);
    }

    /**
     * Same measures for the second line at textSizeTwo.
     */
    private void measureTextTwo() {
        mPaint.setTextSize(textSizeTwo);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        textHeightOffset2 = (-fontMetrics.ascent - fontMetrics.descent) / 2;
        textWidth2 = getFontlength(mPaint, promptTwo);
        boundHeight2 = getFontHeight(mPaint) + getFontLeading(mPaint);
    }

    /**
     * Line one sits above centre and line two below: offsetY1 is -(h1 + h2/2) and offsetY2 is h2 +
     * h1/2, so offsets of 14 and 7 put the baselines 17.5 px above and 14 px below centre.
     */
    private void drawTexts(Canvas canvas) {
        mPaint.setTextAlign(Paint.Align.CENTER);

        float x = screenWidth / 2;
        float y = screenHeight / 2;

        float offsetY1 = -(textHeightOffset1 + textHeightOffset2 - textHeightOffset2 / 2);
        float offsetY2 = (textHeightOffset2 + textHeightOffset1 - textHeightOffset1 / 2);

        float width = Math.max(textWidth1, textWidth2);
        float height = boundHeight1 + boundHeight2;

        // The inner box is the wider line plus 16 dp on each side; vertically it reaches half the
        // combined bound height plus 8 dp above centre, and a quarter of it plus 8 dp below.
        stringBounds.set(
                x - width / 2 - AppUtils.dp2px(16),
                y - height / 2 - AppUtils.dp2px(8),
                x + width / 2 + +AppUtils.dp2px(16),
                y + height / 4 + +AppUtils.dp2px(8)
        );

        Log.e("0106", "l: " + stringBounds.left + " ,t: " + stringBounds.top + " ,r: " + stringBounds.right + " ,b: " + stringBounds.bottom);

        int boundColor = ContextCompat.getColor(mContext, R.color.B);

        // The outer box is 8 dp larger on every side and is drawn first, so its colour shows as a
        // border around the inner box.
        stringBoundsW.set(
                stringBounds.left - AppUtils.dp2px(8),
                stringBounds.top - AppUtils.dp2px(8),
                stringBounds.right + AppUtils.dp2px(8),
                stringBounds.bottom + AppUtils.dp2px(8)
        );

        int boundColorW = ContextCompat.getColor(mContext, R.color.W);

        mPaint.setColor(boundColorW);
        canvas.drawRoundRect(stringBoundsW, AppUtils.dp2px(2), AppUtils.dp2px(2), mPaint);


        mPaint.setColor(boundColor);
        canvas.drawRoundRect(stringBounds, AppUtils.dp2px(2), AppUtils.dp2px(2), mPaint);

        mPaint.setColor(whiteColor);

        // Each line is drawn at its own live size, centred on x through the CENTER alignment set
        // at the top.
        mPaint.setTextSize(textSizeOne);
        canvas.drawText(promptOne, x, y + offsetY1, mPaint);

        mPaint.setTextSize(textSizeTwo);
        canvas.drawText(promptTwo, x, y + offsetY2, mPaint);

    }

    /**
     * Grows the prompt from nothing over half a second; line two starts once line one passes the
     * gap between the full sizes, so both arrive together. With 60 and 30 px, at value 45 the
     * sizes are 45 and 15.
     */
    private void startPromptAnimation() {
        Log.e("0215", "prompt ~~~");
        if (mAnim != null) {
            mAnim.cancel();
        }

        textSizeOne = 0;
        textSizeTwo = 0;

        final float distance = textSizeOneOrg - textSizeTwoOrg;
        final float scale = textSizeOneOrg;
        mAnim = ValueAnimator.ofFloat(0, scale);
        mAnim.setDuration(500);
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                // The last frame sets both exact full sizes, since it skips the else branch.
                if (currentValue == scale) {
                    Log.e("0214", "000 ~~~");
                    textSizeOne = textSizeOneOrg;
                    textSizeTwo = textSizeTwoOrg;
                    postInvalidate();
                } else {
                    Log.e("0214", "111 ~~~");
                    textSizeOne = Math.max(0, currentValue);
                    textSizeTwo = Math.max(0, currentValue - distance);
                    postInvalidate();
                }
            }
        });
        mAnim.start();
    }

    /**
     * Draws a fixed set of sample shapes at absolute pixel coordinates over a grey fill; it
     * replaces the shared mPaint with a new Paint and leaves it with a gradient shader, fill style
     * and stroke width 3.
     */
    private void drawNomal(Canvas canvas) {
        mPaint = new Paint();
        canvas.drawColor(Color.GRAY);
        mPaint.setColor(Color.BLUE);
        //设置空心
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(50, 50, 450, 50, mPaint);

        canvas.drawRect(100, 100, 200, 300, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(300, 100, 400, 400, mPaint);
        mPaint.setColor(Color.YELLOW);
        RectF r = new RectF(150, 500, 270, 600);
        canvas.drawRect(r, mPaint);
        canvas.drawCircle(50, 500, 50, mPaint);
        RectF oval = new RectF(350, 500, 450, 700);
        canvas.drawOval(oval, mPaint);
        // 绘制圆角矩形
        RectF rect = new RectF(100, 700, 170, 800);
        canvas.drawRoundRect(rect, 30, 20, mPaint);
        //绘制扇型，实心
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.RED);
        RectF re1 = new RectF(1000, 50, 1400, 200);
        canvas.drawArc(re1, 10, 270, false, mPaint);
        RectF re2 = new RectF(1000, 300, 1400, 500);
        canvas.drawArc(re2, 10, 270, true, mPaint);
        //绘制封闭折线
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.GREEN);
        mPaint.setStrokeWidth(3);
        Path path = new Path();
        path.moveTo(500, 100);
        path.lineTo(920, 80);
        path.lineTo(720, 200);
        path.lineTo(600, 400);
        path.close(); // 使这些点构成封闭的多边形
        mPaint.setTextSize(46);
        canvas.drawPath(path, mPaint);

        canvas.drawTextOnPath("7qiuwoeruowoqjifasdkfjksjfiojio23ur8950", path, -20, -20, mPaint);
        // path keeps its earlier subpaths, so each later drawPath draws again the shapes added
        // before it.
        path.moveTo(10, 330);
        path.lineTo(70, 330);
        path.lineTo(40, 270);
        path.close();
        canvas.drawPath(path, mPaint);
        path.moveTo(10, 410);
        path.lineTo(70, 410);
        path.lineTo(55, 350);
        path.lineTo(25, 350);
        path.close();
        canvas.drawPath(path, mPaint);

        // A four-colour gradient over the square from (0,0) to (100,100), repeated beyond it,
        // fills path1.
        Shader mShader = new LinearGradient(0, 0, 100, 100,
                new int[] { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW},
                null, Shader.TileMode.REPEAT); // 一个材质,打造出一个线性梯度沿著一条线。
        mPaint.setShader(mShader);
        mPaint.setStyle(Paint.Style.FILL);

        Path path1 = new Path(); // 用于定制自己的形状
        path1.moveTo(170, 410); // 此点为多边形的起点
        path1.lineTo(230, 410);
        path1.lineTo(215, 350);
        path1.lineTo(185, 350);
        path1.close(); // 使这些点构成封闭的多边形
        canvas.drawPath(path1, mPaint);

        //保存状态
        canvas.save();
    }

}
