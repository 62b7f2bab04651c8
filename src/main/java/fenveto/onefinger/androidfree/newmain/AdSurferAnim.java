package fenveto.onefinger.androidfree.newmain;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;

public class AdSurferAnim {

    /**
     * Swaps the loading view for the ad card: the loading view fades out in 300 ms and is then
     * gone, while the card grows from 80 % and fades in over 500 ms. The refresh button drops
     * into place with a bounce at the same time.
     */
    public static void changeView(final View loadView, View adView, View fabView) {
        ObjectAnimator loadAlpha = ObjectAnimator.ofFloat(loadView, "alpha", 1f, 0f);
        loadAlpha.setDuration(300);
        loadAlpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loadView.setVisibility(View.GONE);
            }
        });

        AnimatorSet adSet = new AnimatorSet();
        adSet.playTogether(ObjectAnimator.ofFloat(adView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(adView, "scaleX", 0.8f, 1f),
                ObjectAnimator.ofFloat(adView, "scaleY", 0.8f, 1f));
        adSet.setDuration(500);
        adSet.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator fabDrop = ObjectAnimator.ofFloat(fabView, "TranslationY",
                -fabView.getHeight(), 0f);
        fabDrop.setDuration(1000);
        fabDrop.setInterpolator(new BounceInterpolator());

        loadAlpha.start();
        adSet.start();
        fabDrop.start();
        adView.setVisibility(View.VISIBLE);
        fabView.setVisibility(View.VISIBLE);
    }
}
