/*
 * Grid adapter listing launcher apps to pick from, without this app itself. The constructor copies
 * the given list, drops this app's own entry and takes the icon map from the launcher's icon
 * cache. Binding looks up each icon by component, falls back to two ad icons, and draws a circle
 * on apps found in LxAddAppsNewActivity.mSelectedApps. Clicks are forwarded by position to a
 * listener, which must be set before rows are bound.
 */
package fenveto.onefinger.androidfree.newmain.addapp;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import fenveto.onefinger.androidfree.MainApplication;
import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.newmain.LxActivity;
import fenveto.onefinger.androidfree.newmain.NumImageView;
import fenveto.onefinger.androidfree.newmain.launcher.AppInfo;
import fenveto.onefinger.androidfree.newmain.launcher.LauncherAppState;
import fenveto.onefinger.androidfree.util.OfAdManager;

public class AddAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer
{
	public class MyHolder extends RecyclerView.ViewHolder
	{
		NumImageView appIconImage;
		TextView appNameText;

		public MyHolder(View itemView)
		{
			super(itemView);
			appIconImage = (NumImageView) itemView. findViewById(R.id.icon_image);
			appNameText = (TextView) itemView. findViewById(R.id.icon_name);
		}
	}
	
	/**
	 * Icons keyed by component; replaced in the constructor by the icon cache's map.
	 */
	HashMap<ComponentName, Bitmap> icons = new HashMap<>();
	List<AppInfo> mModels = new ArrayList<>();
	
	public AddAppAdapter(List<AppInfo> models)
	{
		// An own list, so removing this app does not touch the caller's list.
		mModels.clear();
		mModels.addAll(models);
		
		// 移除本应用自身
		Iterator<AppInfo> iterator = mModels.iterator();
		while (iterator.hasNext())
		{
			AppInfo app = iterator.next();
			
			// Entries whose component package equals this application's package are removed; all
			// others are kept.
			if (!app.getIntent().getComponent().getPackageName().equals(MainApplication.getInstance().getPackageName())
					)
			{
			}
			else
			{
				Log.e("0315", "remove: " + app.getIntent().getComponent().getPackageName());
				iterator.remove();
			}
		}

		icons = LauncherAppState.getInstance().getIconCache().getAllIcons();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
	{
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.all_app_grid_item, viewGroup, false);
		return new MyHolder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		AppInfo model = mModels.get(position);
		((MyHolder) viewHolder).appNameText.setText(LxActivity.getAlias(model));
		
		Bitmap icon = icons.get(model.getIntent().getComponent());
		((MyHolder) viewHolder).appIconImage.setImageBitmap(icon);
		// Apps missing from the icon map get a drawable only if they are one of the two ad
		// entries; the rest keep the null bitmap.
		if (icon == null)
		{
			// 广告
			if(model.getIntent().getComponent().getPackageName().equals(OfAdManager.getAppStoreAdPackageName()))
			{
				((MyHolder) viewHolder).appIconImage.setImageDrawable(OfAdManager.getAppStoreAdIcon());
			}
			else if(model.getIntent().getComponent().getPackageName().equals(OfAdManager.getSurferAdPackageName()))
			{
				((MyHolder) viewHolder).appIconImage.setImageDrawable(OfAdManager.getSurferAdIcon());
			}
		}
		
		boolean isSelected = false;
		// Selection is read from the activity's shared set on every bind, so a redraw after a
		// toggle shows the new state.
		if(LxAddAppsNewActivity.mSelectedApps != null && model != null)
		{
			isSelected = LxAddAppsNewActivity.mSelectedApps.contains(model);
		}
		((MyHolder) viewHolder).appIconImage.setShowCircle(isSelected);
		
		//添加点击事件
		if (onItemClickListener != null)
		{
			viewHolder.itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Read at click time rather than captured at bind time, so the position
					// follows the row if items move.
					int pos = viewHolder.getLayoutPosition();
					onItemClickListener.onItemClick(viewHolder.itemView, pos);
				}
			});
			viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					int pos = viewHolder.getLayoutPosition();
					onItemClickListener.onItemLongClick(viewHolder.itemView, pos);
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		}
	}

	@Override
	public int getItemCount()
	{
		return mModels.size();
	}

	@Override
	public Object[] getSections()
	{
		// Each app model serves as its own section, one per item.
		return mModels.toArray();
	}
	
	public String getItemPackageName(int position)
	{
		return mModels.get(position).getIntent().getComponent().getPackageName();
	}
	
	public AppInfo getItem(int position)
	{
		return mModels.get(position);
	}

	@Override
	public int getPositionForSection(int section)
	{
		return 0;
	}

	@Override
	public int getSectionForPosition(int position)
	{
		// Positions past the end clamp to the last index: with 10 apps, position 12 gives 9; an
		// empty list gives -1.
		return (position >= mModels.size()) ? mModels.size() - 1 : position;
	}
	
	//define interface
	public interface onItemClickListener
	{
		void onItemClick(View view, int position);
		void onItemLongClick(View view, int position);
	}
	
	/**
	 * Checked at bind time only; rows bound before it is set get no click handlers.
	 */
	private onItemClickListener onItemClickListener;
	
	public void setOnItemClickListener(onItemClickListener onItemClickListener)
	{
		this.onItemClickListener = onItemClickListener;
	}
}
