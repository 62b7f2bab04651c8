package fenveto.onefinger.androidfree.main.widget;

import android.graphics.drawable.Drawable;

/**
 * One entry in the settings list. The title is also what a rename edits.
 */
public class Setting {
	public String title;
	public Drawable icon;
	public boolean canDelete, hidden;
	public Setting(Drawable d, String text, boolean canDel, boolean ishidden) {
		icon = d;
		title = text;
		canDelete = canDel;
		hidden = ishidden;
	}
	
	/**
	 * Leaves hidden false.
	 */
	public Setting(Drawable d, String text, boolean canDel) {
		icon = d;
		title = text;
		canDelete = canDel;
	}
	
}
