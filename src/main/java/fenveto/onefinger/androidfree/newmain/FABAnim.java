package fenveto.onefinger.androidfree.newmain;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * Slides the floating action button down out of sight and back up, in 200 ms. Scrolling toggles it
 * often, so the one instance keeps the running animation and cancels it before starting the next.
 */
public class FABAnim {
    private static FABAnim sInstance;
    private Animator mAnimator;

    private FABAnim() {
    }

    public static FABAnim getInstance() {
        if (sInstance == null) {
            sInstance = new FABAnim();
        }
        return sInstance;
    }

    public void showView(View view, float startY, float endY) {
        // Cancelling runs a pending hide's end listener first, so the button stays visible.
        cancel();
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, startY, endY).setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        mAnimator = animator;
        animator.start();
    }

    /**
     * The button becomes INVISIBLE at the end, so it takes no clicks while hidden.
     */
    public void hideView(final View view, float startY, float endY) {
        cancel();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, startY, endY).setDuration(200);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
        mAnimator = animator;
        animator.start();
    }

    private void cancel() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }
}
