package fenveto.onefinger.androidfree.newmain.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * initStatics must run before LauncherAppState.getInstance() is first called.
 */
public final class Utilities {

    static Context sContext;
    private static int sIconSize;

    private Utilities() {
    }

    public static void initStatics(Context context) {
        sContext = context.getApplicationContext();
        sIconSize = sContext.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
    }

    /**
     * Draws the icon into a square bitmap of the system launcher icon size.
     */
    static Bitmap createIconBitmap(Drawable icon) {
        int size = sIconSize;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, size, size);
        icon.draw(canvas);
        return bitmap;
    }
}
