/*
 * Backs a settings list for folders: a title row, one editable row per cached folder, a thin
 * bottom strip, a view-style picker and an add-folder row. Folder data comes from OfCacheManager,
 * and each change (rename, hide, delete, add, style) is written back there or to CONFIG and then
 * announced through MESSAGE. Per-folder expand state lives in mItems, indexed the same way as
 * mDatas. Renaming spans several calls: the edit button records the row in mNormalHolder and
 * mIndex, and the soft-keyboard listener places an overlay over the field and later calls
 * saveTheFolderName.
 */
package fenveto.onefinger.androidfree.newmain.foldersetting;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Selection;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.main.folder.FolderviewType;
import fenveto.onefinger.androidfree.newmain.CoverWindowUtils;
import fenveto.onefinger.androidfree.newmain.LxActivity;
import fenveto.onefinger.androidfree.newmain.SoftKeyBoardListener;
import fenveto.onefinger.androidfree.util.AppUtils;
import fenveto.onefinger.androidfree.util.OfCacheManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row layout for n folders is getCount() = n + 4 positions: 0 is the title, 1..n are folders
 * (folder index = position - 1), then bottom strip, style picker and add row. For example, n = 3
 * gives positions 0 to 6 with folders at 1 to 3, bottom at 4, style at 5 and add at 6.
 */
public class FolderSettingAdapter extends BaseAdapter {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_STYLE = 2;
    private static final int TYPE_ADD_FOLDER = 3;
    private static final int TYPE_BOTTOM = 4;
    /**
     * Number of distinct view types returned by getViewTypeCount; it must cover all five TYPE_
     * values so recycled views are only handed back to rows of the same kind.
     */
    private static final int ITEM_COUNT = 5;
    /**
     * Two style tabs; the constant also supplies two of the four non-folder rows in getCount and
     * divides the screen width when the cursor is centred.
     */
    private static final int TAB_COUNT = 2;
    private Context mContext;
    /**
     * Expand flags, one per folder index; getView and the collapse helpers look up entries with
     * the same index used for mDatas.
     */
    private List<Item> mItems = new ArrayList<>();
    private List<AllFoldersItem> mDatas = new ArrayList<>();
    private OnExpandListener mListener;
    private OnScrollListener mScrollListener;
    /**
     * Cursor geometry shared by initImageView and translateCursor; current_index is the tab the
     * cursor was last moved to and is the start point of the next animation.
     */
    private int lineWidth;
    private float offset = 0;
    private int current_index = 0;
    /**
     * Folder index and row holder of the last edit tap; saveTheFolderName and the keyboard
     * callbacks act on these, so they stay null or stale until an edit begins.
     */
    int mIndex;
    NormalHolder mNormalHolder;
    Rect mInputRect;
    JSONObject folder_style;

    /**
     * The context is cast to LxActivity here and in the keyboard callbacks, so the adapter can
     * only be built from that activity.
     */
    public FolderSettingAdapter(Context context) {
        mContext = context;

        mDatas.clear();
        mDatas.addAll(OfCacheManager.getAllFolders());
        // One fresh Item per loaded folder, so every folder starts collapsed.
        for (int i = 0; i < mDatas.size(); i++) {
            mItems.add(new Item());
        }


        SoftKeyBoardListener.setListener((LxActivity) mContext, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                if(mNormalHolder != null) {

                    // First takes the field's bounds relative to its parent; only right and bottom
                    // are kept for the final rectangle.
                    mInputRect = new Rect(mNormalHolder.titleEditText.getLeft(), mNormalHolder.titleEditText.getTop(),
                            mNormalHolder.titleEditText.getRight(), mNormalHolder.titleEditText.getBottom());

                    Log.e("1124", "l: " +mInputRect.left);
                    Log.e("1124", "t: " +mInputRect.top);
                    Log.e("1124", "r: " +mInputRect.right);
                    Log.e("1124", "b: " +mInputRect.bottom);

                    int[] location = new int[2];
                    mNormalHolder.titleEditText.getLocationInWindow(location);
                    Log.e("1124", "1: " +location[0]);
                    Log.e("1124", "2: " +location[1]);

                    // Shifts the rectangle by the field's position in the window. For example,
                    // location (40, 500) with right 300 and bottom 60 gives Rect(40, 500, 340,
                    // 560).
                    mInputRect = new Rect(location[0], location[1],
                            location[0] + mInputRect.right, location[1] + mInputRect.bottom);
                    CoverWindowUtils.showPopupWindow(mContext, mInputRect);

                    // When the overlay reports input finished, the typed name is saved first and
                    // the keyboard is then dismissed using the decor view's window token.
                    CoverWindowUtils.setListener(new CoverWindowUtils.FinishInputListener() {
                        @Override
                        public void onInputFinish() {
                            saveTheFolderName();
                            InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(((LxActivity)mContext).getWindow().getDecorView().getWindowToken(), 0);
                            }
                        }
                    });
                }

            }

