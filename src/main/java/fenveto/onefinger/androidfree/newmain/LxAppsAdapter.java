/*
 * Feeds a three-column apps grid: the first three positions are empty header cells, and each later
 * position maps to apps at position minus 3. Cells come in three view types, header, app item and
 * an add button recognised by a special package name, and each type has its own view holder. The
 * grid calls reorderItems, checkDrag and setHideItem while dragging, and setHideItem redraws with
 * the hidden cell invisible. Icons come from a snapshot of the launcher icon cache taken in
 * setData, with ad icons as a fallback.
 */
package fenveto.onefinger.androidfree.newmain;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.newmain.launcher.AppInfo;
import fenveto.onefinger.androidfree.newmain.launcher.LauncherAppState;
import fenveto.onefinger.androidfree.util.AppUtils;
import fenveto.onefinger.androidfree.util.LxImageLoader;
import fenveto.onefinger.androidfree.util.OfAdManager;

/**
 * Adapter for App Template
 */

public class LxAppsAdapter extends BaseAdapter implements LxAppsGridView.AppsGridViewAdapter {
	/**
	 * App entries shown after the header row; index i is grid position i + 3.
	 */
	List<AppInfo> apps = new ArrayList<>();
	HashMap<ComponentName, Bitmap> icons = new HashMap<>();
	LayoutInflater mInflater;

	private static final String ADD_BUTTON_TAG = "LX_ADD";
    public static final int LOAD_TYPE_ASYNC = 1;
    public static final int LOAD_TYPE_DRAG= 2;
	/**
	 * Item cell height in dp, converted to pixels with AppUtils.dp2px each time a cell is laid
	 * out.
	 */
	public static int ITEM_HEIGHT = 110;
	/**
	 * Static, so it applies to every adapter instance.
	 */
	public static int load_type = LOAD_TYPE_DRAG;
	/**
	 * Height in pixels of the header cells, read when each header cell is created or reused.
	 */
	public int MARGIN_TOP;
	private LxImageLoader mImageLoader;
	PackageManager packageManager;
	final int COLUMNS = 3;
	/**
	 * App index, not grid position, of the cell drawn invisible during a drag; -1 matches none.
	 */
	private int mHidePosition = -1;
	OnCoverChangeListener onCoverChangeListener;
	OnModeChangeListener onModeChangeListener;
	private OnHeaderTouchListener mHeaderTouchListener;

	private final int TYPE_COUNT = 3;
	private final int TYPE_TOP = 0;
	private final int TYPE_ITEM = 1;
	private final int TYPE_ADD_BUTTON = 2;
	Context context;
	LxAppsGridView appsGridView;
    int folderIndex;
	public LxAppsAdapter(Context context, LxAppsGridView appsGridView) {
		this.context = context;
		this.appsGridView = appsGridView;
		mInflater = LayoutInflater.from(context);
		mImageLoader = new LxImageLoader(context);
		packageManager = context.getPackageManager();
	}
	/**
	 * The given list is kept, not copied, so reorderItems reorders the caller's list too; null
	 * becomes a new empty list. The icon snapshot is re-read from the cache only here.
	 */
	public void setData(List<AppInfo> apps) {
		if (apps != null) {
			this.apps = apps;
		} else {
			this.apps = new ArrayList<>();
		}
		
		icons = LauncherAppState.getInstance().getIconCache().getAllIcons();
		notifyDataSetChanged();
	}

	public List<AppInfo> getData() {
		return apps;
	}

	@Override
	public int getCount() {
		// Three header cells fill the first row of the three columns; with 5 apps the grid has 8
		// positions.
		return apps.size() + 3;
	}

