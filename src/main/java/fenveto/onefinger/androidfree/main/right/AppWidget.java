/*
 * Shows a grid of app shortcuts kept as package IDs in the "apps" array of the "systemwidgets"
 * config entry. reloadIcons reads that array, loads each package's icon and label, drops packages
 * that are not installed, and refreshes the grid, the add button and the grid height. Each change
 * goes through UpdateData, which writes the array back and reloads: a drag reorder, a delete, or a
 * new list from AllAppActivity received through MESSAGE. appIDs and icons are kept index-aligned,
 * so one grid position indexes both.
 */
package fenveto.onefinger.androidfree.main.right;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.APP;
import fenveto.onefinger.androidfree.base.CALLBACK;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.main.AllAppActivity;
import fenveto.onefinger.androidfree.main.data.IconInfo;
import fenveto.onefinger.androidfree.main.widget.DragGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppWidget extends LinearLayout{
	private View view;
	private IconGridView iconGridView;
	private ImageView addButton;
    List<IconInfo> icons = new ArrayList<IconInfo>();
	private PackageManager packageManager = null;
	private Activity context;

	public AppWidget(Context context) {
		super(context);
		// The context must be an Activity or this cast fails; it is used to start activities and
		// show dialogs.
		this.context = (Activity) context;
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		init();
	}

	public View.OnClickListener clickListener = new View.OnClickListener() {         
        @Override  
        public void onClick(View v) {
            Intent appIntent = new Intent(context, AllAppActivity.class);    
            appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
            appIntent.putExtra("title", getResources().getString(R.string.shortcut_widget));
            // receiver carries this class's simple name, the same name init registers under with
            // MESSAGE.receive.
            appIntent.putExtra("receiver", AppWidget.this.getClass().getSimpleName());
			// appIDs holds the list as of the last reloadIcons, uninstalled packages already
			// dropped.
			appIntent.putExtra("appIDs", JSON.stringify(appIDs));
            appIntent.putExtra("maxCount", 8);
            context.startActivity(appIntent);  
        }  
    };

	private void init() {
		view = inflate(context, R.layout.layout_widget_fastapp, this);
		addButton = (ImageView) view.findViewById(R.id.addButton);
		addButton.setOnClickListener(clickListener);
		packageManager = context.getPackageManager();
		iconGridView = (IconGridView) view.findViewById(R.id.iconGridView);
		iconGridView.setOnItemClickListener(listener);
		iconGridView.setListener(new DragGridView.Listener()
		{
			@Override
			public void reorderItems(int originalPosition, int newPosition)
			{
				try{
					// Shifts the IDs between the two positions one step toward the old slot, then
					// writes the moved ID into the new slot; e.g. moving 0 to 2 in [a,b,c] goes
					// [b,b,c], [b,c,c], then [b,c,a].
					String movedId = appIDs.optString(originalPosition);
					if(newPosition > originalPosition) {
						for (int i = originalPosition; i < newPosition; i++) {
							appIDs.put(i, appIDs.optString(i + 1));
						}
					}
					else if(newPosition < originalPosition) {
						for (int i = originalPosition; i > newPosition; i--) {
							appIDs.put(i, appIDs.optString(i - 1));
						}
					}
					appIDs.put(newPosition, movedId);
					UpdateData(appIDs, true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void longClick(int i)
			{
				showUpdateDailog(i);
			}
		});

		reloadIcons();
		MESSAGE.receive("AllAppActivity", this.getClass().getSimpleName(), new CALLBACK<Bundle>() {
			@Override
			public void run(boolean stop, Bundle bundle) {
				// The picker's result replaces the whole stored list.
				JSONArray appIds = JSON.parses(bundle.getString("appIDs"));
				UpdateData(appIds, true);
			}
		});
	}

	JSONArray appIDs;
	void reloadIcons() {
		icons.clear();
		// The entry is expected to hold an "apps" array; optJSONArray gives null when it does not.
		JSONObject widgets = JSON.parse(CONFIG.get("systemwidgets"));
		appIDs = widgets.optJSONArray("apps");

		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		for(int i=0;i<appIDs.length();i++){
			String appID = appIDs.optString(i);
			try {
				// Flag 0 fetches only the basic package record; icon and label come from its
				// applicationInfo.
				PackageInfo packageInfo = packageManager.getPackageInfo(appID, 0);
				Drawable drawable = packageInfo.applicationInfo.loadIcon(packageManager);
				String title = (String) packageInfo.applicationInfo.loadLabel(packageManager);

				icons.add(new IconInfo(appID, title, drawable));
			} catch (PackageManager.NameNotFoundException e) {
				// An uninstalled package is dropped, so the IDs stay aligned with the icons.
				appIDs.remove(i--);
			}
		}

		iconGridView.fillData(icons, false);
		// The add button shows only below 8 entries and outside mini mode. The count uses the
		// IDs of the installed packages.
		if(appIDs.length() < 8 && !iconGridView.mini)
			addButton.setVisibility(VISIBLE);
		else
			addButton.setVisibility(GONE);
		// Rows at four per row, rounded up: e.g. 5 IDs give ceil(1.25) = 2.
		iconGridView.updateHeight((int) Math.ceil(appIDs.length() * 1.0 / 4));
	}

	/**
	 * Re-reads the config and replaces only "apps", so other entries in systemwidgets are kept.
	 */
	private void UpdateData(JSONArray appIds, boolean reload){
		try {
			JSONObject widgets = JSON.parse(CONFIG.get("systemwidgets"));
			widgets.put("apps", appIds);
			CONFIG.set("systemwidgets", widgets);
			if(reload)
				reloadIcons();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showUpdateDailog(final int i){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("");
		builder.setMessage(context.getResources().getString(R.string.delete));
		// The positive button is labelled no and only closes; the negative button, labelled yes,
		// deletes.
		builder.setPositiveButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Removes position i from both lists to keep them aligned before saving; the
				// reload then rebuilds icons from config.
				icons.remove(i);
				appIDs.remove(i);
				UpdateData(appIDs, true);
				((BaseAdapter)iconGridView.getAdapter()).notifyDataSetChanged();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
			// The grid position indexes icons, the list reloadIcons passed to fillData.
			String appID = (String) icons.get(position).id;
            APP.openApp(appID);
        }
    };

	public void setVisible(boolean isShowing){
		BaseAdapter adapter = (BaseAdapter) iconGridView.getAdapter();
		// true hides the add button and switches the grid to mini mode; false shows the button
		// again below 8 entries, counted from the adapter.
		if(isShowing)
			addButton.setVisibility(GONE);
		else if(adapter.getCount() < 8)
			addButton.setVisibility(VISIBLE);
		else
			addButton.setVisibility(GONE);

		iconGridView.mini = isShowing;
		// Same row count as reloadIcons, four per row rounded up.
		iconGridView.updateHeight((int)Math.ceil(adapter.getCount() * 1.0 / 4));

		adapter.notifyDataSetChanged();
	}
}
