/*
 * Adapts the cached folder list to the simple sidebar. It shows a header row for the current
 * folder, then one 55 dp row per folder with its white icon, name and app count, then a
 * create-folder row. refreshDatas copies OfCacheManager.getAllFolders into mDatas and notifies the
 * list. getCount uses that copy, while getItemViewType reads the cache again on every call. Folder
 * rows sit one position below their index in the list, which NewFolderSideBar.pointToPosition
 * undoes by subtracting 1.
 */
package fenveto.onefinger.androidfree.newmain.hang;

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
import fenveto.onefinger.androidfree.util.AddFolderHelper;
import fenveto.onefinger.androidfree.util.AppUtils;
import fenveto.onefinger.androidfree.util.OfCacheManager;
import fenveto.onefinger.androidfree.util.PhotoCacheUtils;

import org.json.JSONObject;

public class NewSidebarSimpleAdapter extends BaseAdapter {

    private final int TYPE_COUNT = 3;

    private final int TYPE_TOP = 0;
    private final int TYPE_ITEM = 1;
    private final int TYPE_ADD = 2;

    /**
     * Snapshot of the folders taken by refreshDatas; list position p shows mDatas.get(p - 1).
     */
    private List<AllFoldersItem> mDatas = new ArrayList<>();
    private Context mContext;

    boolean showSystem;

    public NewSidebarSimpleAdapter(Context context) {
        mContext = context;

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
        mDatas.clear();
        mDatas.addAll(OfCacheManager.getAllFolders());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Two extra rows, the header and the create row: 3 folders give 5 rows, with 0 as the
        // header, 1 to 3 as folders and 4 as create. Before refreshDatas the count is 2.
        return mDatas == null ? 0 : mDatas.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item objects, so touch handling maps positions itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderTop  holderTop  = null;
        ViewHolderItem holderItem = null;

        int type =  getItemViewType(position);

        // A missing tag also catches the untagged zero-height placeholders, which could not be
        // cast to a holder.
        if (convertView == null || convertView.getTag() == null) {
            switch (type) {
                case TYPE_TOP:
                    holderTop = new ViewHolderTop();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.hang_sidebar_list_simple_top, null);
                    holderTop.coverImageView  = convertView.findViewById(R.id.coverImageView);
                    convertView.setTag(holderTop);
                    break;
                case TYPE_ADD:
                case TYPE_ITEM:
                    holderItem = new ViewHolderItem();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.hang_sidebar_list_simple_item, null);
                    // Inflated without a parent, the item root loses its layout_ attributes, so
                    // the 55 dp row height is set here in code.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dp2px(55)));

                    holderItem.bgLayout = convertView.findViewById(R.id.bg_layout);
                    holderItem.coverImageView = convertView.findViewById(R.id.iconImageView);
                    holderItem.iconText = convertView.findViewById(R.id.iconText);
                    holderItem.numText = convertView.findViewById(R.id.num_text);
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
        // Shifts past the header. The bounds check leaves folder null for the header (-1) and for
        // the create row (size).
        int newPos = position -1;
        if (newPos < mDatas.size() && newPos >=0) {
            folder = mDatas.get(newPos);
        }

        switch(type){
            case TYPE_TOP:
            {
                AllFoldersItem currentItem = OfCacheManager.getCurrentFolder();
                // With no current folder, the header collapses to an untagged zero-height view.
                if (currentItem == null) {
                    View v = new View(mContext);
                    v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
                    return v;
                }

                String itemPath = OfCacheManager.getFolderWallpaper(folder);
                Bitmap itemCover = PhotoCacheUtils.loadImage(itemPath+".rect.jpg", true);
                holderTop.coverImageView.setImageBitmap(itemCover);
            }
            break;
            case TYPE_ITEM:
            {
                if (folder == null) {
                    View v = new View(mContext);
                    v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
                    return v;
                }

                // Folder and create rows share the same shader_folder background, set each time
                // because holders are reused across both types.
                holderItem.bgLayout.setBackgroundResource(R.color.shader_folder);

                // Looks the icon up by the resource name icon_<icon>_white; getIdentifier returns
                // 0 when no drawable has that name.
                int resID = mContext.getResources().getIdentifier("icon_" + folder.icon + "_white", "drawable", mContext.getPackageName());
                holderItem.coverImageView.setImageResource(resID);
                holderItem.iconText.setText(OfCacheManager.getFolderName(folder));
                // The count shows how many local app ids the folder has, or 0 when that list is
                // null.
                int size = folder.localAppIds == null ? 0 : folder.localAppIds.size();
                holderItem.numText.setText(""+size);
            }
            break;
            case TYPE_ADD:
            {
                holderItem.bgLayout.setBackgroundResource(R.color.shader_folder);
                // Uses the same name pattern with the icon from
                // AddFolderHelper.getCreateFolderIcon, and shows 0 apps.
                int resID = mContext.getResources().getIdentifier("icon_" + AddFolderHelper.getCreateFolderIcon() + "_white", "drawable", mContext.getPackageName());
                holderItem.coverImageView.setImageResource(resID);
                holderItem.iconText.setText(mContext.getResources().getString(R.string.create_folder));
                holderItem.numText.setText("0");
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
        // Position 0 is always the header, even with no folders, unlike in the normal adapter.
        if (position == 0) {
            return TYPE_TOP;
        }
        // Checked against the live cache size: with 3 folders, positions 1 to 3 are ITEM and 4 is
        // ADD.
        if (position < OfCacheManager.getAllFolders().size()+1) {
            return TYPE_ITEM;
        }
        return TYPE_ADD;
    }

    private class ViewHolderTop {
        ImageView  coverImageView;
    }
    private class ViewHolderItem {
        FrameLayout bgLayout;
        ImageView  coverImageView;
        TextView   iconText;
        TextView   numText;
    }
}
