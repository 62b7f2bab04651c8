/*
 * Plays a shrinking vertical bounce on a view and its shadow: three pairs of up and down
 * TranslateAnimations, each pair shorter and lower than the last. The constructor builds all
 * twelve animations. attachToView starts the first up step, and one shared listener starts the
 * next step for both views as each step ends, clearing them after the last. For duration 600 and
 * offset 40 the pairs take 300, 200 and 150 ms per step and rise 40 px, 20 px and 1 dp.
 */
package fenveto.onefinger.androidfree.main.folder;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import fenveto.onefinger.androidfree.base.ACTIVITY;

public class Jumper {

    private View mView, mShadow;

    private Animation
            mAniDown,
            mAniUp,
            mAniDown2,
            mAniUp2,
            mAniDown3,
            mAniUp3;

    private Animation
            mAniShadowDown,
            mAniShadowUp,
            mAniShadowDown2,
            mAniShadowUp2,
            mAniShadowDown3,
            mAniShadowUp3;

    /**
     * Initialised at its declaration, which runs before the constructor body, so every animation
     * built there gets this listener rather than null.
     */
    private SwitchAnimationListener mSwitchListener = new SwitchAnimationListener();

    public Jumper(int duration, int offset) {

        // Integer division truncates, e.g. duration 100 gives steps of 50, 33 and 25 ms, and an
        // odd offset loses its half pixel.
        mAniDown = downAnimation(duration / 2, offset);
        mAniUp = upAnimation(duration / 2, offset);


        mAniDown2 = downAnimation(duration / 3, offset / 2);
        mAniUp2 = upAnimation(duration / 3, offset / 2);


        mAniDown3 = downAnimation(duration / 4, ACTIVITY.dp2px(1));
        mAniUp3 = upAnimation(duration / 4, ACTIVITY.dp2px(1));




        // Separate objects with the same values; the listener only matches the view's own steps,
        // so the view's chain starts each shadow step too.
        mAniShadowDown = downAnimation(duration / 2, offset);
        mAniShadowUp = upAnimation(duration / 2, offset);


        mAniShadowDown2 = downAnimation(duration / 3, offset / 2);
        mAniShadowUp2 = upAnimation(duration / 3, offset / 2);


        mAniShadowDown3 = downAnimation(duration / 4, ACTIVITY.dp2px(1));
        mAniShadowUp3 = upAnimation(duration / 4, ACTIVITY.dp2px(1));



    }

    private Animation upAnimation(int duration, int offset) {
        // Moves from rest to offset pixels above, slowing near the top.
        Animation upAni = new TranslateAnimation(0, 0, 0, -offset);
        upAni.setInterpolator(new DecelerateInterpolator());
        upAni.setDuration(duration);
        upAni.setAnimationListener(mSwitchListener);

        return upAni;
    }

    private Animation downAnimation(int duration, int offset) {
        // Starts offset pixels above and falls back to rest, speeding up.
        Animation downAni = new TranslateAnimation(0, 0, -offset, 0);
        downAni.setInterpolator(new AccelerateInterpolator());
        downAni.setDuration(duration);
        downAni.setAnimationListener(mSwitchListener);

        return downAni;
    }

    public void attachToView(View view, View shadow) {
        mView = view;
        mShadow = shadow;

        // Only the first step is started here; the listener chains the rest. A later call replaces
        // both stored views.
        if (mView != null)
            mView.startAnimation(mAniUp);
        if (mShadow != null)
            mShadow.startAnimation(mAniShadowUp);

    }

    public void stopAnimation() {
        if (mView != null) {
            mView.clearAnimation();
        }
        if (mShadow != null) {
            mShadow.clearAnimation();
        }
    }


    // Chains the up/down steps into a bounce that gets smaller each time.
    private class SwitchAnimationListener implements Animation.AnimationListener {


        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The chain advances only while both view and shadow are set; with either null the
            // bounce ends after the current step.
            if (mView == null || mShadow == null) {
                return;
            }
            if (animation == mAniUp) {
                if (mView != null)
                    mView.startAnimation(mAniDown);
                if (mShadow != null)
                    mShadow.startAnimation(mAniShadowDown);

            } else if (animation == mAniDown) {
                if (mView != null)
                    mView.startAnimation(mAniUp2);
                if (mShadow != null)
                    mShadow.startAnimation(mAniShadowUp2);

            } else if (animation == mAniUp2) {
                if (mView != null)
                    mView.startAnimation(mAniDown2);
                if (mShadow != null)
                    mShadow.startAnimation(mAniShadowDown2);

            }else if (animation == mAniDown2) {
                if (mView != null)
                    mView.startAnimation(mAniUp3);
                if (mShadow != null)
                    mShadow.startAnimation(mAniShadowUp3);

            }else if (animation == mAniUp3) {
                if (mView != null)
                    mView.startAnimation(mAniDown3);
                if (mShadow != null)
                    mShadow.startAnimation(mAniShadowDown3);

            }else if (animation == mAniDown3) {

                if (mView != null) {
                    mView.clearAnimation();
                }
                if (mShadow != null) {
                    mShadow.clearAnimation();
                }
            }

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

}
