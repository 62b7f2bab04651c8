/*
 * Maps animation progress t through (t-1)^5 + 1, so motion is fast at first and eases to rest; at
 * t = 0.5 it gives 0.96875.
 */
package org.valrerel.module.lxmenu;

import android.view.animation.Interpolator;

final class EaseOutQuintInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    }
}
