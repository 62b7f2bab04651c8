package fenveto.onefinger.androidfree.newmain;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * Slides the edit bar up from the bottom edge and back down, in 300 ms.
 */
public class BottomAnim {

    /**
     * Moves view from startY to endY (translation in px), slowing down at the end.
     */
    public static void showView(View view, float startY, float endY) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, startY, endY).setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    /**
     * Moves view from startY to endY, speeding up, and makes it INVISIBLE (keeping its height for
     * the next showView) when done.
     */
    public static void hideView(final View view, float startY, float endY) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, startY, endY).setDuration(300);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    }
}
