package fenveto.onefinger.androidfree.newmain;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Brings the wallpaper panel up from the bottom while fading it in, and takes it back down while
 * fading it out, in 400 ms.
 */
public class WallpaperAnim {

    public static void showView(View view, float startY, float endY) {
        view.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, startY, endY),
                ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f));
        animatorSet.setDuration(400);
        animatorSet.start();
    }

    /**
     * The panel becomes INVISIBLE when the set ends, so it keeps its height for the next showView.
     */
    public static void hideView(final View view, float startY, float endY) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, startY, endY),
                ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f, 0.0f));
        animatorSet.setDuration(400);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
        animatorSet.start();
    }
}
