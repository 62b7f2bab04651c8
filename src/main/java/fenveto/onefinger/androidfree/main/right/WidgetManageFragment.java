/*
 * Manages the widget list kept as a JSON array under the "widgets" config key. reloadData splits
 * the array into a system group and a custom group for the SettingListView, along with a map from
 * list positions back to array indexes. The rename, hide and delete callbacks change the in-memory
 * array, write the whole array back to config and broadcast a "widgets" message with a null
 * bundle. That message makes this fragment and WidgetsFragment rebuild their lists. Adding a
 * custom widget goes through onActivityResult, addAppWidget and, when needed, a configure activity
 * before completeAddAppWidget appends the entry.
 */
package fenveto.onefinger.androidfree.main.right;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CALLBACK;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.DIALOG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.main.OFActivity;
import fenveto.onefinger.androidfree.main.widget.Setting;
import fenveto.onefinger.androidfree.main.widget.SettingGroup;
import fenveto.onefinger.androidfree.main.widget.SettingListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WidgetManageFragment extends Fragment{

	public WidgetManageFragment() {
	}
	
	ImageButton editButton,deleteButton,hideButton;
	int index; //选中的widget的index
	SettingListView listView;
	SettingGroup[] settingGroups;
	/**
	 * Working copy of the config array; every edit callback mutates this and then saves all of it
	 * with CONFIG.set.
	 */
	JSONArray allWidgets; //所有的widgets
	JSONArray systemWidgetsJSON;
	JSONArray customWidgetsJSON;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_widgetsetting_manage, container, false);
		}
	String currwidget="";
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These statics are assigned in WidgetsFragment.onActivityCreated, so they are null here
		// unless that method has already run.
		mAppWidgetManager = WidgetsFragment.appWidgetManager;
		mAppWidgetHost = WidgetsFragment.appWidgetHost;
		
		
		
		//获取listview
		listView = (SettingListView)getActivity().findViewById(R.id.settingListView);
		
		//初始化所有的widget
		allWidgets = JSON.parses(CONFIG.get("widgets"));
		
		//接收message
		MESSAGE.receive("widgets", null, new CALLBACK<Bundle>() {
			
			@Override
			public void run(boolean isError, Bundle t) {
				reloadData();
				
			}
		});
		
		//刷新数据
		reloadData();	
		
		
	}
	
	/**
	 * 刷新数据
	 */
	void reloadData(){
		//indexMap记录点击的index 是对应原来的widgets 的index
		Map<String,Integer> indexMap = new HashMap<String, Integer>();
		
		// indexMap keys are "group,position": 0 for system and 1 for custom. For an array [custom,
		// system, custom], the keys are "1,0"->0, "0,0"->1 and "1,1"->2.
		List<Setting> systemWidgets = new ArrayList<Setting>();
		List<Setting> customWidgets = new ArrayList<Setting>();
		
		for(int i=0;i<allWidgets.length();i++){
			JSONObject jo = allWidgets.optJSONObject(i);
			boolean isSystem = jo.optBoolean("system");
			// The third argument is true only for custom widgets; the fourth mirrors the stored
			// hidden flag, which is false when missing.
			Setting setting = new Setting(geticon(jo) ,jo.optString("name"), !isSystem, jo.optBoolean("hidden"));
			if(isSystem){
				indexMap.put(0+","+systemWidgets.size(), i);
				systemWidgets.add(setting);
			}else{
				indexMap.put(1+","+customWidgets.size(), i);
				customWidgets.add(setting);
			}
		}
		
		List<SettingGroup> settingGroups = new ArrayList<SettingGroup>();
		// A group with no entries is left out, so the list holds zero, one or two groups, with the
		// system group first.
		if(systemWidgets.size()>0)
			settingGroups.add(new SettingGroup (1, getResources().getString(R.string.ofWidget) , systemWidgets));
		if(customWidgets.size()>0)
			settingGroups.add(new SettingGroup (1, getResources().getString(R.string.customWidget) , customWidgets));
		
		// Three callbacks follow: rename gets a Bundle with "index" and "name", while hide and
		// delete get an Integer that is used directly as an index into allWidgets.
		listView.setData(settingGroups, indexMap, new CALLBACK<Bundle>() {

			@Override
			public void run(boolean isError, Bundle t) {
				if(!isError){
					try {
						int index = t.getInt("index");
						String name = t.getString("name");
						
						
						
						// The name is changed in place, the array is saved, and the null-bundle
						// broadcast triggers a reload here and in WidgetsFragment.
						allWidgets.optJSONObject(index).put("name", name);
						CONFIG.set("widgets", allWidgets);
						MESSAGE.send("widgets", null, null );
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
				}
				
			}
		}, new CALLBACK<Integer>() {

			//点击隐藏
			@Override
			public void run(boolean isError, Integer t) {
				if(!isError){
					JSONObject jo = allWidgets.optJSONObject(t);
					boolean hidden = jo.optBoolean("hidden");
					try {
						// Flips the flag, so a missing or false "hidden" becomes true and true
						// becomes false.
						jo.put("hidden", !hidden);
						
						CONFIG.set("widgets", allWidgets);
						MESSAGE.send("widgets", null, null );
						
						DIALOG.toast(getResources().getString(R.string.setting_success));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				
			}
		}, new CALLBACK<Integer>() {

			//删除
			@Override
			public void run(boolean isError, Integer t) {
				if(!isError){
					JSONObject jo = allWidgets.optJSONObject(t);
					
					try {
						// The array is copied into a list without the entry that is the same
						// object as jo, and then a new JSONArray is built from that list.
						List<Object> list=new ArrayList<Object>();
					      for(int j=0;j<allWidgets.length();j++){
					       list.add(allWidgets.get(j));
					       //对Json进行遍历
					       JSONObject job=(JSONObject) allWidgets.get(j);
					       if(jo.equals(job)){
					        //对存放的对象进行筛选删除
					        list.remove(j);
					       }
					      }
					      // The field is reassigned rather than edited, and the callbacks read the
					      // field, so later actions see the shortened array.
					      allWidgets = new JSONArray(list);
					      CONFIG.set("widgets", allWidgets);
						  MESSAGE.send("widgets", null, null );
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
		}, false);
	}
	
	/**
	 * System widgets pick a grey icon by id from -1 to -5, and any other system id gives null.
	 * Every custom widget shares the "icon_custom" drawable, which is looked up through
	 * OFActivity, so the host activity must be an OFActivity.
	 */
	private Drawable geticon(JSONObject jo) {
		Drawable iconDraw=null;
		if(jo.optBoolean("system")){
			switch (jo.optInt("id")) {
			case -1:
				iconDraw=getActivity().getResources().getDrawable(R.drawable.icon_weather_grey);
				break;
			case -2:
				iconDraw=getActivity().getResources().getDrawable(R.drawable.icon_music_grey);
				break;
			case -3:
				iconDraw=getActivity().getResources().getDrawable(R.drawable.icon_quick_grey);
				break;
			case -4:
				iconDraw=getActivity().getResources().getDrawable(R.drawable.icon_connect_grey);
				break;
			case -5:
				iconDraw=getActivity().getResources().getDrawable(R.drawable.icon_setting_grey);

			default:
				break;
			}
		}else{
			OFActivity act = (OFActivity)this.getActivity();
			iconDraw=act.getResources().getDrawable(act.getDrawableID("icon_custom"));
		}
		return iconDraw;
	}
	
	

	////////加入自定义widget/////////////////////
	private AppWidgetManager mAppWidgetManager;
	private AppWidgetHost mAppWidgetHost;
	/**
	 * Request codes tell the widget-picker result apart from the configure-activity result.
	 */
	private static final int REQUEST_PICK_APPWIDGET = 1;
    private static final int REQUEST_CREATE_APPWIDGET = 2;
    private static final String EXTRA_CUSTOM_WIDGET = "custom_widget";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_APPWIDGET:
                    addAppWidget(data);
                    break;
                case REQUEST_CREATE_APPWIDGET:
                    completeAddAppWidget(data);
                    break;
            }
        }else if (requestCode == REQUEST_PICK_APPWIDGET &&
                resultCode == Activity.RESULT_CANCELED && data != null) {
            // When a pick is cancelled but an id was allocated, the id is deleted so the host does
            // not keep an unused widget id.
            int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            if (appWidgetId != -1) {
                mAppWidgetHost.deleteAppWidgetId(appWidgetId);
            }
        }
	}

	/**
	 * When the extra is "search_widget", the allocated id is released and nothing is added.
	 * Otherwise a provider with a configure activity gets that activity launched with the same id.
	 * Its OK result comes back as REQUEST_CREATE_APPWIDGET and reaches completeAddAppWidget.
	 */
	private void addAppWidget(Intent data) {
        int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        
        String customWidget = data.getStringExtra(EXTRA_CUSTOM_WIDGET);
        Log.d("addAppWidget", "data:" + customWidget);
        
        if ("search_widget".equals(customWidget)) {
            mAppWidgetHost.deleteAppWidgetId(appWidgetId);
        } else {
            AppWidgetProviderInfo appWidget = mAppWidgetManager.getAppWidgetInfo(appWidgetId);

            Log.d("addAppWidget", "configure:" + appWidget.configure);
            if (appWidget.configure != null) {
                // Launch over to configure widget, if needed
                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                intent.setComponent(appWidget.configure);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                startActivityForResult(intent, REQUEST_CREATE_APPWIDGET);
            } else {
                // Otherwise just add it
                completeAddAppWidget(data);
            }
        }
    }

    /**
     * The new entry stores the host app widget id, which comes from AppWidgetManager, unlike the
     * fixed negative ids of system widgets. It uses the provider label as the name and is appended
     * at the end with hidden set to false, then saved and broadcast.
     */
    private void completeAddAppWidget(Intent data) {
        Bundle extras = data.getExtras();
        int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
      
        // Get the widget information
        AppWidgetProviderInfo appWidget = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
        JSONObject newWidget=new JSONObject();
        
        try {
	        newWidget.put("id", appWidgetId);
			newWidget.put("system", false);
			newWidget.put("name", appWidget.label);
			newWidget.put("hidden",false );
			allWidgets.put(newWidget);
			    
        	
			CONFIG.set("widgets", allWidgets);
			MESSAGE.send("widgets", null, null );
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

}
