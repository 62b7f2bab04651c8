/*
 * Adds a way to derive scroll progress from a touch event.
 */
package org.valrerel.android.demo.fastscroller.calculation.progress;

import android.view.MotionEvent;

public interface LxTouchableScrollProgressCalculator extends LxScrollProgressCalculator {
    float calculateScrollProgress(MotionEvent event);
}
