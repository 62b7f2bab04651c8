/*
 * Shows the folder list for the folder currently selected in OfCacheManager, in one of two list
 * styles read from the "folders_setting" config, over a blurred copy of that folder's cover image.
 * onActivityCreated registers MESSAGE receivers that all redraw through loadSetting. It also gives
 * each FolderListView an adapter, adds a cover header to the simple list and builds the static
 * sliding settings menu. onResume then picks the menu's side from the "setting" config.
 * loadSetting reads the style and the system flag, loads the cover bitmaps, shows one list and
 * asks it to fillData; both adapters read that list's folders and the system flag.
 */
package fenveto.onefinger.androidfree.main.folder;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.ACTIVITY;
import fenveto.onefinger.androidfree.base.CALLBACK;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.FSO;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.main.MySlidingMenu;
import fenveto.onefinger.androidfree.util.OfCacheManager;

import org.json.JSONObject;

public class FoldersFragment extends Fragment {

    /**
     * Static so openMenu can reach it without an instance. It is null until onActivityCreated has
     * run, so openMenu must not be called earlier, and each new fragment replaces it.
     */
    public static MySlidingMenu menu;

    FolderListView listView1, listView2;
    View emptyView;
    TextView emptyTextView;
    ImageView coverImageView;

    /**
     * system is read from folders_setting "system" in loadSetting and decides in both adapters
     * whether system folders get a real row; showSystem is set only by the showSystemFolder
     * message.
     */
    boolean system, showSystem;

    FolderviewType folderview_type;


