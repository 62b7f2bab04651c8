/*
 * Vertical side bar listing the app folders from OfCacheManager in a ListviewBar. init inflates
 * the bar's layout, registers for the folders and showSystemFolder messages and builds the
 * adapter; each message rebuilds it, so the list follows the current folders and the system-folder
 * setting. Folders that should not appear get zero-height placeholder rows, so list positions stay
 * equal to folder indices for pointToPosition. The left flag picks between two row layouts;
 * scroll, stopScroll and pointToPosition only forward to the list.
 */
package fenveto.onefinger.androidfree.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.ACTIVITY;
import fenveto.onefinger.androidfree.base.CALLBACK;
import fenveto.onefinger.androidfree.base.COLOR;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.FSO;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.main.widget.ListviewBar;
import fenveto.onefinger.androidfree.util.OfCacheManager;

public class FolderSideBar extends LinearLayout {

    /**
     * Set only in init, so the forwarding methods need init to have run first.
     */
    public ListviewBar destFolderListView;
    boolean showSystem;

    public boolean left;
    public boolean mode;


    @SuppressLint("UseSparseArrays")
    public FolderSideBar(Context context) {
        super(context);
    }

    public FolderSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void scroll(float y) {
        destFolderListView.scroll(y);
    }

    void init(final int layoutID) {
        setOrientation(LinearLayout.VERTICAL);

        // Black at alpha 0x20, a light translucent shade.
        setBackgroundColor(COLOR.parse("#20000000"));

        LayoutInflater mInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.sidebar_folder1_item, this,
                true);

        destFolderListView = (ListviewBar) findViewById(R.id.destFolderListView);

        // Each message replaces the adapter instead of notifying the old one, so showSystem is
        // read again too.
        MESSAGE.receive("folders", null, new CALLBACK<Bundle>() {

            @Override
            public void run(boolean isError, Bundle result) {
                setData();
            }
        });

        MESSAGE.receive("showSystemFolder", null, new CALLBACK<Bundle>() {

            @Override
            public void run(boolean isError, Bundle result) {
                setData();
            }
        });

        setData();
    }



    public int pointToPosition(int x, int y) {
        return destFolderListView.pointToPosition(x, y);
    }

    void setData() {

        // Read once per rebuild; rows built later use this stored value.
        showSystem = JSON.parse(CONFIG.get("folders_setting")).optBoolean("system");

        destFolderListView.setAdapter(new BaseAdapter() {

            @Override
            @SuppressLint("ViewHolder")
            public View getView(int position, View convertView, ViewGroup parent) {
                // position is a folder index, since getCount returns the full folder count.
                AllFoldersItem folder = OfCacheManager.getAllFolders().get(position);
                View v;
                // A row is shown only for a folder that is not the current one, not hidden, not a
                // system folder unless showSystem is on, and holding at least one app.
                if (position != OfCacheManager.mCurrentFolderIndex && !folder.isHidden && (showSystem || !folder.isSystem) && folder.localAppIds.size() > 0) {
                    ViewGroup viewGroup = (ViewGroup) View.inflate(getContext(), left ? R.layout.sidebar_folder1 : R.layout.sidebar_folder2, null);
                    v = viewGroup;
                    ImageView coverImageView = (ImageView) viewGroup.findViewById(R.id.coverImageView);
                    TextView titleTextView = (TextView) viewGroup.findViewById(R.id.titleTextView);

                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ACTIVITY.dp2px(100));
                    viewGroup.setLayoutParams(lp);

                    File f = FSO.photos(folder.coverImage);
                    Bitmap bitmap = FSO.loadImage(f.getPath(), true);
                    coverImageView.setImageBitmap(bitmap);
                    titleTextView.setText(OfCacheManager.getFolderName(folder));
                } else {
                    // A zero-height empty view keeps the position taken without showing anything.
                    v = new View(getContext());
                    v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                }
                return v;
            }

            @Override
            public long getItemId(int position) {
                // No item objects or ids are exposed; getView builds rows straight from the cache.
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                // A null folder list gives an empty list instead of failing.
                return OfCacheManager.getAllFolders() == null ? 0 : OfCacheManager.getAllFolders().size();
            }
        });
    }

    public void stopScroll() {
        destFolderListView.stopScroll();
    }
}
