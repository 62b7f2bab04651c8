/*
 * Feeds a grid of wallpaper thumbnails whose first COLUMNS cells are blank spacers of height
 * MARGIN_TOP, so the images start one row down. The mode picks the source: either the cached
 * wallpaper list from OfCacheWallpaperManager, resolved to a file by SDCardUtil.photos, or the
 * path list given to setDatas. getCount, getItem and getView all read the static mode, so every
 * instance shares it, and a setMode call changes what all of them show. Two view types let the
 * list recycle spacer and image views separately.
 */
package fenveto.onefinger.androidfree.newmain.wallpaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.util.OfCacheWallpaperManager;
import fenveto.onefinger.androidfree.util.SDCardUtil;

public class WallpaperAdapter extends BaseAdapter {
    public static final int MODE_DEFAULT = 1;
    public static final int MODE_LOCAL = 2;

    private static int IMAGE_MODE = MODE_DEFAULT;

    /**
     * Number of spacer cells placed before the images, and also the offset subtracted from a grid
     * position to get an image index.
     */
    final int COLUMNS = 3;

    private List<String> mImages = new ArrayList<>();
    private Context mContext;
    private int MARGIN_TOP;
    private int mItemHeight;

    private final int TYPE_COUNT = 2,
            TYPE_TOP = 0,
            TYPE_ITEM = 1;

    public static class Item {
        public int resId;
        public String text;
    }

    public WallpaperAdapter(Context context, int marginTop) {
        MARGIN_TOP = marginTop;
        mContext = context;
    }

    public WallpaperAdapter(Context context) {
        mContext = context;
    }

    /**
     * Switching to MODE_DEFAULT refreshes only when the mode actually changes, while MODE_LOCAL
     * refreshes on every call, so re-selecting local mode redraws with the current path list. Any
     * other value is ignored.
     */
    public void setMode(int mode) {
        //不重复刷新notifyDataSetChanged
        if (mode == MODE_DEFAULT && IMAGE_MODE != mode) {
            IMAGE_MODE = mode;
            notifyDataSetChanged();
        } else if (mode == MODE_LOCAL) {
            IMAGE_MODE = mode;
            notifyDataSetChanged();
        }
    }

    public int getMode() {
        return IMAGE_MODE;
    }

    public void setMarginTop(int marginTop) {
        MARGIN_TOP = marginTop;

    }

    /**
     * Stored as given and without a refresh, so the grid picks it up only on the next
     * setMode(MODE_LOCAL) or notifyDataSetChanged.
     */
    public void setDatas(List<String> datas) {
        mImages = datas;
    }

    /**
     * Zero until getView has bound an image cell that already had a measured height.
     */
    public int getItemHeight() {
        return mItemHeight;
    }

    @Override
    public int getCount() {
        int count = 0;
        switch (IMAGE_MODE) {
            case MODE_DEFAULT:
                // Image count plus the spacer row; e.g. 10 cached wallpapers give 13 cells. An
                // unknown mode yields 0.
                count = OfCacheWallpaperManager.getWallpaperCaches().size() + COLUMNS;
                break;
            case MODE_LOCAL:
                count = mImages.size() + COLUMNS;
                break;
        }
        return count;
    }

    /**
     * Takes an image index, not a grid position, because getView passes position minus COLUMNS. An
     * index past the list end gives null.
     */
    @Override
    public Object getItem(int position) {
        Object obj = null;
        switch (IMAGE_MODE) {
            case MODE_DEFAULT:
                if (position < OfCacheWallpaperManager.getWallpaperCaches().size())
                    obj = OfCacheWallpaperManager.getWallpaperCaches().get(position);
                break;
            case MODE_LOCAL:
                if (position < mImages.size()) obj = mImages.get(position);
                break;
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ViewHolderItem viewItemHolder = null;
        ViewHolderTop viewTopHolder = null;
        // A new view is built for each type. A recycled spacer gets fresh layout params so that a
        // changed MARGIN_TOP applies, while a recycled image cell just reuses its holder.
        if (convertView == null) {
            switch (viewType) {
                case TYPE_TOP:
                    convertView = getTopView();
                    viewTopHolder = new ViewHolderTop();
                    viewTopHolder.spaceLayout = convertView;//顶部
                    convertView.setTag(viewTopHolder);
                    break;

                case TYPE_ITEM:
                    viewItemHolder = new ViewHolderItem();
                    convertView = getItemView(position, viewItemHolder);
                    convertView.setTag(viewItemHolder);
                    break;
            }
        } else {
            switch (viewType) {
                case TYPE_TOP:
                    viewTopHolder = (ViewHolderTop) convertView.getTag();
                    convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, MARGIN_TOP));
                    break;

                case TYPE_ITEM:
                    viewItemHolder = (ViewHolderItem) convertView.getTag();
                    break;
            }
        }
        switch (viewType) {
            case TYPE_TOP:
                break;

            case TYPE_ITEM:
                // Grid position 3 maps to image index 0, the first image after the spacer row.
                int curPos = position - COLUMNS;

                switch (IMAGE_MODE) {
                    case MODE_DEFAULT:
                        // The cached entry is passed to SDCardUtil.photos, and Glide loads the
                        // resulting file path center-cropped into the cell.
                        String path = (String) getItem(curPos);
                        Glide.with(mContext)
                                .load(SDCardUtil.photos(path).getPath())
                                .centerCrop()
                                .into(viewItemHolder.wallpaperImage);
                        break;
                    case MODE_LOCAL:
                        Glide.with(mContext).load(mImages.get(curPos)).centerCrop().into(viewItemHolder.wallpaperImage);
                        break;
                }
                // Keeps the first non-zero height seen. A cell bound before layout reports 0, so
                // the capture repeats on later calls.
                if (mItemHeight == 0) {
                    mItemHeight = convertView.getHeight();
                }
                break;
        }
        return convertView;
    }

    private View getTopView() {
        FrameLayout viewGroup = new FrameLayout(mContext);
        viewGroup.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, MARGIN_TOP));
        return viewGroup;
    }

    private View getItemView(int position, ViewHolderItem holderItem) {
        int curPos = position - COLUMNS;
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wallpaper, null);
        holderItem.wallpaperImage = (ImageView) convertView.findViewById(R.id.icon);
        holderItem.cache = (TextView) convertView.findViewById(R.id.text);
        return convertView;
    }


    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to COLUMNS-1 are spacers; all others are images.
        return position < COLUMNS ? TYPE_TOP : TYPE_ITEM;
    }

    private class ViewHolderItem {
        ImageView wallpaperImage;
        TextView cache;
    }

    private class ViewHolderTop {
        View spaceLayout;
    }
}
