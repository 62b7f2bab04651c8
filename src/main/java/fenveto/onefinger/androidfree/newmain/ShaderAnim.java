package fenveto.onefinger.androidfree.newmain;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Fades the dimming shade over the home screen in and out in 300 ms.
 */
public class ShaderAnim {

    public static void showView(View view) {
        // Made visible first so the fade-in is seen.
        view.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f).setDuration(300).start();
    }

    /**
     * The shade becomes INVISIBLE when the fade ends, so it no longer takes touches.
     */
    public static void hideView(final View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f, 0.0f).setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    }
}
