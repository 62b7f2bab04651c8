/*
 * Shows every launcher app grouped under index letters, above a strip of icons for the apps the
 * user has picked. The grouped data is built only once the app-wide icon flag is set, either
 * during construction or when the "ALL_ICON" message arrives, and a side letter bar scrolls the
 * list to that letter's row. The selection is one list shared by reference with the caller and the
 * adapter. selectApp and deselectApp keep that list, the icon strip and the grid in step, and
 * report the strip's icon count to the caller's callback.
 */
package fenveto.onefinger.androidfree.main.sidebar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import fenveto.onefinger.androidfree.MainApplication;
import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CALLBACK;
import fenveto.onefinger.androidfree.base.DIALOG;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.util.AppUtils;

/**
 * 所有应用选择, 可以点击图标跳转到应用
 * 
 */
public class AllAppView extends FrameLayout {

	private Map<String, List<String>> allApp; // 所有应用
	private CharacterParser characterParser; // 拼音排序
	private ListView appListView; // 所有应用列表
	private SideBar sideBar; // 点击右边字母滚动
	private SectionAdapter adapter; // 展示所有应用:二维表
	PackageManager packageManager;
	List<String> appIDs = new ArrayList<String>();

	public AllAppView(Context context) {
		super(context);

		init();
	}

	public AllAppView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	/**
	 * Builds the map and adapter only when MainApplication.iconDone is set; until then adapter
	 * stays null, and selectAppDone and deselectApp, which use it, must not run.
	 */
	void checkAppIcon() {
		if (MainApplication.iconDone) {
			allApp = filledData(); // 填充数据
			adapter = new SectionAdapter(this, allApp, new CALLBACK<String>() {

				@Override
				public void run(boolean selected, String appID) {
					if (selected) {
						// A failed select, at the cap or for a missing package, is undone by
						// deselectApp, which drops any ID selectApp already appended and redraws
						// the grid so the tapped tile shows unselected again.
						if (selectApp(appID)) {
							selectAppDone();
						} else {
							deselectApp(appID);
						}
					} else {
						deselectApp(appID);
					}
				}

			});

			appListView.setAdapter(adapter);
		}
	}

