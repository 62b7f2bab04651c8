/*
 * Holder for one titled section of settings rows with an id; the short constructor leaves checked
 * false and callback null, and SettingListView shows a header switch only when callback is set.
 */
package fenveto.onefinger.androidfree.main.widget;

import java.util.List;

import fenveto.onefinger.androidfree.base.CALLBACK;

public class SettingGroup {
	public String title;
	public int id;
	public List<Setting> settings;

	public boolean checked;
	public CALLBACK<Object> callback;

	public SettingGroup(int id, String title, List<Setting> settings, boolean checked,
			CALLBACK<Object> callback) {
		this.id = id;
		this.title = title;
		this.settings = settings;
		this.checked = checked;
		this.callback = callback;
	}
	
	public SettingGroup(int id, String title, List<Setting> settings) {
		this.id = id;
		this.title = title;
		this.settings = settings;
	}
	
}
