package fenveto.onefinger.androidfree.newmain;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * Guide page animation: the panel drops in from above and overshoots slightly before settling.
 */
public class GuidHomeAnim {

    /**
     * Moves view from startY to endY (translation in px) over 600 ms.
     */
    public static void showView(View view, float startY, float endY) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, startY, endY).setDuration(600);
        animator.setInterpolator(new OvershootInterpolator());
        animator.start();
        view.setVisibility(View.VISIBLE);
    }
}