    /**
     * Passes TOUCHMODE_FULLSCREEN when open is true and TOUCHMODE_NONE otherwise; TOUCHMODE_NONE is
     * also the value the menu starts with.
     */
    public static void openMenu(boolean open) {
        menu.setTouchModeAbove(open ? SlidingMenu.TOUCHMODE_FULLSCREEN : SlidingMenu.TOUCHMODE_NONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_folders, container, false);
        listView1 = (FolderListView) view.findViewById(R.id.foldersListView);
        listView2 = (FolderListView) view.findViewById(R.id.foldersListViewSimple);
        emptyView = view.findViewById(R.id.emptyView);
        emptyTextView = (TextView) view.findViewById(R.id.emptyTextView);
        return view;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every receiver below redraws with the index held in OfCacheManager at the time the
        // message arrives, not with an index captured here.
        MESSAGE.receive("change_folder_view", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                loadSetting(OfCacheManager.mCurrentFolderIndex);
            }
        });
        MESSAGE.receive("changeFolder", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                loadSetting(OfCacheManager.mCurrentFolderIndex);
            }
        });
        MESSAGE.receive("folders", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle event) {
                // Only a null payload triggers a reload; "folders" messages that carry a Bundle
                // are ignored here.
                if (event == null) loadSetting(OfCacheManager.mCurrentFolderIndex);
            }
        });
        MESSAGE.receive("showSystemFolder", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                // Refreshes showSystem before reloading; loadSetting reads the same "system" key
                // again into the system field.
                JSONObject folders_setting = JSON.parse(CONFIG.get("folders_setting"));
                showSystem = folders_setting.optBoolean("system");
                loadSetting(OfCacheManager.mCurrentFolderIndex);
            }
        });
        MESSAGE.receive("[setting]folders_widgets", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                loadSetting(OfCacheManager.mCurrentFolderIndex);
            }
        });
        MESSAGE.receive("WallPapersActivity", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                Log.e("ggggg", "wall paper");
                // Expects a Bundle holding "mCurrentFolderIndex"; the screen only reloads when the
                // wallpaper change is for the folder now shown.
                int folder_index = result.getInt("mCurrentFolderIndex");
                if (folder_index == OfCacheManager.mCurrentFolderIndex) {
                    loadSetting(OfCacheManager.mCurrentFolderIndex);
                }
            }
        });
        // Adapters are set before the header is added to listView2 and before loadSetting fills
        // either list.
        listView1.setAdapter(new Adapter1());
        listView2.setAdapter(new Adapter2());

        View headerView = View.inflate(getActivity(), R.layout.item_folders_row_mini, null);
        coverImageView = (ImageView) headerView.findViewById(R.id.coverImageView);
        // This header shifts listView2's list positions ahead of Adapter2's positions, which is
        // why Adapter2 subtracts getHeaderViewsCount.
        listView2.addHeaderView(headerView);

        menu = new MySlidingMenu(getActivity());
        // Swiping the content does nothing until openMenu(true) is called, while touches anywhere
        // on the open menu are handled.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        menu.setTouchModeBehind(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.attachToActivity(getActivity(), SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.activity_foldersetting);
        menu.setOnChangeListener(new MySlidingMenu.OnChangeListener() {
            @Override
            public void onOpen() {

            }

            @Override
            public void onClose() {
                // Hides the soft keyboard as the menu starts closing, using the menu's window
                // token, so input opened inside the settings menu does not stay up over the list.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(menu.getWindowToken(), 0);
            }

            @Override
            public void onClosed() {

            }

            @Override
            public void onOpened() {

            }
        });

        // First draw, done last because loadSetting touches coverImageView, both lists and the
        // view's background.
        loadSetting(OfCacheManager.mCurrentFolderIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The "setting" config must hold a "gestures" object, since optJSONObject returns null
        // otherwise and the next call throws. folders_widgets true selects LEFT, false RIGHT.
        JSONObject setting = JSON.parse(CONFIG.get("setting"));
        boolean isLeft = setting.optJSONObject("gestures").optBoolean("folders_widgets");
        menu.setMode(isLeft ? SlidingMenu.LEFT : SlidingMenu.RIGHT);
    }

    public boolean showEmpty() {
        boolean isEmpty = false;

        if (isEmpty) {
            listView1.setVisibility(View.GONE);
            listView2.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

            boolean folders_widgets = JSON.parse(CONFIG.get("setting")).optJSONObject("gestures").optBoolean("folders_widgets");
            emptyTextView.setText(!folders_widgets ? "    " + getResources().getString(R.string.left_add_folder) + "    " : "    " + getResources().getString(R.string.right_add_folder) + "    ");
            if (!folders_widgets)
                emptyTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icn_arrow_left_white, 0, 0, 0);
            else emptyTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icn_arrow_right_white, 0);
        }

        return isEmpty;
    }

    public void loadSetting(int index) {
        // A negative index leaves the screen unchanged; any other index must be a valid position
        // in getAllFolders().
        if (index>=0) {
            JSONObject folders_setting = JSON.parse(CONFIG.get("folders_setting"));
            system = folders_setting.optBoolean("system");
            int folders_setting_view = folders_setting.optInt("view");
            // The stored "view" number is used as the ordinal of FolderviewType; a missing key
            // gives 0, the first constant, and the value must stay below values().length.
            folderview_type = FolderviewType.values()[folders_setting_view];

            // Rendering only continues when showEmpty reports false.
            if (!showEmpty()) {
                emptyView.setVisibility(View.GONE);
                AllFoldersItem folder = OfCacheManager.getAllFolders().get(index);
                String coverImage = folder.coverImage;
                // Two cover files are used: the header shows photos(coverImage + ".rect.jpg"),
                // while the blur path appends ".blur.jpg" after resolving coverImage, e.g. cover
                // "a" gives photos("a").getPath() + ".blur.jpg".
                Bitmap cover = FSO.loadImage(FSO.photos(coverImage + ".rect.jpg").getPath(), true);
                coverImageView.setImageBitmap(cover);
                Bitmap cover_blur = FSO.loadImage(FSO.photos(coverImage).getPath() + ".blur.jpg", true);
                getView().setBackgroundDrawable(new BitmapDrawable(cover_blur));
                // Only normal and simple are handled; each shows its own list, hides the other and
                // refills it, and any other type leaves both lists as they were.
                switch (folderview_type){
                    case normal:
                        listView1.setVisibility(View.VISIBLE);
                        listView2.setVisibility(View.GONE);
                        listView1.fillData();
                        break;
                    case simple:
                        listView1.setVisibility(View.GONE);
                        listView2.setVisibility(View.VISIBLE);
                        listView2.fillData();
                        break;

                }
            }

        }
    }
    /**
     * Returns the index Adapter1 draws large: the first folder that is not hidden, also skipping
     * system folders when folders_setting "system" is false. E.g. folders [system, hidden, plain]
     * give 2 with "system" false and 0 with it true. An empty list or no match gives 0. The config
     * is re-read on each call.
     */
    public int getFirstIndex(){
        List<AllFoldersItem> folders = OfCacheManager.getAllFolders();
        boolean hide = JSON.parse(CONFIG.get("folders_setting")).optBoolean("system");
        if (!hide) {

            for (int i = 0; i < folders.size(); i++) {
                AllFoldersItem folder = folders.get(i);
                boolean system = folder.isSystem;
                boolean hidden = folder.isHidden;
                if (!system && !hidden) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < folders.size(); i++) {
                AllFoldersItem folder = folders.get(i);
                boolean hidden = folder.isHidden;
                if (!hidden) {
                    return i;
                }
            }
        }
        return 0;
    }
/**
 * Holds the subviews of a normal-style row; Adapter1 builds one per row and uses it only while
 * filling that row.
 */
