/*
 * Lays out grouped settings as an animated expandable list in which every entry of indexes is one
 * list group: a header {g,-1}, one row {g,s} per setting, and a footer {g,-2}. Setting rows of the
 * first two groups expand into an action panel whose edit, hide and delete buttons report that
 * row's indexMap value through caller callbacks. changeMode swaps a row's title between a TextView
 * and an EditText, tracking the row in editGroup, and keyboard open and close events are forwarded
 * to keyboardCallback. setData must run before any group expands, since the expand listener reads
 * adapter.
 */
package fenveto.onefinger.androidfree.main.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CALLBACK;
import fenveto.onefinger.androidfree.newmain.foldersetting.LxAnimatedExpandableListView;
import fenveto.onefinger.androidfree.util.AppUtils;
import fenveto.onefinger.androidfree.util.SoftKeyboardStateHelper;

public class SettingListView extends LxAnimatedExpandableListView {

	public SettingListView(Context context) {
		super(context);
		init(context);
	}

	public SettingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	Context context;
	
	/**
	 * The context must be an Activity, because the window's decor view is taken from it for
	 * keyboard tracking; a 10dp header and a 72dp footer pad the list ends.
	 */
	void init(Context context){
		this.context=context;
		inputManager=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		setGroupIndicator(null);
		
		View headerView=new View(context);
		LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dp2px(10));
		headerView.setLayoutParams(params);
		addHeaderView(headerView);
		
