/*
 * Displays the widgets from the "widgets" config array in a draggable list and keeps row views
 * cached by list position. onActivityCreated creates the shared AppWidgetHost, the
 * AppWidgetManager and the sliding menu holding the manage layout, so openMenu and
 * WidgetManageFragment depend on it running first. Dragging reorders and saves the array, then
 * sends "widgets" with a non-null bundle, which this fragment's own receiver ignores. A
 * null-bundle "widgets" message clears the row cache and reloads. The list background is redrawn
 * from the current folder's cover on load and on every "updatecover" message.
 */
package fenveto.onefinger.androidfree.main.right;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CALLBACK;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.FSO;
import fenveto.onefinger.androidfree.base.IMAGE;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.main.MySlidingMenu;
import fenveto.onefinger.androidfree.main.widget.DragListView;
import fenveto.onefinger.androidfree.main.widget.LauncherAppWidgetHost;
import fenveto.onefinger.androidfree.util.OfCacheManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class WidgetsFragment extends Fragment {
	
	public WidgetsFragment() {
	}

	/**
	 * Widget management menu beside the content, made in onActivityCreated.
	 */
	public static MySlidingMenu menu;

	/**
	 * A swipe anywhere on the content opens the menu when open is true; otherwise no swipe does.
	 */
	public static void openMenu(boolean open) {
		// menu is null until onActivityCreated has created it.
		menu.setTouchModeAbove(open ? SlidingMenu.TOUCHMODE_FULLSCREEN : SlidingMenu.TOUCHMODE_NONE);
	}

	DragListView widgetsListView;
	
	
	TextView emptyTextView;
	View emptyView;
	
	/**
	 * 记录所有显示过的row 让adapter在列表滚动时 只关心 row内容的变化 不停的显示和销毁 VIew 。
	 */
	@SuppressLint("UseSparseArrays")
	Map<Integer,WidgetListRow> buffer=new HashMap<Integer, WidgetListRow>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_widgets, container, false);
		
		widgetsListView = (DragListView)view.findViewById(R.id.widgetsListView);
		emptyView = view.findViewById(R.id.emptyView);
		emptyTextView = (TextView)view.findViewById(R.id.emptyTextView);
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The setting is re-read on each resume, so a changed folders_widgets choice applies as
		// soon as the screen returns.
		JSONObject settings = JSON.parse(CONFIG.get("setting"));
		JSONObject gestures = settings.optJSONObject("gestures");
		boolean left = gestures.optBoolean("folders_widgets");
		// The widgets sit on the side opposite the folders, and the menu opens on their side.
		menu.setMode(left ? SlidingMenu.RIGHT : SlidingMenu.LEFT);
	}
	
	/**
	 * With an empty array the loop never runs, so an empty list counts as all hidden and shows the
	 * empty view. The return value is true exactly when the list itself is gone.
	 */
	public boolean showEmpty(){
		//先判断是否隐藏
		boolean allHidden = true;
		for(int i=0;i<widgets.length();i++){
			JSONObject widget = widgets.optJSONObject(i);
			if( ! widget.optBoolean("hidden")){ allHidden =false; break;}
		}
		emptyView.setVisibility(allHidden?View.VISIBLE:View.GONE);
		widgetsListView.setVisibility(!allHidden?View.VISIBLE:View.GONE);
		
		if(allHidden){
			JSONObject settings = JSON.parse(CONFIG.get("setting"));
			JSONObject gestures = settings.optJSONObject("gestures");
			boolean left = gestures.optBoolean("folders_widgets");
			
			emptyTextView.setText( left ? "    "+getResources().getString(R.string.left_add_widgets)+"    " : "    "+getResources().getString(R.string.right_add_widgets)+"    ");
			// The hint text and arrow use the same folders_widgets setting as the menu side: true
			// gives the left-side text with a left arrow.
			if(left)
				emptyTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icn_arrow_left_white, 0, 0, 0);
			else 
				emptyTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icn_arrow_right_white, 0);
		}
		
		return allHidden;
	}
	
	/**
	 * Widget ids allocated through the host belong to this host id.
	 */
	final int HOST_ID = 1024;
	public static AppWidgetHost appWidgetHost;
	public static AppWidgetManager appWidgetManager;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		appWidgetHost = new LauncherAppWidgetHost(getActivity(), HOST_ID);
		// Hosted widget views get their remote updates only while the host is listening.
		appWidgetHost.startListening(); //开始监听
		appWidgetManager = AppWidgetManager.getInstance(getActivity());

		menu = new MySlidingMenu(getActivity());
		// Swiping on the content starts out disabled, and openMenu toggles it; a swipe anywhere on
		// the open menu can slide it away.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		menu.setTouchModeBehind(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.attachToActivity(getActivity(), SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.fragment_widgetsetting_manage);
		
		widgetsListView.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(final int i, View view, ViewGroup viewGroup) {
				
				// A hidden entry gets a fresh zero-height view that is never cached, so list
				// positions still match array indexes. Visible rows come from the buffer by
				// position and ignore the recycled view; the tag records the position the row was
				// built for.
				JSONObject widget = widgets.optJSONObject(i);
				
				if(widget.optBoolean("hidden")){
					view = new View(getActivity());
					view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 0));
				}else {
					
					if(buffer.containsKey(i)){
						view = buffer.get(i);
					}else{
						view = new WidgetListRow(getActivity(), widget,false);
						view.setTag(i);
						buffer.put(i, (WidgetListRow)view);
					}
				}
				return view;
			}
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return null;
			}
			
			@Override
			public int getCount() {
				return widgets.length();
			}
		});
		
		
		widgetsListView.setListener(new DragListView.Listener() {
			
			
			@Override 
			public void reorderItems(int originalPosition, int newPosition) { 
				try {
					// The entries between the two positions shift by one toward the old slot, and
					// then the moved one is placed. Example: moving 1 to 3 in [A,B,C,D] puts C at
					// 1, D at 2 and B at 3, giving [A,C,D,B].
					JSONObject temp = widgets.optJSONObject(originalPosition); 
					if (newPosition > originalPosition) {	//数据
						for (int i = originalPosition; i < newPosition; ++i) { 
							widgets.put(i, widgets.optJSONObject(i + 1)); 
						} 
					} else if (newPosition < originalPosition) { 
						for (int i = originalPosition; i > newPosition; --i) { 
							widgets.put(i, widgets.optJSONObject(i - 1)); 
						} 
					} 
					widgets.put(newPosition, temp);
					
					CONFIG.set("widgets", widgets);
					// Only the cached rows at the two end positions swap, together with their
					// position tags, because the reload that would clear the cache is skipped.
					WidgetListRow w1 = buffer.get(originalPosition);
					WidgetListRow w2 = buffer.get(newPosition);
					buffer.put(originalPosition, w2);
					buffer.put(newPosition, w1);
					
					//同时修改tag值
					int tag1 = (Integer) w1.getTag();
					int tag2 = (Integer) w2.getTag();
					w1.setTag(tag2);
					w2.setTag(tag1);
					
					// The non-null bundle stops this fragment's receiver from clearing the cache,
					// while WidgetManageFragment's receiver still reloads.
					MESSAGE.send("widgets", null, new Bundle());
				}catch(Exception e){ e.printStackTrace(); }
			} 
			
			@Override
			public void longClick(int position) {
			}
		});

		MESSAGE.receive("widgets", null, new CALLBACK<Bundle>() {
			
			@Override
			public void run(boolean isError, Bundle t) {
				// Only null-bundle messages reset the cached rows and re-read the array.
				if(t==null){
					buffer.clear();
					reloadData();
				}
			}
		});
		
		MESSAGE.receive("updatecover", null, new CALLBACK<Bundle>() {
			
			@Override
			public void run(boolean isError, Bundle t) {
				updateWidgetCover();
			}
		});
		
		updateWidgetCover();
		
		reloadData();
	}
	
	void updateWidgetCover(){
		String cover = OfCacheManager.getCurrentFolder().coverImage;
		File f = FSO.photos(cover);
		// The background is loaded from the cover photo's path with ".blur.jpg" appended and
		// passed through IMAGE.reverse.
		String path = f.getPath()+".blur.jpg";
		Bitmap imagemap = FSO.loadImage(path,true);
		widgetsListView.setBackground(new BitmapDrawable(IMAGE.reverse(imagemap)));
	}
	
	/**
	 * Starts empty so getCount and showEmpty have an array before the first reloadData.
	 */
	JSONArray widgets=new JSONArray();
	
	void reloadData(){
		// This reload re-reads config every time. The adapter is notified only when at least one
		// row is visible, because otherwise the list is hidden.
		widgets = JSON.parses(CONFIG.get("widgets"));
		if(!showEmpty()){
			//listview adapter changed
			((BaseAdapter)widgetsListView.getAdapter()).notifyDataSetChanged();
		}
	}
}
