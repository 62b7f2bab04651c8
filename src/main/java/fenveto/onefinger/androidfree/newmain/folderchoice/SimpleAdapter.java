/*
 * Feeds a compact folder list from a snapshot of OfCacheManager.getAllFolders() taken on each
 * notifyDataSetChanged, with up to five gap rows among the folders. getCount, getItemViewType and
 * getView share one position arithmetic. getView recomputes the total gap count to decide how many
 * icons each gap row shows, and maps every other position back to a folder index. Each visible
 * folder row is 55 dp and shows the folder's name, its icon and the number of apps OfCacheManager
 * lists for it. Hidden folders, and system folders when folders_setting turns them off, render at
 * zero height.
 */
package fenveto.onefinger.androidfree.newmain.folderchoice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.MainApplication;
import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.main.folder.FolderListViewForSimple;
import fenveto.onefinger.androidfree.newmain.launcher.AppInfo;
import fenveto.onefinger.androidfree.util.AppUtils;
import fenveto.onefinger.androidfree.util.OfCacheManager;

import org.json.JSONObject;

/**
 * Compact folder rows with a gap row at positions 7, 13, 19, 25 and 31. Position p shows folder
 * p - min((p-1)/6, 5).
 */
public class SimpleAdapter extends BaseAdapter {
	/**
	 * getViewTypeCount returns this; gap and folder rows use separate recycle pools, so the type
	 * values must be 0 and 1.
	 */
	private static final int ITEM_COUNT=2;
	private static final int TYPE_GAP = 0;
	private static final int TYPE_SIMPLE = 1;
	/**
	 * False when folders_setting parses without a true "system" key; true when the setting does
	 * not parse.
	 */
	private boolean system = true;
	/**
	 * Empty until the first notifyDataSetChanged, so getCount returns 0 before then.
	 */
	private List<AllFoldersItem> mDatas=new ArrayList<>();
	private Context mContext;
	class SimpleHolder{
		TextView name;
		ImageView icon;
		TextView numText;
	}
	
	class GapHolder{
		ImageView imageView2;
		ImageView imageView1;
		ImageView imageView3;
		ImageView imageView4;
		ImageView imageView5;
	}
	
	public SimpleAdapter(Context context){
		mContext=context;
		JSONObject folders_setting = JSON.parse(CONFIG.get("folders_setting"));
		if(folders_setting!=null){
			system = folders_setting.optBoolean("system");
		}
	}
	
	@Override
	public void notifyDataSetChanged() {
		// The cache is copied before super is told, so the list rebuilds against the new folders.
		this.mDatas.clear();
		this.mDatas.addAll(OfCacheManager.getAllFolders());
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int gap=5;
		// The gap count is min(5, (size-3)/5), the gap rows with a folder after them. For example,
		// 13 folders give 2 gaps and 15 rows, 18 folders give 3 gaps and 21 rows, and 0 folders
		// give (-3)/5 = 0.
		if((mDatas.size()-3)/5<=gap){
			gap=(mDatas.size()-3)/5;
		}
		return mDatas==null?0:mDatas.size()+gap;
	}

