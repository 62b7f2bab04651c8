/*
 * Slides three guide views in from the same horizontal offset to their resting position, all
 * started at once with different durations.
 */
package fenveto.onefinger.androidfree.newmain;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * Guideline Page Animation
 */

public class GuidShowAnim {
    /**
     * All three animators start together, so the 300, 600 and 900 ms durations make the views land
     * one after another; OvershootInterpolator carries each past 0 before it settles back.
     */
    public static void showLayout(int startX, View imageone, View imagetwo, View imagethree) {
        // Made visible first so each view shows at startX once the set starts, and then slides in.
        imageone.setVisibility(View.VISIBLE);
        imagetwo.setVisibility(View.VISIBLE);
        imagethree.setVisibility(View.VISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator animator = ObjectAnimator.ofFloat(imageone, "TranslationX", startX, 0)
                .setDuration(300);
        animator.setInterpolator(new OvershootInterpolator());
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(imagetwo, "TranslationX", startX, 0)
                .setDuration(600);
        animator1.setInterpolator(new OvershootInterpolator());
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(imagethree, "TranslationX", startX, 0)
                .setDuration(900);
        animator2.setInterpolator(new OvershootInterpolator());
        animatorSet.playTogether(animator, animator1, animator2);

        // Every callback is empty, so this listener has no effect.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }
}
