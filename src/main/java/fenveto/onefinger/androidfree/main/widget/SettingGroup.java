package fenveto.onefinger.androidfree.main.widget;

import java.util.List;

import fenveto.onefinger.androidfree.base.CALLBACK;

public class SettingGroup {
	public String title;
	public int id;
	public List<Setting> settings;

	/**
	 * Initial state of the header switch. In folder mode, group 0's rows are listed only when this
	 * is true.
	 */
	public boolean checked;
	public CALLBACK<Object> callback;

	public SettingGroup(int i, String t, List<Setting> s, boolean havatag,
			CALLBACK<Object> d) {
		id = i;
		title = t;
		settings = s;
		checked = havatag;
		callback = d;
	}
	
	/**
	 * Leaves checked false and callback null, so the header shows no switch.
	 */
	public SettingGroup(int i, String t, List<Setting> s) {
		id = i;
		title = t;
		settings = s;
	}
	
}
