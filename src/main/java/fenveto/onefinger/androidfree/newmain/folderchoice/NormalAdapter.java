/*
 * Feeds a folder list with two row kinds: folder rows, read from a snapshot of
 * OfCacheManager.getAllFolders() taken on each notifyDataSetChanged, and up to five gap rows at
 * fixed positions. getCount, getItemViewType and getView must agree on one position arithmetic.
 * getView recomputes the total gap count to size the gap rows and maps every other position back
 * to a folder index. Hidden folders, and system folders when the folders_setting config turns them
 * off, keep their row but render at zero height. The first visible folder, found by getFirstIndex,
 * gets a 250 dp row instead of 70 dp.
 */
package fenveto.onefinger.androidfree.newmain.folderchoice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.main.folder.FolderListViewForNormal;
import fenveto.onefinger.androidfree.util.AppUtils;
import fenveto.onefinger.androidfree.util.OfCacheManager;
import fenveto.onefinger.androidfree.util.PhotoCacheUtils;

import org.json.JSONObject;

/**
 * Folder rows with a gap row at positions 7, 13, 19, 25 and 31. Position p shows folder
 * p - min((p-1)/6, 5), so position 8 shows folder 7 and position 37 shows folder 32.
 */
public class NormalAdapter extends BaseAdapter {
	/**
	 * Returned by getViewTypeCount; the list keeps one recycle pool per type, so TYPE_GAP and
	 * TYPE_NORMAL must stay 0 and 1.
	 */
	private static final int ITEM_COUNT=2;
	private static final int TYPE_GAP = 0;
	private static final int TYPE_NORMAL = 1;
	/**
	 * Stays true when folders_setting does not parse, but becomes false when it parses without a
	 * true "system" key, since optBoolean defaults to false.
	 */
	private boolean system = true;
	/**
	 * Snapshot of the folder cache; it is empty until the first notifyDataSetChanged, so getCount
	 * is 0 before then.
	 */
	private List<AllFoldersItem> mDatas=new ArrayList<>();
	private Context mContext;
	class NormalHolder{
		FrameLayout bgLayout;
		TextView name;
		ImageView icon;
		ImageView cover;
		ImageView cover2;
		ImageView iconNew;
	}
	
	class GapHolder{
		ImageView imageView2;
		ImageView imageView1;
		ImageView imageView3;
		ImageView imageView4;
		ImageView imageView5;
	}
	
	public NormalAdapter(Context context){
		mContext=context;
		JSONObject folders_setting = JSON.parse(CONFIG.get("folders_setting"));
		if(folders_setting!=null){
			system = folders_setting.optBoolean("system");
		}
	}
	
