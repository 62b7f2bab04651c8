/*
 * Slides a section indicator in from and out past its right edge. The constructor hides the view
 * with alpha 0. animateTo(1) makes it opaque and animates TranslationX from plus its width to 0
 * over 500 ms, animateTo(0) animates from 0 to plus its width, and any other offset starts
 * nothing.
 */
package fenveto.onefinger.androidfree.newmain.all.animator;

import android.animation.ObjectAnimator;
import android.view.View;

import org.valrerel.android.demo.fastscroller.sectionindicator.animation.DefaultSectionIndicatorAnimator;

public class SectionIndicatorTransRightAnimator extends DefaultSectionIndicatorAnimator {
    private final View mSectionIndicatorView;
    private static final int ANIMATION_DURATION = 500;
    public SectionIndicatorTransRightAnimator(View sectionIndicatorView) {
        this.mSectionIndicatorView = sectionIndicatorView;
        mSectionIndicatorView.setAlpha(0f);
    }

    @Override
    public void animateTo(float offset) {
        ObjectAnimator animatorX = null;
        // Only exact 0 and 1 start an animation, so fractional offsets leave the view where it is.
        if(offset == 0) {
            // The width is read when animateTo runs, so before layout it is 0 and nothing moves.
            animatorX = ObjectAnimator.ofFloat(mSectionIndicatorView,"TranslationX", 0,mSectionIndicatorView.getWidth());
            animatorX.setDuration(ANIMATION_DURATION);
        } else if(offset == 1) {
            mSectionIndicatorView.setAlpha(1f);
            animatorX = ObjectAnimator.ofFloat(mSectionIndicatorView,"TranslationX", mSectionIndicatorView.getWidth(),0);
            animatorX.setDuration(ANIMATION_DURATION);
        }

        if (animatorX != null) {
            animatorX.start();
        }
    }
}
