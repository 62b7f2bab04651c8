/*
 * Backs a sidebar list of cached folders with three row kinds: the first folder as a top row, the
 * remaining folders as item rows, and a closing add-folder row. refreshDatas copies the cache's
 * folder list into mDatas and tells the list to redraw; until it runs, mDatas is empty and the
 * list has a single row. getView reuses or inflates a holder for the row's type, fills it from
 * mDatas, and decodes each cover bitmap from the SD card photos by the folder's coverImage.
 * showSystem mirrors the system flag of the folders_setting config and is reread on each refresh.
 */
package fenveto.onefinger.androidfree.newmain.hang;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.util.AddFolderHelper;
import fenveto.onefinger.androidfree.util.OfCacheManager;
import fenveto.onefinger.androidfree.util.SDCardUtil;

import org.json.JSONObject;

public class NewSidebarAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty and is filled only by refreshDatas, so row contents lag the cache until that
     * call.
     */
    private List<AllFoldersItem> mDatas = new ArrayList<>();

    //item的类型
    private final int TYPE_COUNT = 3;
    private final int TYPE_TOP = 0;
    private final int TYPE_ITEM = 1;
    private final int TYPE_ADD = 2;

    /**
     * Stays false unless the folders_setting config parses and holds a true system entry;
     * optBoolean gives false when the key is absent.
     */
    boolean showSystem = false;

    public NewSidebarAdapter(Context context) {
        mContext = context;

        JSONObject settingObj = JSON.parse(CONFIG.get("folders_setting"));
        if (settingObj != null) {
            showSystem = settingObj.optBoolean("system");
        }
    }

    /**
     * Call after the cache's folders change. It rereads the setting, replaces mDatas wholesale
     * with the cache's current list, then redraws, so the same folder never appears twice.
     */
    public void refreshDatas(){
        JSONObject settingObj = JSON.parse(CONFIG.get("folders_setting"));
        if (settingObj != null) {
            showSystem = settingObj.optBoolean("system");
        }

        mDatas.clear();
        mDatas.addAll(OfCacheManager.getAllFolders());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One row beyond the folders holds the add-folder entry, so an empty list still shows one
        // row, the add row.
        return mDatas == null ? 0 : mDatas.size()+1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderTop holderTop = null;
        ViewHolderItem holderItem = null;
        int type = getItemViewType(position);
        // A view without a tag, such as the zero-height placeholder returned below, can't supply a
        // holder, so a fresh layout is inflated for it.
        if (convertView == null || convertView.getTag() == null) {
            switch (type) {
                case TYPE_TOP:
                    holderTop = new ViewHolderTop();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.hang_sidebar_list_top, null);
                    holderTop.coverImageView = convertView.findViewById(R.id.coverImageView);
                    holderTop.titleTextView = convertView.findViewById(R.id.titleTextView);
                    convertView.setTag(holderTop);
                    break;
                case TYPE_ADD:
                case TYPE_ITEM:
                    holderItem = new ViewHolderItem();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.hang_sidebar_list_item, null);
                    holderItem.coverImageView = convertView.findViewById(R.id.coverImageView);
                    holderItem.titleTextView = convertView.findViewById(R.id.titleTextView);
                    convertView.setTag(holderItem);
                    break;
            }
        } else {
            // A recycled view is expected to carry the holder for this row's type, since the list
            // recycles views per type among the three declared by getViewTypeCount.
            switch (type) {
                case TYPE_TOP:
                    holderTop = (ViewHolderTop) convertView.getTag();
                    break;
                case TYPE_ITEM:
                case TYPE_ADD:
                    holderItem = (ViewHolderItem) convertView.getTag();
                    break;
            }
        }

        AllFoldersItem folder = null;
        // The last position is the add row and always lies past mDatas. A top or item row can also
        // get no folder when the cache holds more folders than mDatas, before any refresh.
        if (position < mDatas.size()) {
            folder = mDatas.get(position);
        }

        switch (type) {
            case TYPE_TOP:
                // Returns a fresh, untagged view with zero height so the row takes no space, until
                // refreshDatas() has loaded the folders.
                if (folder == null) {
                    View v = new View(mContext);
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 0);
                    v.setLayoutParams(lp);
                    return v;
                } else {
                    // The cover path is resolved under the SD card photos from the folder's
                    // coverImage, then decoded into a bitmap on each bind.
                    File topPath = SDCardUtil.photos(folder.coverImage);
                    Bitmap topCover = SDCardUtil.loadImage(topPath.getPath(), true);
                    holderTop.coverImageView.setImageBitmap(topCover);
                    holderTop.titleTextView.setText(OfCacheManager.getFolderName(folder));
                }
                break;
            case TYPE_ITEM:
                // Uses the same zero-height placeholder as the top row while mDatas lags the
                // cache.
                if (folder == null) {
                    View v = new View(mContext);
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 0);
                    v.setLayoutParams(lp);
                    return v;
                } else {
                    File itemPath = SDCardUtil.photos(folder.coverImage);
                    Bitmap itemCover = SDCardUtil.loadImage(itemPath.getPath(), true);
                    holderItem.coverImageView.setImageBitmap(itemCover);
                    holderItem.titleTextView.setText(OfCacheManager.getFolderName(folder));
                }
                break;
            case TYPE_ADD:
                // The add row always shows the new-folder cover and the localized new-folder name,
                // whatever mDatas holds.
                File itemPath = SDCardUtil.photos(AddFolderHelper.getNewFolderWallpaperCover());
                Bitmap itemCover = SDCardUtil.loadImage(itemPath.getPath(), true);
                holderItem.coverImageView.setImageBitmap(itemCover);
                holderItem.titleTextView.setText(mContext.getResources().getString(R.string.new_folder_name));
                break;
        }



        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of type constants, or the list's per-type recycling
        // breaks.
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 cached folders and 4 rows, position 0 is top, 1–2 are items and 3 is add. With no
        // cached folders, position 0 is add. Types follow the cache's current folder list, while
        // rows follow mDatas as of the last refreshDatas().
        return position == 0 && !OfCacheManager.getAllFolders().isEmpty() ? TYPE_TOP : (position < OfCacheManager.getAllFolders().size()) ? TYPE_ITEM : TYPE_ADD;
    }

    /**
     * Holders are stored in each inflated view's tag so later binds skip the findViewById lookups.
     */
    private class ViewHolderTop {
        ImageView coverImageView;
        TextView titleTextView;
    }

    private class ViewHolderItem {
        ImageView coverImageView;
        TextView titleTextView;
    }
}
