/*
 * Plain holder for one settings row: icon, title, whether it may be deleted and whether it is
 * hidden; the three-argument constructor leaves hidden false.
 */
package fenveto.onefinger.androidfree.main.widget;

import android.graphics.drawable.Drawable;

public class Setting {
	public String title;
	public Drawable icon;
	public boolean canDelete, hidden;
	public Setting(Drawable icon, String title, boolean canDelete, boolean hidden) {
		this.icon = icon;
		this.title = title;
		this.canDelete = canDelete;
		this.hidden = hidden;
	}
	
	public Setting(Drawable icon, String title, boolean canDelete) {
		this.icon = icon;
		this.title = title;
		this.canDelete = canDelete;
	}
	
}
