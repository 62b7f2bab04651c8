/*
 * Hosts the sidebar's folder list. init inflates the layout, gives the list view no dividers and
 * builds both adapters. refreshDatas must run before any rows appear, because it is the only place
 * an adapter is attached to the list. The folders_setting config picks the mode again on each
 * refreshDatas and pointToPosition call, so touch positions map to the rows actually shown. scroll
 * and stopScroll forward to the list view's edge auto-scroll.
 */
package fenveto.onefinger.androidfree.newmain.hang;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.COLOR;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.main.folder.FolderviewType;
import fenveto.onefinger.androidfree.util.AppUtils;
import fenveto.onefinger.androidfree.util.OfCacheManager;
import fenveto.onefinger.androidfree.util.PhotoCacheUtils;

import org.json.JSONObject;

public class NewFolderSideBar extends LinearLayout {

    public NewSidebarNormalAdapter mNormalAdapter;
    public NewSidebarSimpleAdapter mSimpleAdapter;
    public boolean left;
    public NewListviewBar mDestFolderListView;
    public boolean mode = false;

    @SuppressLint("UseSparseArrays")
    public NewFolderSideBar(Context context) {
        super(context);
        init();
    }

    public NewFolderSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public void scroll(float y) {
        mDestFolderListView.scroll(y);
    }
    void init() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(COLOR.parse("#ff000000"));

        // Elevation and translationZ exist only from Lollipop on, so older devices get a flat bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTranslationZ(2);
            setElevation(AppUtils.dp2px(5));
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this bar and findViewById
        // below can reach the list, which the layout must declare as a NewListviewBar.
        inflater.inflate(R.layout.hang_sidebar, this, true);

        mDestFolderListView = findViewById(R.id.destFolderListView);
        mDestFolderListView.setDivider(null);
        mDestFolderListView.setDividerHeight(0);

        // Both adapters are built up front, but neither is attached until refreshDatas chooses one
        // by mode.
        mNormalAdapter = new NewSidebarNormalAdapter(getContext());
        mSimpleAdapter = new NewSidebarSimpleAdapter(getContext());
    }
    /**
     * Last mode read from config. It is null until a folders_setting object is found, and it keeps
     * its old value when a later read finds none. While it is null, pointToPosition returns the
     * raw position and refreshDatas attaches no adapter.
     */
    FolderviewType folderview_type;
    public int pointToPosition(int x, int y) {
        JSONObject folders_setting = JSON.parse(CONFIG.get("folders_setting"));
        if (folders_setting != null) {
            int folders_setting_view = folders_setting.optInt("view");
            // optInt gives 0 when view is absent, so such a setting selects the first
            // FolderviewType constant; the number is used directly as an index into values().
            folderview_type = FolderviewType.values()[folders_setting_view];
        }

        if (folderview_type != null) {
            switch (folderview_type) {
                case normal:
                    // In normal mode row 0 already shows the first folder, so the raw position is
                    // a folder index and the index equal to the folder count is the create row;
                    // with 3 folders, a touch on the create row returns 3.
                    return mDestFolderListView.pointToPosition(x, y);
                case simple:
                    // the simple list has a header row at position 0
                    return mDestFolderListView.pointToPosition(x, y) - 1;
            }
        }

        return mDestFolderListView.pointToPosition(x, y);
    }

    public void refreshDatas() {
        JSONObject folders_setting = JSON.parse(CONFIG.get("folders_setting"));
        if (folders_setting != null) {
            int folders_setting_view = folders_setting.optInt("view");
            folderview_type = FolderviewType.values()[folders_setting_view];
        }

        if (folderview_type != null) {
            switch (folderview_type) {
                case normal:
                    // The adapter is set again on every refresh so a mode change swaps lists; its
                    // refreshDatas then takes the folder snapshot and notifies the list.
                    mDestFolderListView.setAdapter(mNormalAdapter);
                    mNormalAdapter.refreshDatas();
                    break;
                case simple:
                    mDestFolderListView.setAdapter(mSimpleAdapter);
                    mSimpleAdapter.refreshDatas();
                    break;
            }
        }

        String coverImage = OfCacheManager.getCurrentFolderWallpaper();
        Bitmap cover_blur = PhotoCacheUtils.loadImage(coverImage + ".blur.jpg", true);
        // The list background is the blurred variant of the current folder's wallpaper, found by
        // appending .blur.jpg to its path.
        mDestFolderListView.setBackground(new BitmapDrawable(cover_blur));
    }

    public void stopScroll() {
        mDestFolderListView.stopScroll();
    }
}