	@Override
	public Object getItem(int position) {
		int index = position - 3;
		return (index >= 0 && index < apps.size()) ? apps.get(index) : null;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions 0 to 2 are headers; any later position reads apps, so it must be below
		// getCount().
		if (position < 3) {
			return TYPE_TOP;
		} else {
			AppInfo ai = apps.get(position - 3);
			if (ADD_BUTTON_TAG.equals(ai.getIntent().getComponent().getPackageName())) {
				return TYPE_ADD_BUTTON;
			} else {
				return TYPE_ITEM;
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Writes the grid view's header-press flag and then tells the mode listener, if one is set.
	 */
	public void setHeaderMode(boolean mode) {
		appsGridView.isHeaderPress = mode;
		if (onModeChangeListener != null) {
			onModeChangeListener.onModeChange(mode);
		}
	}

	public void setOnCoverChangeListener(OnCoverChangeListener onCoverChangeListener) {
		this.onCoverChangeListener = onCoverChangeListener;
	}

	public void setOnModeChangeListener(OnModeChangeListener onModeChangeListener) {
		this.onModeChangeListener = onModeChangeListener;
	}

	public interface OnCoverChangeListener {
		void onCoverChange();
	}

	public interface OnModeChangeListener {
		void onModeChange(boolean isEdit);
	}

	/**
	 * Tells single clicks from double clicks: the first click clears waitDouble and starts a
	 * thread that sleeps 350 ms, and a second click in that time sets waitDouble back and fires
	 * OnDoubleClick, so the thread finds it true and sends nothing. Otherwise the thread posts the
	 * view to the handler, which calls OnSingleClick on the looper of the thread that built the
	 * listener. Long clicks are consumed and passed on. With a null listener nothing is set.
	 */
	public static void registerDoubleClickListener(View view, final OnDoubleClickListener listener) {
		if (listener != null) {
			view.setOnClickListener(new View.OnClickListener() {
				//双击时间的间隔时间
				private static final int DOUBLE_CLICK_TIME = 350;
				//是否等待第二次点击，默认为是，初始化状态为点击了一次
				private boolean waitDouble = true;
				//处理等待的handler
				@SuppressLint("HandlerLeak")
				private Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						listener.OnSingleClick((View)msg.obj);
					};
				};

				@Override
				public void onClick(final View v) {
					//如果是等待第二次点击
					if (waitDouble) {
						//设为不等待
						waitDouble = false;
						//新开线程进行等待
						new Thread(){
							@Override
							public void run() {
								try {
									//等待双击最大间隔时间
									Thread.sleep(DOUBLE_CLICK_TIME);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								//如果还是未改变，说明未双击
								if (!waitDouble) {
									waitDouble = true;
									//单击消息加入队列中
									Message msg = handler.obtainMessage();
									msg.obj = v;
									handler.sendMessage(msg);
								}
							}
						}.start();
					}
					//如果在等待时间内第二次点击
					else {
						waitDouble = true;
						listener.OnDoubleClick(v);
					}
				}
			});
			view.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					listener.OnLongClick(v);
					return true;
				}
			});
		}
	}

	/**
	 * 双击事件接口
	 */
	public interface OnDoubleClickListener{
		public void OnSingleClick(View v);
		public void OnDoubleClick(View v);
		public void OnLongClick(View v);
	}

	/**
	 * Fresh cells are built per type; recycled cells get their holder back and their layout params
	 * reset, so a changed MARGIN_TOP or ITEM_HEIGHT is applied.
	 */
	@SuppressLint({"ViewHolder", "InflateParams"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderItem item = null;
		ViewHolderTop viewHolderTop;
		int type = getItemViewType(position);

		if (convertView == null) {
			switch (type) {
			case TYPE_TOP:
				convertView = getTopView();
				viewHolderTop = new ViewHolderTop();
				viewHolderTop.spaceLayout = convertView;
				convertView.setTag(viewHolderTop);
				break;
			case TYPE_ADD_BUTTON:
			case TYPE_ITEM:
				item = new ViewHolderItem();
				convertView = getItemView(position,item);
				convertView.setTag(item);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case TYPE_TOP:
				viewHolderTop = (ViewHolderTop) convertView.getTag();
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, MARGIN_TOP));
				break;
			case TYPE_ADD_BUTTON:
			case TYPE_ITEM:
				item = (ViewHolderItem) convertView.getTag();
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dp2px(ITEM_HEIGHT)));
				break;
			default:
				break;
			}
		}

		switch (type) {
		case TYPE_ITEM:
			int index = position - 3;
			AppInfo app = apps.get(index);
			// Only LOAD_TYPE_DRAG sets an icon here, from the icons snapshot keyed by component;
			// when that lookup gives null, the app-store or surfer ad icon is used if the package
			// matches.
			switch (load_type) {
			case LOAD_TYPE_DRAG:
				Bitmap bitmap = icons.get(app.getIntent().getComponent());
				item.appIconImage.setImageBitmap(bitmap);
				if (bitmap == null) {
					if (app.getIntent().getComponent().getPackageName().equals(OfAdManager.getAppStoreAdPackageName()))
						item.appIconImage.setImageDrawable(OfAdManager.getAppStoreAdIcon());
					else if (app.getIntent().getComponent().getPackageName().equals(OfAdManager.getSurferAdPackageName())) {
						item.appIconImage.setImageDrawable(OfAdManager.getSurferAdIcon());
					}
				}
				break;
			}
			item.appNameText.setText(LxActivity.getAlias(app));

			String packageName = app.getIntent().getComponent().getPackageName();
			boolean isNew = false;
			// Names of packages listed by CONFIG.getNewApps are coloured Y, and all others W.
			List<String> newApps = CONFIG.getNewApps();
			for(int j=0;j<newApps.size();j++){
				if(packageName.equals(newApps.get(j))){
					isNew = true;
					break;
				}
			}
			if(isNew){
				item.appNameText.setTextColor(AppUtils.getColor(context, R.color.Y));
			} else {
				item.appNameText.setTextColor(AppUtils.getColor(context, R.color.W));
			}
			// Visibility is set both ways because a recycled cell may still be invisible from an
			// earlier drag.
			if (index == mHidePosition){
				convertView.setVisibility(View.INVISIBLE);
			}else {
				convertView.setVisibility(View.VISIBLE);
			}
			break;
		case TYPE_ADD_BUTTON:
			item.appIconImage.setImageResource(R.drawable.item_grid_add);
			item.appIconImage.setShowCircle(false);
			item.appNameText.setText(R.string.add_text);
			if (position - 3 == mHidePosition){
				convertView.setVisibility(View.INVISIBLE);
			}else {
				convertView.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * The long-click listener set here is replaced by the one registerDoubleClickListener
	 * installs, so a header long-press goes to mHeaderTouchListener.
	 */
	private View getTopView() {
		FrameLayout viewGroup = new FrameLayout(context);
		viewGroup.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, MARGIN_TOP));
		viewGroup.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Log.e("1209", "222 long ~~~~~~~~~~~~~~~~~~");
				return true;
			}
		});
		registerDoubleClickListener(viewGroup, new OnDoubleClickListener() {
			
			@Override
			public void OnSingleClick(View v) {
			}
			
			@Override
			public void OnLongClick(View v) {
				if (mHeaderTouchListener != null) {
					mHeaderTouchListener.onLongClickHeader(v);
				}
			}
			
			@Override
			public void OnDoubleClick(View v) {
			}
		});
		return viewGroup;
	}

	public void setHeaderTouchListener(OnHeaderTouchListener onHeaderTouchListener) {
		mHeaderTouchListener = onHeaderTouchListener;
	}

	public interface OnHeaderTouchListener {
		public void onLongClickHeader(View view);
	}

	/**
	 * Inflated without a parent, so the cell's layout params are set here by hand.
	 */
	private View getItemView(int position, ViewHolderItem item) {
		int index = position - 3;
		View convertView = mInflater.inflate(R.layout.app_grid_item, null);
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dp2px(ITEM_HEIGHT)));

		item.appIconImage = (NumImageView) convertView.findViewById(R.id.icon_image);
		item.appNameText = (TextView) convertView.findViewById(R.id.icon_name);
		
		return convertView;
	}

	/**
	 * Moves one app from one position to another and shifts the apps between them by one. Example:
	 * positions 5 to 3 are indices 2 to 0, swapped (2,1) then (1,0), which leaves the moved app at
	 * 0. Indices outside apps, such as header positions, change nothing, and no redraw is
	 * requested here.
	 */
	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		int oldIndex = oldPosition - 3;
		int newIndex = newPosition - 3;
		if (oldIndex >= 0 && oldIndex < apps.size() && newIndex >= 0 && newIndex < apps.size()) {
			AppInfo temp = apps.get(oldIndex);
			if (oldIndex < newIndex) {
				for (int i = oldIndex; i < newIndex; i++) {
					Collections.swap(apps, i, i + 1);
				}
			} else if (oldIndex > newIndex) {
				for (int i = oldIndex; i > newIndex; i--) {
					Collections.swap(apps, i, i - 1);
				}
			}
			apps.set(newIndex, temp);
		}
	}

	/**
	 * Called with a grid position; only the add button refuses to be dragged.
	 */
	@Override
	public boolean checkDrag(int index) {
		return TYPE_ADD_BUTTON != getItemViewType(index);
	}

	/**
	 * Stores the position as an app index: position 4 hides apps[1], and positions below 3 give a
	 * negative index that no app cell has.
	 */
	@Override
	public void setHideItem(int hidePosition) {
		this.mHidePosition = hidePosition - 3;
		notifyDataSetChanged();
	}

	/**
	 * Holds the icon and name views of an app or add-button cell, found once when the cell is
	 * inflated.
	 */
	private class ViewHolderItem {
		TextView appNameText;
		NumImageView appIconImage;
		ImageView appIsNew;
	}

	private class ViewHolderTop {
		View spaceLayout;
	}
}