	void init() {
		// Re-runs checkAppIcon when icons become ready; the direct call at the end of init covers
		// the case where they already are.
		MESSAGE.receive("ALL_ICON", null, new CALLBACK<Bundle>() {

			@Override
			public void run(boolean error, Bundle data) {
				checkAppIcon();
			}

		});

		packageManager = getContext().getPackageManager();

		View.inflate(getContext(), R.layout.layout_allappview, this);
		characterParser = CharacterParser.getInstance();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String letter) {
				// Keys are sorted with the same Chinese collator the adapter uses, so index i here
				// is the adapter's row for that letter; a letter with no apps leaves the list
				// where it is.
				Set<String> keys = allApp.keySet();
				String[] keyList = keys.toArray(new String[keys.size()]);
				//进行排序
				Arrays.sort(keyList, Collator.getInstance(Locale.CHINA));
				for (int i = 0; i < keyList.length; i++) {
					String index = keyList[i];
					if (index.equals(letter)) {
						appListView.setSelection(i);
						break;
					}
				}
			}
		});
		appListView = (ListView) findViewById(R.id.appListView);
		selectedScrollView = (HorizontalScrollView) findViewById(R.id.selectedScrollView);
		selectedViewGroup = (ViewGroup) findViewById(R.id.selectedViewGroup);
		View v = new View(getContext());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dp2px(50.0F));
		v.setLayoutParams(params);
		appListView.addFooterView(v);

		checkAppIcon();
	}

	HorizontalScrollView selectedScrollView;
	ViewGroup selectedViewGroup; // 包含的应用图标
	CALLBACK<Integer> callback;

	/**
	 * The caller's list is kept as the live selection: it is emptied and selectApp appends each ID
	 * back, from a copy, so the IDs are not doubled.
	 */
	public void setData(final List<String> appIDs, CALLBACK<Integer> callback) {
		this.appIDs = appIDs;
		this.callback = callback;

		selectedViewGroup.removeAllViews();

		List<String> appIDList = new ArrayList<String>();
		appIDList.addAll(appIDs);
		appIDs.clear();
		if (appIDList.size() == 0) {
			selectedScrollView.setVisibility(View.GONE);
		} else {
			selectedScrollView.setVisibility(View.VISIBLE);
		}
		for (String appID : appIDList) {
			selectApp(appID);

		}

		selectAppDone();
	}

	int size;
	/**
	 * A value of zero or less means no cap on how many apps can be picked.
	 */
	public int maxCount;
	/**
	 * Read by SectionAdapter: when true, tapping a tile launches the app instead of toggling its
	 * selection.
	 */
	public boolean mode;

	/**
	 * Returns true only when the ID was appended and its icon added to the strip. At the cap it
	 * shows a toast and appends nothing, so with maxCount 4 and four IDs already held it returns
	 * false.
	 */
	boolean selectApp(String appID) {
		boolean done = false;

		if (maxCount > 0 && appIDs.size() >= maxCount) {
			DIALOG.toast(getResources().getString(R.string.alert_max));
		} else {
			// The ID is appended before the package lookup, so a failed lookup leaves it in the
			// list with done still false.
			appIDs.add(appID);

			size = AppUtils.dp2px(50.0F);
			ImageView img = new ImageView(getContext());
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String appId = (String) v.getTag();
					deselectApp(appId);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(AppUtils.dp2px(15.0F), AppUtils.dp2px(10.0F), AppUtils.dp2px(15.0F), AppUtils.dp2px(10.0F));
			img.setLayoutParams(params);

			try {
				img.setTag(appID);
				ApplicationInfo info = packageManager.getApplicationInfo(appID, 0);
				Drawable icon = info.loadIcon(packageManager);
				img.setImageDrawable(icon);
				selectedViewGroup.addView(img);
				if (callback != null) {
					callback.run(false, selectedViewGroup.getChildCount());
				}

				done = true;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

		}

		return done;
	}

	void selectAppDone() {
		adapter.setData(appIDs);
		// Scrolls the strip to its right end, where new icons are appended, 100 ms after this call
		// rather than at once.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				selectedScrollView.fullScroll(View.FOCUS_RIGHT);
			}

		}, 100);
	}

	/**
	 * Removes the first occurrence of the ID from the list and the first strip icon tagged with
	 * it, then redraws the grid so the tile's mark follows the list. An ID not held changes
	 * nothing, but still triggers the redraw and the count report.
	 */
	void deselectApp(String appID) {
		appIDs.remove(appID);
		adapter.setData(appIDs);
		adapter.notifyDataSetChanged();

		for (int i = 0; i < selectedViewGroup.getChildCount(); i++) {
			ImageView img = (ImageView) selectedViewGroup.getChildAt(i);
			if (img.getTag().equals(appID)) {
				selectedViewGroup.removeView(img);

				break;
			}
		}

		if (callback != null) {
			callback.run(false, selectedViewGroup.getChildCount());
		}

	}

	/**
	 * Returns the live shared list, not a copy, so changes to it reach this view and the adapter.
	 */
	public List<String> getData() {
		return appIDs;
	}

	/**
	 * 填充数据
	 * 
	 */
	@SuppressLint("DefaultLocale")
	private Map<String, List<String>> filledData() {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
		// This sort by display label is what orders each letter's list, since packages are
		// appended in the loop's order.
		Collections.sort(apps, new ResolveInfo.DisplayNameComparator(packageManager));

		// Index letter -> package names of the apps whose label starts with it, in label order.
		Map<String, List<String>> mSortList = new HashMap<String, List<String>>();
		for (ResolveInfo app : apps) {
			String appID = app.activityInfo.packageName;
			String letter = characterParser.getSortLetters(app.loadLabel(packageManager));
			if (!mSortList.containsKey(letter)) {
				mSortList.put(letter, new ArrayList<String>());
			}
			// A package with several launcher activities is added once per key; if their labels
			// map to different keys, it appears under each.
			if (!mSortList.get(letter).contains(appID)) {
				mSortList.get(letter).add(appID);
			}
		}
		return mSortList;
	}

}
