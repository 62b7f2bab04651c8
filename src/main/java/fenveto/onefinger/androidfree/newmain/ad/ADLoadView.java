/*
 * Shows three images from layout_ad_load that pulse in turn as a loading indicator. showRepeatBtn
 * builds one endlessly repeating AnimatorSet on its first call and resumes it on later calls.
 * stopRepeatBtn only pauses it, so the same set and its progress last as long as the view.
 */
package fenveto.onefinger.androidfree.newmain.ad;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import fenveto.onefinger.androidfree.R;

public class ADLoadView extends FrameLayout {

    ImageView load1;
    ImageView load2;
    ImageView load3;

    AnimatorSet animatorSet;

    public ADLoadView(Context context) {
        super(context);

        init();
    }

    public ADLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ADLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    void init() {

        // Inflates into this FrameLayout itself; every constructor calls init, so the three image
        // fields are set however the view is created.
        inflate(getContext(), R.layout.layout_ad_load, this);

        load1 = (ImageView) findViewById(R.id.load1);
        load2 = (ImageView) findViewById(R.id.load2);
        load3 = (ImageView) findViewById(R.id.load3);
    }

    public void showRepeatBtn() {

        // A later call reuses the existing set: a paused set resumes where it stopped, a running
        // one is left alone, and no new animators are built.
        if (animatorSet != null) {

            if (animatorSet.isPaused()) {
                animatorSet.resume();
            }

            return;
        }

        // Each scale goes through four evenly spaced keyframes in a 2000 ms cycle. load1 peaks at
        // 2x after the first third, load2 after the second third, and load3 is at 2x at the start
        // and end of the cycle, so the peak moves across the three images.
        ObjectAnimator anim1S1 = ObjectAnimator.ofFloat(load1, View.SCALE_X, 1f, 2f, 1f ,1f);
        anim1S1.setDuration(2000);
        anim1S1.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator anim1S2 = ObjectAnimator.ofFloat(load1, View.SCALE_Y, 1f, 2f, 1f ,1f);
        anim1S2.setDuration(2000);
        anim1S2.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator anim2S1 = ObjectAnimator.ofFloat(load2, View.SCALE_X, 1f, 1f, 2f ,1f);
        anim2S1.setDuration(2000);
        anim2S1.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator anim2S2 = ObjectAnimator.ofFloat(load2, View.SCALE_Y, 1f, 1f, 2f ,1f);
        anim2S2.setDuration(2000);
        anim2S2.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator anim3S1 = ObjectAnimator.ofFloat(load3, View.SCALE_X, 2f, 1f, 1f ,2f);
        anim3S1.setDuration(2000);
        anim3S1.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator anim3S2 = ObjectAnimator.ofFloat(load3, View.SCALE_Y, 2f, 1f, 1f ,2f);
        anim3S2.setDuration(2000);
        anim3S2.setRepeatCount(ValueAnimator.INFINITE);

        animatorSet = new AnimatorSet();
        // The set never ends on its own because each child repeats forever; the listener only
        // logs.
        animatorSet.playTogether(anim1S1, anim1S2, anim2S1, anim2S2, anim3S1, anim3S2);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.e("0111", "load start ~~~");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.e("0111", "load end ~~~");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.e("0111", "load cancel ~~~");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Log.e("0111", "load repeat ~~~");
            }
        });
        animatorSet.start();
    }

    public void stopRepeatBtn() {

        if (animatorSet != null) {
            // Pausing rather than cancelling keeps the current frame, so the next showRepeatBtn
            // resumes from it.
            animatorSet.pause();
        }
    }
}