	@Override
	public Object getItem(int position) {
		// Yields the folder index as an Integer; gap position 13 gives 13 - 2 = 11, the folder
		// just above the gap.
		int gap=Math.min((position-1)/6,5);
		return position-gap;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Throws ClassCastException unless the list is a FolderListViewForSimple, whose
		// mHidePosition is read below.
		FolderListViewForSimple list = (FolderListViewForSimple) parent;
		// Equals the gap count from getCount, min(5, (size-3)/5), which is the number of icons
		// every gap row shows.
		int gap=5;
		if((mDatas.size()-3)/5>gap){
		} else {
			gap=(mDatas.size()-3)/5;
		}
		switch (getItemViewType(position)) {
			case TYPE_GAP:
				GapHolder     gapHolder;
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_folders_row_gap_simple, null);
					gapHolder = new GapHolder();
					gapHolder.imageView1 =  convertView.findViewById(R.id.icon1);
					
					gapHolder.imageView2 =  convertView.findViewById(R.id.icon2);
					
					gapHolder.imageView3 =  convertView.findViewById(R.id.icon3);
					gapHolder.imageView4 =  convertView.findViewById(R.id.icon4);
					gapHolder.imageView5 =  convertView.findViewById(R.id.icon5);
					convertView.setTag(gapHolder);
				} else {
					gapHolder = (GapHolder) convertView.getTag();
					if (gapHolder == null) {
						convertView = LayoutInflater.from(mContext).inflate(R.layout.item_folders_row_gap_simple, null);
						gapHolder = new GapHolder();
						gapHolder.imageView1 =  convertView.findViewById(R.id.icon1);
						
						gapHolder.imageView2 =  convertView.findViewById(R.id.icon2);
						
						gapHolder.imageView3 =  convertView.findViewById(R.id.icon3);
						
						gapHolder.imageView4 =  convertView.findViewById(R.id.icon4);
						
						gapHolder.imageView5 =  convertView.findViewById(R.id.icon5);
						convertView.setTag(gapHolder);
					}
				}
				// Shows icons 1 up to the gap count and hides the rest with GONE; 13 folders give
				// 2 gaps, so icons 3 to 5 collapse.
				switch (gap) {
					case 5:
						gapHolder.imageView1.setVisibility(View.VISIBLE);
						gapHolder.imageView2.setVisibility(View.VISIBLE);
						gapHolder.imageView3.setVisibility(View.VISIBLE);
						gapHolder.imageView4.setVisibility(View.VISIBLE);
						gapHolder.imageView5.setVisibility(View.VISIBLE);
						break;
					case 4:
						gapHolder.imageView1.setVisibility(View.VISIBLE);
						gapHolder.imageView2.setVisibility(View.VISIBLE);
						gapHolder.imageView3.setVisibility(View.VISIBLE);
						gapHolder.imageView4.setVisibility(View.VISIBLE);
						gapHolder.imageView5.setVisibility(View.GONE);
						break;
					case 3:
						gapHolder.imageView1.setVisibility(View.VISIBLE);
						gapHolder.imageView2.setVisibility(View.VISIBLE);
						gapHolder.imageView3.setVisibility(View.VISIBLE);
						gapHolder.imageView4.setVisibility(View.GONE);
						gapHolder.imageView5.setVisibility(View.GONE);
						break;
					case 2:
						gapHolder.imageView1.setVisibility(View.VISIBLE);
						gapHolder.imageView2.setVisibility(View.VISIBLE);
						gapHolder.imageView3.setVisibility(View.GONE);
						gapHolder.imageView4.setVisibility(View.GONE);
						gapHolder.imageView5.setVisibility(View.GONE);
						break;
					case 1:
						gapHolder.imageView1.setVisibility(View.VISIBLE);
						gapHolder.imageView2.setVisibility(View.GONE);
						gapHolder.imageView3.setVisibility(View.GONE);
						gapHolder.imageView4.setVisibility(View.GONE);
						gapHolder.imageView5.setVisibility(View.GONE);
						break;
				}
				break;
			case TYPE_SIMPLE:
				SimpleHolder    simpleHolder;
				// Subtracts the gap rows above: position 20 gives 20 - min(19/6, 5) = 17.
				final int index=position-Math.min((position-1)/6,5);
				final AllFoldersItem folder = mDatas.get(index);
				// Such folders keep their position but return a new, tagless, zero-height view, so
				// the indexes of later rows do not shift.
				if(folder.isHidden||(!system&&folder.isSystem)){
					View  view=new View(mContext);
					AbsListView.LayoutParams   lvp1=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,0);
					view.setLayoutParams(lvp1);
					return view;
				}
				if (convertView == null) {
					convertView = View.inflate(mContext, R.layout.item_folders_row_simple, null);
					// Row height is fixed at 55 dp and set only on inflation; recycled rows keep
					// it.
					AbsListView.LayoutParams   lvp1=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AppUtils.dp2px(55));
					convertView.setLayoutParams(lvp1);
					simpleHolder = new SimpleHolder();
					simpleHolder.name = convertView.findViewById(R.id.iconText);
					simpleHolder.icon = convertView.findViewById(R.id.iconImageView);
					simpleHolder.numText = convertView.findViewById(R.id.num_text);
					convertView.setTag(simpleHolder);
				} else {
					// A null tag comes from reusing one of the tagless zero-height views, which is
					// replaced by a real inflated row.
					simpleHolder = (SimpleHolder) convertView.getTag();
					if (simpleHolder == null) {
						convertView = View.inflate(mContext, R.layout.item_folders_row_simple, null);
						AbsListView.LayoutParams   lvp1=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AppUtils.dp2px(55));
						convertView.setLayoutParams(lvp1);
						simpleHolder = new SimpleHolder();
						simpleHolder.name = convertView.findViewById(R.id.iconText);
						simpleHolder.icon = convertView.findViewById(R.id.iconImageView);
						simpleHolder.numText = convertView.findViewById(R.id.num_text);
						convertView.setTag(simpleHolder);
					}
				}
				// mHidePosition includes header views, hence the subtraction. That row stays laid
				// out but invisible, and the else branch resets recycled rows.
				if (position == (list.mHidePosition-list.getHeaderViewsCount())){
					convertView.setVisibility(View.INVISIBLE);
				}else{
					convertView.setVisibility(View.VISIBLE);
				}
				
				// Looks up the drawable named icon_<icon>_white by name; getIdentifier returns 0
				// when none exists.
				final int resID = mContext.getResources().getIdentifier("icon_" + folder.icon + "_white", "drawable", mContext.getPackageName());
				simpleHolder.name.setText(OfCacheManager.getFolderName(folder));
				simpleHolder.icon.setImageResource(resID);
				
				List<AppInfo>   appFolder=OfCacheManager.getFolderAppsForId(folder.id);
				// A null app list counts as 0, so the badge still shows a number.
				int count=appFolder==null?0:appFolder.size();
				simpleHolder.numText.setText(count+"");

				// The count is colored by the folder's hasNew flag; both branches set it because
				// rows are recycled.
				if (folder.hasNew) {
					simpleHolder.numText.setTextColor(AppUtils.getColor(MainApplication.getInstance(),R.color.Y));
				} else {
					simpleHolder.numText.setTextColor(AppUtils.getColor(MainApplication.getInstance(),R.color.W));
				}
				break;
		}
		return convertView;
	}
	
	@Override
	public int getViewTypeCount() {
		return ITEM_COUNT;
	}
	
	@Override
	public int getItemViewType(int position) {
		int type = TYPE_SIMPLE;
		// Position 1 would match (1-1) % 6 == 0, so it returns early to stay a folder row;
		// position 0 gives -1 % 6 = -1 and stays one too.
		if(position == 1){
			return type;
		}
		// every sixth row is a gap row, up to five of them
		if (((position - 1) % 6 == 0)&&position<36) {
			type = TYPE_GAP;
		}
		return type;
	}

}