	@Override
	public void notifyDataSetChanged() {
		// The cache is copied before super is told, so the rebuild that follows sees the new
		// folders.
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
		// Returns the folder index as an Integer, not the folder; gap position 7 gives 7 - 1 = 6,
		// the folder just above the gap.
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
		FolderListViewForNormal list = (FolderListViewForNormal) parent;
		// Same total as getCount, min(5, (size-3)/5); every gap row shows this many icons, not its
		// own ordinal.
		int gap=5;
		if((mDatas.size()-3)/5>gap){
		} else {
			gap=(mDatas.size()-3)/5;
		}
		switch (getItemViewType(position)) {
			case TYPE_GAP:
				GapHolder     gapHolder;
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_folders_row_gap, null);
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
						convertView = LayoutInflater.from(mContext).inflate(R.layout.item_folders_row_gap, null);
						gapHolder = new GapHolder();
						gapHolder.imageView1 =  convertView.findViewById(R.id.icon1);
						
						gapHolder.imageView2 =  convertView.findViewById(R.id.icon2);
						
						gapHolder.imageView3 =  convertView.findViewById(R.id.icon3);
						
						gapHolder.imageView4 =  convertView.findViewById(R.id.icon4);
						
						gapHolder.imageView5 =  convertView.findViewById(R.id.icon5);
						convertView.setTag(gapHolder);
					}
				}
				// A gap count of 0 never gets here, because a gap row at position 7 needs at least
				// eight folders.
				switch (gap) {
					// Icons 1 up to the gap count are shown and the rest are GONE; 18 folders give
					// 3 gaps, so icons 4 and 5 collapse.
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
			case TYPE_NORMAL:
				NormalHolder    normalHolder;
				// Subtracts the gap rows above this one: position 14 gives 14 - min(13/6, 5) = 12.
				final int index=position-Math.min((position-1)/6,5);
				final AllFoldersItem folder = mDatas.get(index);
				// Such folders keep their position but get a fresh, tagless, zero-height view, so
				// the index mapping of later rows does not shift.
				if(folder.isHidden||(!system&&folder.isSystem)){
					View  view=new View(mContext);
					AbsListView.LayoutParams   lvp1=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,0);
					view.setLayoutParams(lvp1);
					return view;
				}
				if (convertView == null) {
					convertView = View.inflate(mContext, R.layout.item_folders_row, null);
					normalHolder = new NormalHolder();
					normalHolder.bgLayout= convertView.findViewById(R.id.bg_layout);
					normalHolder.name = convertView.findViewById(R.id.iconText);
					normalHolder.icon = convertView.findViewById(R.id.iconImageView);
					normalHolder.cover = convertView.findViewById(R.id.coverImageView);
					normalHolder.cover2 = convertView.findViewById(R.id.coverImageView2);
					normalHolder.iconNew = convertView.findViewById(R.id.iconNew);
					
					convertView.setTag(normalHolder);
				} else {
					// A recycled view can be one of those tagless zero-height views; a null tag
					// makes it inflate a real row instead.
					normalHolder = (NormalHolder) convertView.getTag();
					if (normalHolder == null) {
						convertView = View.inflate(mContext, R.layout.item_folders_row, null);
						normalHolder = new NormalHolder();
						normalHolder.bgLayout= convertView.findViewById(R.id.bg_layout);
						normalHolder.name = convertView.findViewById(R.id.iconText);
						normalHolder.icon = convertView.findViewById(R.id.iconImageView);
						normalHolder.cover = convertView.findViewById(R.id.coverImageView);
						normalHolder.cover2 = convertView.findViewById(R.id.coverImageView2);
						normalHolder.iconNew = convertView.findViewById(R.id.iconNew);
						convertView.setTag(normalHolder);
					}
				}
				// The row holding the first visible folder index is 250 dp tall and all others 70
				// dp; this is set on every bind because recycled rows move between the two.
				AbsListView.LayoutParams   lvp=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AppUtils.dp2px(index==getFirstIndex()?250:70));
				convertView.setLayoutParams(lvp);

				// mHidePosition counts header views, so they are subtracted to get an adapter
				// position. The matching row keeps its space but is not drawn, and the else branch
				// resets recycled rows.
				if (position == (list.mHidePosition-list.getHeaderViewsCount())){
					convertView.setVisibility(View.INVISIBLE);
				}else{
					convertView.setVisibility(View.VISIBLE);
				}
				
				
				// Finds the drawable named icon_<icon>_white at runtime; getIdentifier returns 0
				// when no such drawable exists.
				final int resID = mContext.getResources().getIdentifier("icon_" + folder.icon + "_white", "drawable", mContext.getPackageName());
				normalHolder.name.setText(OfCacheManager.getFolderName(folder));
				normalHolder.icon.setImageResource(resID);
				// Both branches set a color because a recycled row would otherwise keep the
				// previous folder's color.
				if (folder.hasNew) {
					normalHolder.name.setTextColor(AppUtils.getColor(mContext, R.color.Y));
				} else {
					normalHolder.name.setTextColor(AppUtils.getColor(mContext,R.color.W));
				}
				String image = OfCacheManager.getFolderWallpaper(folder);
				// This compares the row position, not the folder index; positions 0 to 6 equal
				// their index, so there it picks the rect image for the 250 dp row.
				if(position == getFirstIndex()){
					image = image + ".rect.jpg";
				}else{
					image = image + ".bar.jpg";
				}
				final Bitmap cover = PhotoCacheUtils.loadImage(image, true);

				normalHolder.cover.setImageBitmap(cover);
				normalHolder.cover2.setImageResource(R.drawable.folder_cover);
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
		int type = TYPE_NORMAL;
		// Position 1 matches (1-1) % 6 == 0, so it returns early to stay a folder row; position 0
		// gives -1 % 6 = -1 in Java and stays one without this.
		if(position == 1){
			return type;
		}
		// every sixth row is a gap row, up to five of them
		if (((position - 1) % 6 == 0)&&position<36) {
			type = TYPE_GAP;
		}
		return type;
	}
	
	/**
	 * Returns the first folder in the live cache that is not hidden and, when system is false, not
	 * a system folder, or 0 if there is none. With [hidden, system, plain] it gives 1 when system
	 * is true and 2 when it is false. It reads OfCacheManager, not the mDatas snapshot.
	 */
	public int getFirstIndex(){
		List<AllFoldersItem> allFolders=OfCacheManager.getAllFolders();
		if(!system){
			for(int i=0;i<allFolders.size();i++){
				AllFoldersItem folder = allFolders.get(i);
				boolean isSystem=folder.isSystem;
				boolean isHidden=folder.isHidden;
				if(!isSystem&&!isHidden){
					return i;
				}
			}
		} else{
			for(int i=0;i<allFolders.size();i++){
				AllFoldersItem folder = allFolders.get(i);
				boolean isHidden=folder.isHidden;
				if(!isHidden){
					return i;
				}
			}
		}

		return 0;
	}
}
