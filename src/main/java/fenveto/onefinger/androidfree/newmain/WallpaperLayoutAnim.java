/*
 * Switches between layouts with scale and alpha animations of 300 ms. showLayout shrinks and fades
 * out one view, grows a second from 30% scale while fading it in, and fades in a third. hideLayout
 * does the reverse, with two outgoing views and one incoming view. In both, incoming views are
 * made visible before anything starts, and outgoing views become INVISIBLE when the set ends.
 */
package fenveto.onefinger.androidfree.newmain;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class WallpaperLayoutAnim {

    /**
     * 切换显示布局的动画
     */
    public static void showLayout(final View hideView, View showScaleView, final View showAlphaView) {
        // The scale animators and the plain fade run in the set. The alpha animators for the
        // scaling views are started on their own. All share the 300 ms duration, so they run side
        // by side.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator hideAnim1 = ObjectAnimator.ofFloat(hideView, View.SCALE_X, 1.0F, 0.3f).setDuration(300);
        ObjectAnimator hideAnim2 = ObjectAnimator.ofFloat(hideView, View.SCALE_Y, 1.0F, 0.3f).setDuration(300);
        ObjectAnimator hideAnim3 = ObjectAnimator.ofFloat(hideView, View.ALPHA, 1.0f, 0.0f).setDuration(300);

        hideAnim3.start();
        ObjectAnimator showAnim1 = ObjectAnimator.ofFloat(showScaleView, View.SCALE_X, 0.3f, 1.0F).setDuration(300);
        ObjectAnimator showAnim2 = ObjectAnimator.ofFloat(showScaleView, View.SCALE_Y, 0.3f, 1.0F).setDuration(300);
        ObjectAnimator showAnim3 = ObjectAnimator.ofFloat(showScaleView, View.ALPHA, 0.0f, 1.0f).setDuration(300);
        showAnim3.start();

        ObjectAnimator showAnimAlpha = ObjectAnimator.ofFloat(showAlphaView, View.ALPHA, 0.0f, 1.0f).setDuration(300);

        // Made visible before the animations start so the fade from alpha 0 can be seen. Each
        // animator has explicit start values, so the views start from 0.3 scale and 0 alpha
        // whatever their current state.
        showScaleView.setVisibility(View.VISIBLE);
        showAlphaView.setVisibility(View.VISIBLE);
        animatorSet.playTogether(hideAnim1, hideAnim2, showAnim1, showAnim2, showAnimAlpha);
        //动画结束隐藏 隐藏的View
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE keeps the view's layout space, and its scale stays at 0.3 and its
                // alpha at 0 afterward. onAnimationEnd also runs after a cancel, so the view is
                // hidden in that case too.
                hideView.setVisibility(View.INVISIBLE);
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

    public static void hideLayout(final View hideScaleView, final View hideAlphaView, View showView) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator hideAnim1 = ObjectAnimator.ofFloat(hideScaleView, View.SCALE_X, 1.0F, 0.3f).setDuration(300);
        ObjectAnimator hideAnim2 = ObjectAnimator.ofFloat(hideScaleView, View.SCALE_Y, 1.0F, 0.3f).setDuration(300);
        ObjectAnimator hideAnim3 = ObjectAnimator.ofFloat(hideScaleView, View.ALPHA, 1.0f, 0.0f).setDuration(300);
        hideAnim3.start();
        ObjectAnimator hideAlphaAnim = ObjectAnimator.ofFloat(hideAlphaView, View.ALPHA, 1.0f, 0.0f).setDuration(300);

        ObjectAnimator showAnim1 = ObjectAnimator.ofFloat(showView, View.SCALE_X, 0.3f, 1.0F).setDuration(300);
        ObjectAnimator showAnim2 = ObjectAnimator.ofFloat(showView, View.SCALE_Y, 0.3f, 1.0F).setDuration(300);
        ObjectAnimator showAnim3 = ObjectAnimator.ofFloat(showView, View.ALPHA, 0.0f, 1.0f).setDuration(300);
        showAnim3.start();
        // Only the incoming view is made visible here; both fading views are hidden together in
        // onAnimationEnd.
        showView.setVisibility(View.VISIBLE);
        animatorSet.playTogether(hideAnim1, hideAnim2, showAnim1, showAnim2, hideAlphaAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideScaleView.setVisibility(View.INVISIBLE);
                hideAlphaView.setVisibility(View.INVISIBLE);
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
