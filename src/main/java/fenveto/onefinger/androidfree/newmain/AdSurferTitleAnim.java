package fenveto.onefinger.androidfree.newmain;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public class AdSurferTitleAnim {

    /**
     * Moves the title bar from startViewY to endViewY in 600 ms, overshooting a little at the end.
     */
    public static void showView(View view, float startViewY, float endViewY) {
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "TranslationY",
                startViewY, endViewY);
        translationY.setDuration(600);
        translationY.setInterpolator(new OvershootInterpolator());
        translationY.start();
        view.setVisibility(View.VISIBLE);
    }
}
