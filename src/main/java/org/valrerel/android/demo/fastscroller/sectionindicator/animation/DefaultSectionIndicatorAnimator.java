package org.valrerel.android.demo.fastscroller.sectionindicator.animation;

import android.view.View;

/**
 * Shows and hides a section indicator: offset 1 shows it, offset 0 hides it. This one fades the
 * view's alpha; subclasses that move their own view use the no-argument constructor and override
 * animateTo.
 */
public class DefaultSectionIndicatorAnimator {
    private static final int ANIMATION_DURATION = 200;
    private final View mSectionIndicatorView;

    protected DefaultSectionIndicatorAnimator() {
        this.mSectionIndicatorView = null;
    }

    /** Starts the view hidden. */
    public DefaultSectionIndicatorAnimator(View sectionIndicatorView) {
        this.mSectionIndicatorView = sectionIndicatorView;
        sectionIndicatorView.setAlpha(0f);
    }

    public void animateTo(float offset) {
        mSectionIndicatorView.animate().alpha(offset).setDuration(ANIMATION_DURATION);
    }
}
