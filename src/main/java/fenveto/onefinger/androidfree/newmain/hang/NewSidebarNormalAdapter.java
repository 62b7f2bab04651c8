/*
 * Adapts the cached folder list to the normal sidebar: a header row showing the first folder with
 * a large cover, a bar row for each later folder, and a final create-folder row. refreshDatas
 * copies OfCacheManager.getAllFolders into mDatas and notifies the list. getCount uses that copy,
 * while getItemViewType reads the cache again on every call. getView recycles rows through tagged
 * view holders and returns untagged zero-height views for positions that have no folder.
 */
package fenveto.onefinger.androidfree.newmain.hang;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.util.AddFolderHelper;
import fenveto.onefinger.androidfree.util.OfCacheManager;
import fenveto.onefinger.androidfree.util.PhotoCacheUtils;

import org.json.JSONObject;

public class NewSidebarNormalAdapter extends BaseAdapter {

    /**
     * Three types let ListView keep header, folder and create rows in separate recycle pools, so a
     * recycled convertView always comes from a row of the same type.
     */
    private final int TYPE_COUNT = 3;

    private final int TYPE_TOP = 0;
    private final int TYPE_ITEM = 1;
    private final int TYPE_ADD = 2;

    /**
     * Snapshot filled only by refreshDatas. Before that the count is 1, and that single row is the
     * header type, drawn at zero height. With no folders at all, it is the create-folder row.
     */
    private List<AllFoldersItem> mDatas = new ArrayList<>();
    private Context mContext;

    boolean showSystem;

    public NewSidebarNormalAdapter(Context context) {
        mContext = context;

        // optBoolean gives false when system is absent, and a missing setting leaves showSystem at
        // false.
        JSONObject folders_setting = JSON.parse(CONFIG.get("folders_setting"));
        if (folders_setting != null) {
            showSystem = folders_setting.optBoolean("system");
        }
    }

    public void refreshDatas() {
        JSONObject folders_setting = JSON.parse(CONFIG.get("folders_setting"));
        if (folders_setting != null) {
            showSystem = folders_setting.optBoolean("system");
        }
        // Clearing and refilling keeps the same list object, so the list reads the latest snapshot
        // after notifyDataSetChanged.
        mDatas.clear();
        mDatas.addAll(OfCacheManager.getAllFolders());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra row for the create entry: 3 folders give 4 rows, positions 0 to 2 for folders
        // and 3 for create.
        return mDatas == null ? 0 : mDatas.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item objects, so callers map positions to folders themselves, as
        // NewFolderSideBar.pointToPosition does.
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

        int type =  getItemViewType(position);

        // A recycled view may be one of the untagged zero-height placeholders returned below, so a
        // missing tag forces a fresh inflate instead of a null holder.
        if (convertView == null || convertView.getTag() == null) {
            switch (type) {
                case TYPE_TOP:
                    holderTop = new ViewHolderTop();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.hang_sidebar_list_top, null);
                    holderTop.coverImageView = convertView.findViewById(R.id.coverImageView);
                    holderTop.coverImageView2 = convertView.findViewById(R.id.coverImageView2);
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
        }
        else {
            switch (type) {
                case TYPE_TOP:
                    holderTop = (ViewHolderTop) convertView.getTag();
                    break;

                case TYPE_ADD:
                case TYPE_ITEM:
                    holderItem = (ViewHolderItem) convertView.getTag();
                    break;
            }
        }

        AllFoldersItem folder = null;
        // Positions past the snapshot, including the create row, leave folder null.
        if (position < mDatas.size()) {
            folder = mDatas.get(position);
        }
        switch (type) {
            case TYPE_TOP:
            {
                if (folder == null) {
                    View v = new View(mContext);
                    v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
                    return v;
                }

                // The header shows the .rect.jpg variant of the folder's wallpaper in the first
                // image and puts the folder_cover drawable in the second image.
                String itemPath = OfCacheManager.getFolderWallpaper(folder);
                Bitmap itemCover = PhotoCacheUtils.loadImage(itemPath+".rect.jpg", true);
                holderTop.coverImageView.setImageBitmap(itemCover);
                holderTop.coverImageView2.setImageResource(R.drawable.folder_cover);
                holderTop.titleTextView.setText(OfCacheManager.getFolderName(folder));
            }
            break;
            case TYPE_ITEM:
            {
                if (folder == null) {
                    View v = new View(mContext);
                    v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
                    return v;
                }

                String itemPath = OfCacheManager.getFolderWallpaper(folder);
                // Picks the .rect.jpg cover for position 0 and the .bar.jpg strip for any other
                // folder row.
                if (position == 0) {
                    itemPath = itemPath+".rect.jpg";
                }
                else {
                    itemPath = itemPath+".bar.jpg";
                }
                Bitmap itemCover = PhotoCacheUtils.loadImage(itemPath, true);
                // The cover is set as the background so the folder_cover drawable, set as the
                // image, draws over it.
                holderItem.coverImageView.setBackground(new BitmapDrawable(itemCover));
                holderItem.coverImageView.setImageResource(R.drawable.folder_cover);
                holderItem.titleTextView.setText(OfCacheManager.getFolderName(folder));
            }
            break;
            case TYPE_ADD:
            {
                // The create row shows the .bar.jpg variant of the path returned by
                // AddFolderHelper.getNewFolderWallpaperCover, with the same folder_cover overlay.
                String itemPath = AddFolderHelper.getNewFolderWallpaperCover();
                Bitmap itemCover = PhotoCacheUtils.loadImage(itemPath+".bar.jpg", true);
                holderItem.coverImageView.setBackground(new BitmapDrawable(itemCover));
                holderItem.coverImageView.setImageResource(R.drawable.folder_cover);
                holderItem.titleTextView.setText(mContext.getResources().getString(R.string.create_folder));
            }
            break;
        }
        return convertView;
    }
    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }
    @Override
    public int getItemViewType(int position) {
        // The type comes from the live cache list. With 3 folders, 0 is TOP, 1 and 2 are ITEM, and
        // 3 is ADD.
        if (position == 0 && !OfCacheManager.getAllFolders().isEmpty()) {
            return TYPE_TOP;
        }
        if (position < OfCacheManager.getAllFolders().size()) {
            return TYPE_ITEM;
        }
        return TYPE_ADD;
    }

    private class ViewHolderTop {
        ImageView coverImageView;
        ImageView coverImageView2;
        TextView titleTextView;
    }
    private class ViewHolderItem {
        ImageView coverImageView;
        TextView titleTextView;
    }
}