		View footerView=new View(context);
		params=new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dp2px(72));
		footerView.setLayoutParams(params);
		addFooterView(footerView);
		
		// Expanding a group ends title editing and collapses every other group, so at most one
		// action panel is open.
		setOnGroupExpandListener(new OnGroupExpandListener() {// 展开时调用
					@Override
					public void onGroupExpand(int groupPosition) {
						changeMode(false);
						for (int i = 0; i < adapter.getGroupCount(); i++) {
							if (groupPosition != i) {// 不是同一个组
								collapseGroup(i);
							}
						}
					}
				});
		
		setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning false lets the default handling run for entries without a panel;
				// returning true after the animated toggle stops the default non-animated toggle.
				if (adapter.getRealChildrenCount(groupPosition) == 0) {
					return false;
				}
				if (isGroupExpanded(groupPosition)) {
					collapseGroupWithAnimation(groupPosition);
				} else {
					expandGroupWithAnimation(groupPosition);
				}
				return true;
			}
		});

		Activity a =((Activity)getContext());
		View mainView = a.getWindow().getDecorView();
		SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(
				mainView);
		// Opening the keyboard passes true and closing it passes false as the callback's second
		// argument; closing also ends title editing however the keyboard was dismissed.
		softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
			@Override
			public void onSoftKeyboardOpened(int keyboardHeightInPx) {
				if (keyboardCallback != null)
					keyboardCallback.run(false, true);
			}

			@Override
			public void onSoftKeyboardClosed() {
				if (keyboardCallback != null)
					keyboardCallback.run(false, false);
				changeMode(false);
			}
		});
	}
	
	InputMethodManager inputManager;
	View editGroup;
	/**
	 * Returns true only while a row is being edited; with mode true the EditText takes focus with
	 * the cursor at the end (text "Wi-Fi" puts it at 5) and the keyboard opens, with false the
	 * keyboard hides and the row is released.
	 */
	public boolean changeMode(boolean mode){
		if (editGroup != null) {
			TextView titleTextView=(TextView)editGroup.findViewById(R.id.titleTextView);
			EditText titleEditText=(EditText)editGroup.findViewById(R.id.titleEditText);
			titleTextView.setVisibility(mode?INVISIBLE:VISIBLE);
			titleEditText.setVisibility(mode?VISIBLE:INVISIBLE);
			if (mode) {
				titleEditText.requestFocus();
				titleEditText.setSelection(titleEditText.getText().toString().length());
				inputManager.showSoftInput(titleEditText, 0);
			} else {
				inputManager.hideSoftInputFromWindow(titleEditText.getWindowToken(), 0);
				// Clearing editGroup makes the next changeMode call return false, which the
				// back-key handler relies on to pass the key on.
				editGroup = null;
			}
			return true;
		}else{
			return false;
		}
	}

	
	boolean isExpand = false;
	int currposition = -1;
	int reloadName = 0;
	SettingAdapter adapter;
	/**
	 * One entry is appended on each header bind, null when the group has no callback, so each
	 * checkbox tag stays aligned with its callback's position.
	 */
	List<CALLBACK<Object>> callbacks = new ArrayList<CALLBACK<Object>>();
	/**
	 * Caller-supplied map from "group,setting" keys to the int handed to the edit, hide and delete
	 * callbacks.
	 */
	Map<String,Integer> indexMap=new HashMap<String,Integer>();
	List<SettingGroup> settingGroups=new ArrayList<SettingGroup>();
	
	/**
	 * Row {1,0} looks up key "1,0"; a missing key yields null, and unboxing it throws
	 * NullPointerException.
	 */
	int getIndex(int[]index){
		return indexMap.get(index[0]+","+index[1]);
	}
	
	CALLBACK<Boolean>keyboardCallback;
	
	public void setKeyboardListener(CALLBACK<Boolean>listener){
		keyboardCallback=listener;
	}
	
	CALLBACK<Integer> deleteCallback;
	CALLBACK<Integer> hideCallback;
	CALLBACK<Bundle> editCallback;
	/**
	 * Each element is one list group in display order; the second value is -1 for a header, -2 for
	 * a footer, or a setting position.
	 */
	List<int[]> indexes=new ArrayList<int[]>();
	
	/**
	 * onEdit edits, onHide hides and onDelete deletes, each receiving indexMap's value for
	 * the row. With non-folder groups of 2 and 1 settings, indexes becomes
	 * {0,-1},{0,0},{0,1},{0,-2},{1,-1},{1,0},{1,-2}, which is 7 groups.
	 */
	public void setData(List<SettingGroup> groups, Map<String,Integer> indexMap, CALLBACK<Bundle> onEdit, CALLBACK<Integer>onHide, CALLBACK<Integer>onDelete , boolean isfolder){
		// Views are rebuilt by the new adapter, so any row held for editing is dropped.
		editGroup=null;
		settingGroups=groups;
		this.indexMap=indexMap;
		editCallback=onEdit;
		hideCallback=onHide;
		deleteCallback=onDelete;
		indexes=new ArrayList<int[]>();
		for (int i = 0; i < settingGroups.size(); i++) {
			SettingGroup item = settingGroups.get(i);
			List<Setting> settings = item.settings;
			boolean checked = item.checked;

			if (settings == null) {
				// Stops at the first group whose settings are null, leaving that group and every
				// later one out of the list.
				break;
			}

			indexes.add(new int[]{i,-1});
			// In folder mode the first group's rows appear only when it is checked; an unchecked
			// first group with 3 settings gives just {0,-1},{0,-2}.
			if (checked || !isfolder || i != 0) {
				for (int j = 0; j < settings.size(); j++) {
					indexes.add(new int[]{i,j});
				}
			}
			indexes.add(new int[]{i,-2});
		}
		adapter = new SettingAdapter();
		setAdapter(adapter);
	}
	
	/**
	 * Climbs to the tagged row, finds its position in indexes by reference, since tags are the
	 * same arrays stored there, then turns it into a child index: one header, position 3 and first
	 * visible 2 give child 2.
	 */
	View findGroup(View view){
		View row=findRow(view);
		if (row != null) {
			int[] index = (int[]) row.getTag();
			for (int idx = 0; idx < indexes.size(); idx++) {
				int[] i = indexes.get(idx);
				if (i == index) {
					int g = (getHeaderViewsCount() + idx
							- getFirstVisiblePosition());
					return getChildAt(g);
				}
			}
		}
		return null;
	}

	/**
	 * Returns the nearest ancestor, or the view itself, that carries a tag, or null when none
	 * does; rows and panels are tagged with their index array.
	 */
	View findRow(View view){
		View row=view;
		while(row!=null && row.getTag()==null){
			row=(View) row.getParent();
		}
		return row;
	}
	
	/**
	 * Each entry of indexes is a list group, and views are built straight from indexes and
	 * settingGroups, so getChild and getGroup return nothing.
	 */
	public class SettingAdapter extends AnimatedExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {return null;}
		@Override
		public long getChildId(int groupPosition, int childPosition) {return 0;}
		@Override
		public Object getGroup(int groupPosition) {return null;}
		@Override
		public int getGroupCount() {return indexes.size();}
		@Override
		public long getGroupId(int groupPosition) {return 0;}
		@Override
		public boolean hasStableIds() {return false;}
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			int[] i=indexes.get(groupPosition);
			return i[1] == -1 ? false : true;
		}
		@Override
		public int getRealChildrenCount(int groupPosition) {
			int[] index=indexes.get(groupPosition);
			// Only real rows of the first two groups have a child, the action panel.
			return index[1]<0 || index[0]>1?0:1;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			int[] index = indexes.get(groupPosition);
			SettingGroup item = settingGroups.get(index[0]);
			View hv;
			// Footer: a bare 10dp spacer with the section's bottom background.
			if (index[1] == -2) {
				hv = new View(context);
				hv.setBackgroundResource(R.drawable.bg_low_down);
				LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dp2px(10));
				hv.setLayoutParams(params);
			} else if (index[1] == -1) {
				// Headers are inflated afresh on every bind, ignoring convertView.
				hv = inflate(getContext(), R.layout.item_settinglist_tag, null);
				hv.setBackgroundResource(R.drawable.bg_low_up);
				((TextView) hv.findViewById(R.id.titleTextView)).setText(item.title);
				CheckBox ch= ((CheckBox) hv.findViewById(R.id.switch1));
				boolean has = item.callback != null;
				ch.setVisibility(has ? View.VISIBLE : View.GONE);
				callbacks.add(has ? item.callback : null);
				// The checked state is set before the listener is attached, so binding does not
				// fire the group callback.
				ch.setChecked(item.checked);
				// The index of the callback just added for this bind.
				ch.setTag(callbacks.size() - 1);
				ch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						int index = (Integer) buttonView.getTag();
						CALLBACK<Object> c = callbacks.get(index);
						if (c != null) {
							c.run(isChecked, null);}}});
			} else {
				hv = inflate(getContext(), R.layout.item_settinglist_row, null);
				// The tag is the very array from indexes, which findRow stops on and findGroup
				// matches by reference.
				hv.setTag(index);
				hv.setBackgroundResource(R.drawable.bg_low);

				List<Setting> settings=item.settings;
				Setting setting = settings.get(index[1]);
				ImageView iconImageView = (ImageView) hv.findViewById(R.id.iconImageView);
				TextView titleTextView = (TextView) hv.findViewById(R.id.titleTextView);
				EditText titleEditText = (EditText) hv.findViewById(R.id.titleEditText);
				ImageView hideImageView = (ImageView) hv.findViewById(R.id.hideImageView);
				hideImageView.setVisibility(setting.hidden ? VISIBLE : INVISIBLE);
				iconImageView.setImageDrawable(setting.icon);
				// Hidden settings show the hide marker and are drawn at half opacity.
				iconImageView.setAlpha(setting.hidden ? 0.5f : 1);
				titleTextView.setAlpha(setting.hidden ? 0.5f : 1);
				hideImageView.setAlpha(setting.hidden ? 0.5f : 1);
				titleTextView.setText(setting.title);
				titleEditText.setText(setting.title);
				titleEditText.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						switch (event.getKeyCode()) {
						case KeyEvent.KEYCODE_BACK:
							// Back while a row is edited ends editing and consumes the key;
							// otherwise it falls through and the key is passed on.
							if (editGroup != null) {
								changeMode(false);
								return true;
							}
						default:
							break;
						}
						return false;
					}
				});
				titleEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						switch (actionId) {
						// On Done, both title views take the typed text, the keyboard hides, and
						// editCallback gets "index" and "name"; row {0,1} mapped to 5 with
						// "Camera" typed sends index 5 and name "Camera".
						case EditorInfo.IME_ACTION_DONE:
							View g = findRow(v);
							int index=getIndex((int[]) g.getTag());
							String name = v.getText().toString();
							Bundle bundle = new Bundle();
							bundle.putInt("index", index);
							bundle.putString("name", name);
							TextView titleTextView=(TextView)g.findViewById(R.id.titleTextView);
							EditText titleEditText=(EditText)g.findViewById(R.id.titleEditText);
							titleTextView.setVisibility(VISIBLE);
							titleEditText.setVisibility(INVISIBLE);
							titleTextView.setText(name);
							titleEditText.setText(name);
							Activity a =((Activity)getContext());
							if(a.getCurrentFocus()!=null){
			                     //隐藏软键盘
								inputManager.hideSoftInputFromWindow(titleEditText.getWindowToken(), 0);
			                }
							editCallback.run(false, bundle);
							break;
						}
						// Returns false for every action, leaving the editor event unconsumed.
						return false;
					}
				});
			}
					
			return hv;
		}
		

		@Override
		public View getRealChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			int[] index = indexes.get(groupPosition);
			// Mirrors getRealChildrenCount, so only rows of the first two groups get a panel.
			if (index[1] < 0 || index[0] > 1) {
				return null;
			}
			
			List<Setting> settings=settingGroups.get(index[0]).settings;
			Setting setting = settings.get(index[1]);

			View panel = inflate(getContext(), R.layout.item_settinglist_content, null);

			// Sharing the row's array lets findRow from a panel button stop at the panel and
			// getIndex yield the setting's value.
			panel.setTag(index);
			ImageButton editButton=(ImageButton)panel.findViewById(R.id.editButton);
			ImageButton hideButton=(ImageButton)panel.findViewById(R.id.hideButton);
			ImageButton deleteButton=(ImageButton)panel.findViewById(R.id.deleteButton);
			if (!setting.hidden) {
				hideButton.setImageResource(R.drawable.btn_hide_off);
			} else {
				hideButton.setImageResource(R.drawable.btn_hide_on);
			}
			deleteButton.setVisibility(setting.canDelete ? VISIBLE:GONE);

			// Each action button gets a listener only when its callback was passed to setData.
			if (editCallback != null) {
				editButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// findGroup maps the panel back to the setting's row view, whose title
						// views changeMode swaps.
						editGroup = findGroup(v);
						changeMode(true);
					}
				});
			}

			if (hideCallback != null) {
				hideButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						editGroup = findGroup(v);
						inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
						View g = findRow(v);
						int index=getIndex((int[]) g.getTag());
						hideCallback.run(false, index);
					}
				});
			}

			if (deleteCallback != null) {
				deleteButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Delete only swaps in the confirmation view; deleteCallback runs after
						// the yes button.
						View g = findRow(v);
						g.findViewById(R.id.confirmView).setVisibility(View.VISIBLE);
						g.findViewById(R.id.optView).setVisibility(View.INVISIBLE);

					}
				});
			}

			panel.findViewById(R.id.yesButton).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Restores the options view before reporting the deletion through
							// deleteCallback.
							View g = findRow(v);
							g.findViewById(R.id.confirmView).setVisibility(View.INVISIBLE);
							g.findViewById(R.id.optView).setVisibility(View.VISIBLE);

							int index=getIndex((int[]) g.getTag());
							deleteCallback.run(false, index);
						}});

			panel.findViewById(R.id.noButton).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Declining restores the options view without calling any callback.
					View g = findRow(v);
					g.findViewById(R.id.confirmView).setVisibility(INVISIBLE);
					g.findViewById(R.id.optView).setVisibility(View.VISIBLE);
				}
			});
			return panel;
		}
	}

}
