/*
 * Extends it with a progress derived from a touch event.
 */
package org.valrerel.android.demo.fastscroller.calculation.progress;

import android.view.MotionEvent;

public interface TouchableScrollProgressCalculator extends ScrollProgressCalculator {
    float calculateScrollProgress(MotionEvent event);
}
