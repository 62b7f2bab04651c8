/*
 * Moves a view along Y from startViewY to endViewY over one second with a bouncing finish, making
 * the view visible as the animation starts.
 */
package fenveto.onefinger.androidfree.newmain;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.BounceInterpolator;

public class JumpAnim{

    public static void jumpView(View view, float startViewY, float endViewY) {
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "TranslationY",
                startViewY, endViewY);
        translationY.setDuration(1000);
        translationY.setInterpolator(new BounceInterpolator());
        translationY.start();
        view.setVisibility(View.VISIBLE);
    }
}
