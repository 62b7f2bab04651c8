package fenveto.onefinger.androidfree.main.data;

import android.graphics.drawable.Drawable;

/**
 * One icon of a widget's icon grid: what it stands for (a package name for apps, a contact id for
 * contacts), its title, and its picture, which may be null.
 */
public class IconInfo {

    public Object id;
    public String title;
    public Drawable icon;

    public IconInfo(Object id, String title, Drawable icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }
}
