/*
 * Slides a view horizontally from startX to endX over 500 ms by animating its translationX,
 * starting at once.
 */
package fenveto.onefinger.androidfree.newmain;

import android.animation.ObjectAnimator;
import android.view.View;

public class FolderCursorAnim {

    public static void transCursor(View view, float startX, float endX) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "TranslationX",
                startX, endX);
        animator.setDuration(500);
        animator.start();
    }

}
