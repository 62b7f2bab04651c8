/*
 * Drawing hook that MenuShadowDrawer implements to paint the shade over the content.
 */
package org.valrerel.module.lxmenu;

import android.graphics.Canvas;
import android.view.View;

public interface OnDrawListener {
    public void onDraw(View v, Canvas c);
}