class  ViewHolder1{
    TextView name;
    ImageView icon;
    ImageView cover;
    ImageView iconNew;
}
    /**
     * Holds the subviews of a simple-style row; Adapter2 also stores it on the row with setTag.
     */
    class  ViewHolder2{
        TextView name;
        ImageView icon;
        ImageView iconNew;
    }



    public class Adapter1 extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts every folder, hidden ones included; getView gives those zero-height rows so
            // adapter positions stay equal to indexes in listView1.folders.
            return listView1.folders == null ? 0 : listView1.folders.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds a new row rather than reusing convertView.
            AllFoldersItem folder = listView1.folders.get(position);
            View view;
            // A folder gets a real row when it is not hidden and either system folders are enabled
            // or it is not a system folder.
            if (!folder.isHidden && (system || !folder.isSystem)) {
                view = View.inflate(getActivity(), R.layout.item_folders_row, null);
                // The row at getFirstIndex() is 250 dp tall and every other visible row 70 dp.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        ACTIVITY.dp2px(position == getFirstIndex() ? 250 : 70));
                view.setLayoutParams(params);
                    ViewHolder1 mHolder = new ViewHolder1();
                    mHolder.name = (TextView) view.findViewById(R.id.iconText);

                    mHolder.icon = (ImageView) view.findViewById(R.id.iconImageView);
                    mHolder.cover = (ImageView) view.findViewById(R.id.coverImageView);
                    mHolder.iconNew = (ImageView) view.findViewById(R.id.iconNew);

                // mHidePosition is a list position, so subtracting the header views turns it into
                // an adapter position; that row is INVISIBLE but keeps its space.
                if (position == listView1.mHidePosition - listView1.getHeaderViewsCount()) {
                    view.setVisibility(View.INVISIBLE);
                }
                // The drawable is found by name, e.g. icon "work" looks up icon_work_white;
                // getIdentifier returns 0 when no such drawable exists.
                int resID = getResources().getIdentifier("icon_" + folder.icon + "_white", "drawable", getActivity().getPackageName());
                mHolder. name.setText(OfCacheManager.getFolderName(folder));
                mHolder.icon.setImageResource(resID);
                mHolder.iconNew.setVisibility(folder.hasNew ? View.VISIBLE : View.GONE);

                String image = folder.coverImage;
                // The large row uses the ".rect.jpg" cover, matching the header cover, and the
                // others the ".bar.jpg" one.
                if (position == getFirstIndex()) {
                    image = image + ".rect.jpg";
                } else {
                    image = image + ".bar.jpg";
                }
                Bitmap cover = FSO.loadImage(FSO.photos(image).getPath(), true);
                mHolder.cover.setBackground(new BitmapDrawable(cover));
                // The cover bitmap sits in the background and the shader_30 colour is drawn as the
                // image over it.
                mHolder.cover.setImageResource(R.color.shader_30);
            } else {
                // Zero-height placeholder, so the position still has a row but it takes no space.
                view = new View(getActivity());
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, 0);
                view.setLayoutParams(params);
            }
            return view;
        }

    }

    public class Adapter2 extends BaseAdapter {

        @Override
        public int getCount() {
            return listView2.folders == null ? 0 : listView2.folders.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AllFoldersItem folder = listView2.folders.get(position);
            View view;
            if (!folder.isHidden && (system || !folder.isSystem)) {
                view = View.inflate(getActivity(), R.layout.item_folders_row_simple, null);
                // Simple rows all have a fixed 60 dp height, with no large first row and no cover
                // image.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        ACTIVITY.dp2px(60));
                view.setLayoutParams(params);
                ViewHolder2 mHolder = new ViewHolder2();
                mHolder.name = (TextView) view.findViewById(R.id.iconText);
                mHolder.icon = (ImageView) view.findViewById(R.id.iconImageView);
                mHolder.iconNew = (ImageView) view.findViewById(R.id.iconNew);
                view.setTag(mHolder);
                // Same header correction as in Adapter1, needed here because of the cover header
                // added to listView2.
                if (position == listView2.mHidePosition - listView2.getHeaderViewsCount()) {
                    view.setVisibility(View.INVISIBLE);
                }
                int resID = getResources().getIdentifier("icon_" + folder.icon+ "_white", "drawable", getActivity().getPackageName());
                mHolder.name.setText(OfCacheManager.getFolderName(folder));
                mHolder.icon.setImageResource(resID);
                mHolder.iconNew.setVisibility(folder.hasNew ? View.VISIBLE : View.GONE);
            } else {
                view = new View(getActivity());
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, 0);
                view.setLayoutParams(params);
            }
            return view;
        }

    }

}