            // On keyboard close, the overlay is hidden and every row is collapsed, and the name is
            // saved 300 ms later. If no edit has started, mNormalHolder is null and only the
            // overlay is hidden.
            @Override
            public void keyBoardHide(int height) {
                CoverWindowUtils.hidePopupWindow();
                if(mNormalHolder != null) {
                    mNormalHolder.expandableLayout.setCollapse();
                    for(int i = 0; i < mItems.size(); i++) {
                        collapseItem(i);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            saveTheFolderName();
                        }
                    }, 300);
                }
            }
        });
    }

    /**
     * Reloads folders from the cache and appends one new Item per folder after any existing
     * entries, so older entries keep their flags and mItems never has fewer entries than mDatas.
     */
    public void refreshDatas() {
        mDatas.clear();
        mDatas.addAll(OfCacheManager.getAllFolders());
        for (int i = 0; i < mDatas.size(); i++) {
            mItems.add(new Item());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Adds the title row, the bottom strip and TAB_COUNT (2) rows to the folder count. With an
        // empty folder list there are still four rows.
        return mDatas == null ? 0 : mDatas.size() + 1 + 1 + TAB_COUNT;
    }

    @Override
    public Item getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks position 0 first and then counts back from the end: getCount()-3 is the bottom
        // strip, -2 the style picker and -1 the add row. Every other position is a folder.
        return position == 0 ? TYPE_TITLE : (position == getCount() - 3 ? TYPE_BOTTOM : (position == getCount() - 2 ? TYPE_STYLE : (position == getCount() - 1 ? TYPE_ADD_FOLDER : TYPE_NORMAL)));
    }

    public static class Item {
        boolean isExpand;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only meaningful for folder rows, where it maps the list position to the mDatas and
        // mItems index; other row types ignore it.
        final int index = position - 1;
        final NormalHolder holder;
        switch (getItemViewType(position)) {
            case TYPE_TITLE:
                TitleHolder titleHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.lx_item_folder_setting_title, null);
                    titleHolder = new TitleHolder();
                    // The title type only ever occurs at position 0, so this sizing branch runs
                    // for each new title view: 48dp high with 8dp side and top margins.
                    if (position == 0) {
                        titleHolder.bgLayout = convertView.findViewById(R.id.bg_layout);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dp2px(48f));
                        layoutParams.setMargins(AppUtils.dp2px(8f), AppUtils.dp2px(8f), AppUtils.dp2px(8f), 0);
                        titleHolder.bgLayout.setLayoutParams(layoutParams);
                        titleHolder.bgLayout.setBackgroundResource(R.drawable.lx_window_top);
                    }
                    titleHolder.titleTextView = convertView.findViewById(R.id.titleTextView);
                    convertView.setTag(titleHolder);
                } else {
                    titleHolder = (TitleHolder) convertView.getTag();
                }

                if (position == 0) {
                    titleHolder.titleTextView.setText(R.string.edit_folder);
                }

                break;
            case TYPE_NORMAL:
                // Child views are looked up once per new view and cached in the tag; recycled rows
                // reuse the holder, so every field below must be reset on each bind.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.lx_item_folder_setting_normal, parent, false);
                    holder = new NormalHolder();
                    holder.showLayout = convertView.findViewById(R.id.showLayout);
                    holder.deleteLayout = convertView.findViewById(R.id.deleteLayout);
                    holder.expandableLayout = convertView.findViewById(R.id.expandablelayout);
                    // The holder is also stored on expandableLayout so it can be reached from that
                    // view alone.
                    holder.expandableLayout.setTag(holder);
                    holder.iconImageView = convertView.findViewById(R.id.iconImageView);
                    holder.hideImageView = convertView.findViewById(R.id.hideImageView);
                    holder.titleTextView = convertView.findViewById(R.id.titleTextView);
                    holder.titleEditText = convertView.findViewById(R.id.titleEditText);
                    holder.divideImage = convertView.findViewById(R.id.divideImage);
                    holder.editButton = convertView.findViewById(R.id.editButton);
                    holder.visibleButton = convertView.findViewById(R.id.visibleButton);
                    holder.deleteButton = convertView.findViewById(R.id.deleteButton);
                    holder.yesButton = convertView.findViewById(R.id.yesButton);
                    holder.noButton = convertView.findViewById(R.id.noButton);
                    convertView.setTag(holder);
                } else {
                    holder = (NormalHolder) convertView.getTag();
                }

                // The first folder row hides its divider, and later rows show it. The else branch
                // is needed because a recycled view may have been the first row before.
                if (index == 0) {
                    holder.divideImage.setVisibility(View.GONE);
                } else {
                    holder.divideImage.setVisibility(View.VISIBLE);
                }

                holder.titleTextView.setText(OfCacheManager.getFolderName(mDatas.get(index)));

                Drawable drawable = AppUtils.getDrawableForGrayID(mDatas.get(index).icon);
                holder.iconImageView.setImageDrawable(drawable);

                // Listeners are reattached on every bind because each one captures this bind's
                // index and holder. A recycled view would otherwise act on the folder it showed
                // earlier.
                holder.expandableLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the row's new expand state in mItems so it survives recycling,
                        // then reports the folder index to the optional expand listener.
                        boolean result = holder.expandableLayout.toggleExpansion();
                        expandItem(result, index);
                        if (mListener != null) {
                            mListener.onExpand(index);
                        }
                    }
                });

                // A folder matching id "1" gets no delete or hide buttons; all other folders show
                // both.
                if (OfCacheManager.equalsId("1", mDatas.get(index))) {
                    holder.deleteButton.setVisibility(View.GONE);
                    holder.visibleButton.setVisibility(View.GONE);
                } else {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.visibleButton.setVisibility(View.VISIBLE);
                }

                // Hidden folders are drawn with a dimmed title and icon (alpha 60 of 255).
                // hideImageView is gone in both cases.
                if(mDatas.get(index).isHidden) {
                    holder.hideImageView.setVisibility(View.GONE);
                    holder.titleTextView.setTextColor(mContext.getResources().getColor(R.color.transparent1));
                    holder.visibleButton.setImageResource(R.drawable.btn_hide_on);
                    holder.iconImageView.setImageAlpha(60);
                }else {
                    holder.hideImageView.setVisibility(View.GONE);
                    holder.titleTextView.setTextColor(mContext.getResources().getColor(R.color.H));
                    holder.visibleButton.setImageResource(R.drawable.btn_hide_off);
                    holder.iconImageView.setImageAlpha(255);
                }

                holder.visibleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the folder's hidden flag. Hiding the folder at
                        // OfCacheManager.mCurrentFolderIndex resets that index to 0 so the current
                        // selection points at the first folder.
                        boolean isHidden = mDatas.get(index).isHidden;
                        if(isHidden) {
                            mDatas.get(index).isHidden = false;

                        }else {
                            mDatas.get(index).isHidden = true;
                            if (OfCacheManager.mCurrentFolderIndex == index)
                            {
                                OfCacheManager.mCurrentFolderIndex = 0;
                            }

                        }

                        // The cast holds because mDatas is created as an ArrayList. The whole
                        // list, including the flipped flag, is written back to the cache.
                        OfCacheManager.saveAllFolders((ArrayList<AllFoldersItem>) mDatas);
                        holder.expandableLayout.setCollapse();
                        for(int i = 0; i < mItems.size(); i++) {
                            collapseItem(i);
                        }

                        // Rows are collapsed at once, while the redraw and the change_folder_view
                        // broadcast run 300 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                                MESSAGE.send("change_folder_view", null, null);
                            }
                        }, 300);

                    }
                });

                holder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records this row as the one being renamed. The keyboard callbacks and
                        // saveTheFolderName read these fields, so they must be set before the
                        // keyboard appears.
                        mNormalHolder = holder;
                        mIndex = index;
                        holder.titleTextView.setVisibility(View.GONE);
                        holder.titleEditText.setVisibility(View.VISIBLE);
                        // Swaps the label for the edit field, copies the current name across and
                        // puts the cursor at its end.
                        holder.titleEditText.setText(holder.titleTextView.getText());

                        holder.titleEditText.requestFocus();
                        Selection.setSelection(holder.titleEditText.getText(), holder.titleEditText.getText().length());
                        // Keyboard is requested both by showSoftInput and by toggleSoftInput with
                        // SHOW_FORCED, which in turn fires the keyboard listener set up in the
                        // constructor.
                        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(holder.titleEditText, InputMethodManager.SHOW_FORCED);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                                InputMethodManager.HIDE_IMPLICIT_ONLY);
                        // Called without a null check, so setmOnScrollListener must be called
                        // before any edit tap.
                        mScrollListener.onScroll(index);
                    }
                });

                // Delete only swaps the row to its confirmation layout; nothing is removed until
                // the yes button is pressed.
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.deleteLayout.setVisibility(View.VISIBLE);
                        holder.showLayout.setVisibility(View.GONE);
                    }
                });

                holder.yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.deleteLayout.setVisibility(View.GONE);
                        holder.showLayout.setVisibility(View.VISIBLE);
                        // Deleting the folder at OfCacheManager.mCurrentFolderIndex resets that
                        // index to 0 before the cache entry is removed by id.
                        if(OfCacheManager.mCurrentFolderIndex == index)
                        {
                            OfCacheManager.mCurrentFolderIndex = 0;
                        }
                        // deleteFolder reloads mDatas and notifies the list, so index must not be
                        // used against mDatas after this call.
                        deleteFolder(mDatas.get(index).id);
                        holder.expandableLayout.setCollapse();
                        for(int i = 0; i < mItems.size(); i++) {
                            collapseItem(i);
                        }
                    }
                });

                // Cancelling restores the normal layout and collapses all rows without touching
                // the cache.
                holder.noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.deleteLayout.setVisibility(View.GONE);
                        holder.showLayout.setVisibility(View.VISIBLE);
                        holder.expandableLayout.setCollapse();
                        for(int i = 0; i < mItems.size(); i++) {
                            collapseItem(i);
                        }
                    }
                });

                Log.e("1123", "index: " + index + " ,isExpand: " + mItems.get(index).isExpand);
                // Applies this folder's saved flag so a recycled view does not keep the state of
                // the folder it showed before.
                holder.expandableLayout.setExpanded(mItems.get(index).isExpand, false);

                break;
            case TYPE_STYLE:
                StyleHolder styleHolder;
                if (convertView == null) {
                    // Style picker row, 220dp high with 8dp side and bottom margins, drawn with
                    // the lx_window background.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.lx_item_folder_setting_change_style, null);
                    styleHolder = new StyleHolder();
                    styleHolder.bgLayout = convertView.findViewById(R.id.bg_layout);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dp2px(220f));
                    layoutParams.setMargins(AppUtils.dp2px(8f), 0, AppUtils.dp2px(8f), AppUtils.dp2px(8f));
                    styleHolder.bgLayout.setLayoutParams(layoutParams);
                    styleHolder.bgLayout.setBackgroundResource(R.drawable.lx_window);
                    styleHolder.cursorIv = convertView.findViewById(R.id.iv_tab_bottom_img);
                    // Only runs for a newly inflated picker and sets the cursor's base offset;
                    // later binds only animate from there.
                    initImageView(styleHolder.cursorIv);          //初始化底部指示器
                    styleHolder.styleNormal = convertView.findViewById(R.id.style_normal);
                    styleHolder.styleSimple = convertView.findViewById(R.id.style_simple);
                    // Moves the cursor to the tab stored in CONFIG. It is called again for
                    // recycled views so the cursor matches the saved setting.
                    loadStyle(styleHolder);
                    styleHolder.tabs = convertView.findViewById(R.id.tabs);
                    convertView.setTag(styleHolder);
                } else {
                    styleHolder = (StyleHolder) convertView.getTag();
                    loadStyle(styleHolder);
                }

                // Any language setting other than "zh" (case ignored) shows the English style
                // previews.
                if(!CONFIG.get("language").equalsIgnoreCase("zh")) {
                    styleHolder.styleNormal.setImageResource(R.drawable.img_style_1_en);
                    styleHolder.styleSimple.setImageResource(R.drawable.img_style_2_en);
                } else {
                    styleHolder.styleNormal.setImageResource(R.drawable.img_style_1);
                    styleHolder.styleSimple.setImageResource(R.drawable.img_style_2);
                }

                styleHolder.styleNormal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moves the cursor to tab 0 at once, then writes view = 0 into the
                        // folders_setting JSON and announces change_folder_view. A parse or put
                        // failure is only printed.
                        translateCursor(styleHolder.cursorIv, 0);
                        try{
                            folder_style = JSON.parse(CONFIG.get("folders_setting"));
                            folder_style.put("view", 0);
                            CONFIG.set("folders_setting", folder_style);
                            MESSAGE.send("change_folder_view", null, null);
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                styleHolder.styleSimple.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same write as the normal tab with view = 1, but the config change and
                        // broadcast happen 300 ms after the cursor animation starts.
                        translateCursor(styleHolder.cursorIv, 1);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    folder_style = JSON.parse(CONFIG.get("folders_setting"));
                                    folder_style.put("view", 1);
                                    CONFIG.set("folders_setting", folder_style);
                                    MESSAGE.send("change_folder_view", null, null);
                                }   catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 300);
                    }
                });
                break;
            case TYPE_ADD_FOLDER:
                AddHolder addHolder;
                if (convertView == null) {
                    // Add row, 128dp high with 8dp side and bottom margins.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.lx_item_folder_setting_add_folder, null);
                    addHolder = new AddHolder();
                    addHolder.bgLayout = convertView.findViewById(R.id.bg_layout);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dp2px(128f));
                    layoutParams.setMargins(AppUtils.dp2px(8f), 0, AppUtils.dp2px(8f), AppUtils.dp2px(8f));
                    addHolder.bgLayout.setLayoutParams(layoutParams);
                    addHolder.bgLayout.setBackgroundResource(R.drawable.lx_window);
                    addHolder.addLayout = convertView.findViewById(R.id.add_layout);
                    convertView.setTag(addHolder);
                } else {
                    addHolder = (AddHolder) convertView.getTag();
                }

                addHolder.addLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collapses open rows and redraws before the new folder is added and the
                        // data reloaded.
                        closeItems();
                        addFolder();
                    }
                });
                break;
            case TYPE_BOTTOM:
                if (convertView == null) {
                    // A 3dp strip with the lx_window_bottom background that closes the folder
                    // block above the style picker.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.lx_item_folder_setting_bottom, null);
                    BottomHolder bottomHolder = new BottomHolder();
                    bottomHolder.bgLayout = convertView.findViewById(R.id.bg_layout);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dp2px(3f));
                    layoutParams.setMargins(AppUtils.dp2px(8f), 0, AppUtils.dp2px(8f), AppUtils.dp2px(8f));
                    bottomHolder.bgLayout.setLayoutParams(layoutParams);
                    bottomHolder.bgLayout.setBackgroundResource(R.drawable.lx_window_bottom);
                    convertView.setTag(bottomHolder);
                } else {
                    BottomHolder bottomHolder = (BottomHolder) convertView.getTag();
                }
                break;

        }
        return convertView;
    }

    /**
     * Repeats what the folder row's click handler does: toggle the layout, store the result in
     * mItems and notify the expand listener.
     */
    private void onExpand(NormalHolder holder, int index) {
        boolean result = holder.expandableLayout.toggleExpansion();
        expandItem(result, index);
        if (mListener != null) {
            mListener.onExpand(index);
        }

    }

    /**
     * Flips the stored flag only when result is true and leaves it as is otherwise. For example, a
     * false flag with result true becomes true, and with result false stays false. Negative
     * positions, such as the title row's index -1, are ignored.
     */
    public void expandItem(boolean result, int position) {
        if (position >= 0) {
            Item info = mItems.get(position);
            info.isExpand = result ? !info.isExpand : info.isExpand;
        }
    }

    /**
     * Bounds-checked on both ends, so callers can loop over any range without guarding.
     */
    public void collapseItem(int position) {
        if (position >= 0 && position < mItems.size()) {
            Item info = mItems.get(position);
            info.isExpand = false;
            Log.e("1123", "position: " + position + " ,isExpand: " + info.isExpand);
        }
    }

    /**
     * Cursor is 60dp plus 5dp wide and is centred in the first half of the screen. For example, a
     * 1080 px screen at density 3 gives lineWidth 195 and offset (540 - 195) / 2 = 172.5.
     */
    private void initImageView(ImageView cursorIv) {
        lineWidth = AppUtils.dp2px(60f) + AppUtils.dp2px(5f);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        offset = (1f * screenW / TAB_COUNT - lineWidth) / 2f;
        cursorIv.setTranslationX(offset);
    }

    private void translateCursor(ImageView cursorIv, int position) {
        // offset * 2 + lineWidth equals half the screen width, so one tab step is half the screen
        // minus 5dp. With the numbers above that is 540 - 15 = 525 px.
        float tabStep = offset * 2 + lineWidth - AppUtils.dp2px(5f);
        float fromX = tabStep * current_index;
        float toX = tabStep * position;
        // Animates relative to the base translation from initImageView, starting at the current
        // tab's step. setFillAfter keeps the cursor where it stops.
        Animation animation = new TranslateAnimation(fromX, toX, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(300);
        cursorIv.startAnimation(animation);
        // Must be updated after starting the animation so the next move starts from this tab.
        current_index = position;
    }

    private void loadStyle(StyleHolder holder) {
        // optInt returns 0 when "view" is missing, which selects the first enum value. A stored
        // value beyond the enum's length throws ArrayIndexOutOfBoundsException.
        folder_style = JSON.parse(CONFIG.get("folders_setting"));
        int folder_style_int = folder_style.optInt("view");
        FolderviewType folderview_type = FolderviewType.values()[folder_style_int];
        // Only the normal and simple types move the cursor; any other value leaves it where it is.
        switch (folderview_type) {
            case normal:
                translateCursor(holder.cursorIv, 0);
                break;
            case simple:
                translateCursor(holder.cursorIv, 1);
                break;
        }
    }

    /**
     * The cache adds the folder; refreshDatas then reloads the list and appends Items for it, and
     * add_folder is broadcast last.
     */
    private void addFolder() {
        OfCacheManager.addFolder();
        refreshDatas();
        MESSAGE.send("add_folder", null, null);
    }

    /**
     * Removes by folder id instead of by index, then reloads and announces change_folder_view.
     */
    private void deleteFolder(String id) {
        OfCacheManager.deleteFolder(id);
        refreshDatas();
        MESSAGE.send("change_folder_view", null, null);
    }

    /**
     * Collapses the last edited row's layout, clears every stored flag and redraws, so no row is
     * expanded after this call.
     */
    public void closeItems() {
        if(mNormalHolder != null)
        {
            mNormalHolder.expandableLayout.setCollapse();
        }

        for(int i = 0; i < mItems.size(); i++) {
            collapseItem(i);
        }

       notifyDataSetChanged();
    }

    /**
     * Does nothing until an edit has started. An empty field is not saved and stays visible;
     * otherwise the name goes to OfCacheManager at mIndex and the label is shown again.
     */
    public void saveTheFolderName() {
        if(mNormalHolder != null)
        {
            String newName = mNormalHolder.titleEditText.getText().toString();
            if(!TextUtils.isEmpty(newName)) {
                mNormalHolder.titleTextView.setText(newName);
                OfCacheManager.changeCurrentFolderName(mIndex, newName);
                mNormalHolder.titleTextView.setVisibility(View.VISIBLE);
                mNormalHolder.titleEditText.setVisibility(View.GONE);
                MESSAGE.send("change_folder_view", null, null);
            }
        }

    }

    class TitleHolder {
        LinearLayout bgLayout;
        TextView titleTextView;
    }

    /**
     * Cached views of one folder row: showLayout and deleteLayout swap during delete confirmation,
     * and titleTextView and titleEditText swap during renaming.
     */
    class NormalHolder {
        LinearLayout bgLayout;
        LinearLayout showLayout;
        LinearLayout deleteLayout;
        ExpandableLayout expandableLayout;
        ImageView iconImageView;
        ImageView hideImageView;
        TextView titleTextView;
        EditText titleEditText;
        ImageView divideImage;
        ImageView editButton;
        ImageView visibleButton;
        ImageView deleteButton;
        Button yesButton;
        Button noButton;
    }

    class AddHolder {
        LinearLayout bgLayout;
        RelativeLayout addLayout;
    }

    /**
     * Cached views of the style picker; cursorIv is the indicator moved by translateCursor beneath
     * the two style previews.
     */
    class StyleHolder {
        LinearLayout bgLayout;
        ImageView cursorIv;
        ImageView styleNormal;
        ImageView styleSimple;
        PagerSlidingTabStrip tabs;
    }

    class BottomHolder {
        LinearLayout bgLayout;
    }

    /**
     * Optional. getView and onExpand check for null before calling it.
     */
    public void setmOnExpandListener(OnExpandListener listener) {
        this.mListener = listener;
    }

    /**
     * Required before any rename starts, because the edit button calls this listener directly.
     */
    public void setmOnScrollListener(OnScrollListener listener) {
        this.mScrollListener = listener;
    }

    /**
     * Receives the folder index (list position minus one) of a row whose expand state was toggled.
     */
    public interface OnExpandListener {
        void onExpand(int position);
    }

    /**
     * Receives the folder index of the row whose edit button was tapped, right after the keyboard
     * is requested.
     */
    public interface OnScrollListener {
        void onScroll(int position);
    }
}
