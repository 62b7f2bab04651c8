package fenveto.onefinger.androidfree.newmain.launcher;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Icons of the loaded apps by component. The map is shared: callers keep the instance they got and
 * see later loads.
 */
public class IconCache {

    private final HashMap<ComponentName, Bitmap> mIcons = new HashMap<>();

    void cacheIcon(PackageManager pm, ComponentName component, ResolveInfo info) {
        mIcons.put(component, Utilities.createIconBitmap(info.loadIcon(pm)));
    }

    public HashMap<ComponentName, Bitmap> getAllIcons() {
        return mIcons;
    }
}
