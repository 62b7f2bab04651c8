/*
 * Paints a black shade over the content view's horizontal extent whose alpha grows with how far
 * the menu is open: 102 of 255 at fully open, so a fraction of 0.5 gives 51.
 */
package org.valrerel.module.lxmenu;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

class MenuShadowDrawer implements OnDrawListener {
    final LxSeekProductMenu menu;

    MenuShadowDrawer(LxSeekProductMenu pager) {
        menu = pager;
    }

    @Override public void onDraw(final View v, Canvas c) {
        float perX=Math.abs(menu.getPercentOpen());
        int alpha= (int) (102*perX);
        int color = Color.argb(alpha, 0x00, 0x00, 0x00);
        Paint p=new Paint();
        p.setColor(color);

        c.drawRect(v.getLeft(),0,v.getRight(),menu.getHeight(),
                p);
    }
}
