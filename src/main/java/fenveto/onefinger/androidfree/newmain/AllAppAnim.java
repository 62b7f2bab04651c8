package fenveto.onefinger.androidfree.newmain;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Opening animation of the app lists: the title bar and the list slide in together in 400 ms,
 * each from its own start offset to its own end offset (translation in px).
 */
public class AllAppAnim {

    public static void showView(View titleView, float titleStartY, float titleEndY,
                                View listView, float listStartY, float listEndY) {
        // Made visible first so both slides are seen from their start offsets.
        titleView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(titleView, View.TRANSLATION_Y, titleStartY, titleEndY),
                ObjectAnimator.ofFloat(listView, View.TRANSLATION_Y, listStartY, listEndY));
        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }
}
