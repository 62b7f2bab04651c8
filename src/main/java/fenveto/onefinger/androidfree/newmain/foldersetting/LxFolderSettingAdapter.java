/*
 * Drives an animated expandable list that edits the folder set: a title row, one row per folder,
 * then bottom, style and add-folder rows. Each folder row expands into a single action row.
 * setDatas rebuilds the group list from cached folders, and a group's position minus one is used
 * as the folder's index in OfCacheManager. Action-row clicks delete, hide or start renaming a
 * folder. Renaming is tracked by mEditItemPosition: getGroupView turns it into an EditText with
 * the keyboard open, and endEdit or the keyboard-hide callback saves and clears it. Changes are
 * written to OfCacheManager or CONFIG and announced through MESSAGE broadcasts.
 */
package fenveto.onefinger.androidfree.newmain.foldersetting;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import fenveto.onefinger.androidfree.newmain.LxActivity;
import fenveto.onefinger.androidfree.newmain.SoftKeyBoardListener;
import fenveto.onefinger.androidfree.util.AppUtils;
import fenveto.onefinger.androidfree.util.OfCacheManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LxFolderSettingAdapter extends LxAnimatedExpandableListView.AnimatedExpandableListAdapter {

    /**
     * Number of distinct group view types, matching the five TYPE_ constants. The list view uses
     * it with getGroupType so a convertView is only handed back to a group of the same type.
     */
    private static final int ITEM_COUNT = 5;

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_BOTTOM = 2;
    private static final int TYPE_STYLE = 3;
    private static final int TYPE_ADD_FOLDER = 4;

    private LayoutInflater inflater;
    private Context mContext;
    private List<GroupItem> items = new ArrayList<>();
    private SoftKeyBoardListener mListener;
    private OnScrollListener mScrollListener;

    /**
     * Group position of the folder being renamed, or -1 when none. The edit button sets it,
     * getGroupView reads it and saveTheFolderName resets it.
     */
    private int mEditItemPosition = -1;

    /**
     * Rebuilds every group from scratch, and a null list throws on datas.size(). Folders are added
     * first, then the title is inserted at 0 and the bottom, style and add groups are appended.
     * Two folders therefore give six groups: title 0, folders 1 and 2, bottom 3, style 4, add 5.
     */
    public void setDatas(List<AllFoldersItem> datas) {

        items.clear();
        GroupItem groupItem;
        ChildItem childItem;


        for (int i = 0; i < datas.size(); i++) {
            groupItem = new GroupItem();
            groupItem.folderId = datas.get(i).id;
            groupItem.folderName = OfCacheManager.getFolderName(datas.get(i));
            groupItem.folderIcon = datas.get(i).icon;
            groupItem.isHidden = datas.get(i).isHidden;
            childItem = new ChildItem();
            childItem.isHidden = datas.get(i).isHidden;
            // The folder that OfCacheManager.equalsId matches to "1" gets only the edit button;
            // every other folder can also be hidden or deleted.
            if (OfCacheManager.equalsId("1", datas.get(i))) {
                childItem.showEdit = true;
                childItem.showHide = false;
                childItem.showDel = false;
            } else {
                childItem.showEdit = true;
                childItem.showHide = true;
                childItem.showDel = true;
            }
            // Each folder group holds exactly one child, its action row.
            groupItem.items.add(childItem);
            items.add(groupItem);
        }

        // title
        GroupItem titleItem = new GroupItem();
        // Inserting at 0 shifts every folder group up by one, which is why the folder index is the
        // group position minus one elsewhere.
        items.add(0, titleItem);
        // bottom
        GroupItem bottomItem = new GroupItem();
        items.add(bottomItem);
        // style
        GroupItem styleItem = new GroupItem();
        items.add(styleItem);
        // add folder
        GroupItem addItem = new GroupItem();
        items.add(addItem);

        notifyDataSetChanged();
    }

    public LxFolderSettingAdapter(Context context) {

        super();
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
        // This Handler is bound to the constructing thread's looper. refresh posts to it, so
        // notifyDataSetChanged runs on a later loop pass rather than inside the caller, such as
        // the keyboard-hide callback.
        refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                notifyDataSetChanged();
                super.handleMessage(msg);
            }
        };
    }


    @Override
    public ChildItem getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).items.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Log.e("0301", "child - groupposition: " + groupPosition + " ,childPosition: " + childPosition);
        // Only folder groups have children; the title, bottom, style and add groups have empty
        // child lists, so their child count is zero.
        if (getGroupType(groupPosition) == TYPE_BOTTOM)
            return null;

        final ChildItem item = getChild(groupPosition, childPosition);
        final ChildHolder holder;
        // When a row is recycled, the holder stored in the tag is reused. Button visibility, icons
        // and listeners are set on every bind because a recycled row may have shown another
        // folder.
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.lx_item_folder_setting_normal_item, parent, false);
            holder.showLayout = convertView.findViewById(R.id.showLayout);
            holder.deleteLayout = convertView.findViewById(R.id.deleteLayout);
            holder.editButton = convertView.findViewById(R.id.editButton);
            holder.visibleButton = convertView.findViewById(R.id.visibleButton);
            holder.deleteButton = convertView.findViewById(R.id.deleteButton);
            holder.yesButton = convertView.findViewById(R.id.yesButton);
            holder.noButton = convertView.findViewById(R.id.noButton);

            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // init the view here
        if (item.showEdit) {
            holder.editButton.setVisibility(View.VISIBLE);

        } else {
            holder.editButton.setVisibility(View.GONE);
        }
        if (item.showHide) {
            holder.visibleButton.setVisibility(View.VISIBLE);
        } else {
            holder.visibleButton.setVisibility(View.GONE);
        }
        if (item.showDel) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }

        // The eye icon reflects the current hidden flag, which hideFolder toggles.
        if (item.isHidden) {
            holder.visibleButton.setImageResource(R.drawable.btn_hide_on);
        } else {
            holder.visibleButton.setImageResource(R.drawable.btn_hide_off);
        }

        // The captured group position is used by every click handler. The parent must be the
        // LxAnimatedExpandableListView hosting this adapter, or the cast throws
        // ClassCastException.
        final int index = groupPosition;
        final LxAnimatedExpandableListView listview = (LxAnimatedExpandableListView) parent;

        // Delete only swaps to the yes/no confirmation layout; nothing is removed until yes is
        // pressed.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.deleteLayout.setVisibility(View.VISIBLE);
                holder.showLayout.setVisibility(View.GONE);
            }
        });

        // Restores the normal layout before deleting so the row is not left showing the
        // confirmation, then removes the group and collapses it.
        holder.yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.deleteLayout.setVisibility(View.GONE);
                holder.showLayout.setVisibility(View.VISIBLE);

                deleteFolder(index);
                listview.collapseGroupWithAnimation(index);
            }
        });

        holder.noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.deleteLayout.setVisibility(View.GONE);
                holder.showLayout.setVisibility(View.VISIBLE);

                listview.collapseGroupWithAnimation(index);
            }
        });

        // Toggles the folder's hidden state and collapses the action row.
        holder.visibleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFolder(index);
                listview.collapseGroupWithAnimation(index);
            }
        });

        // Only records the position and collapses the group. The group row switches to its
        // EditText when getGroupView next binds that position.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditItemPosition = index;
                listview.collapseGroupWithAnimation(index);
            }
        });


        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return items.get(groupPosition).items.size();
    }

    @Override
    public GroupItem getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupType(int groupPosition) {

        // Fixed slots are counted from both ends. With two folders (count 6): 0 is title, 3
        // bottom, 4 style, 5 add, and 1 and 2 normal. With no folders (count 4), position 0
        // matches title before the count-3 check is reached.
        return groupPosition == 0 ? TYPE_TITLE : groupPosition == getGroupCount() - 3 ? TYPE_BOTTOM :
                groupPosition == getGroupCount() - 2 ? TYPE_STYLE : groupPosition == getGroupCount() - 1? TYPE_ADD_FOLDER :
                TYPE_NORMAL;
    }

    @Override
    public int getGroupTypeCount() {

        return ITEM_COUNT;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Log.e("0301", "group - position: " + groupPosition);


        int type = getGroupType(groupPosition);

        switch (type) {
            case TYPE_TITLE:
                final TitleHolder titleHolder;
                if (convertView == null) {
                    titleHolder = new TitleHolder();
                    convertView = inflater.inflate(R.layout.lx_item_folder_setting_title, parent, false);
                    titleHolder.bgLayout = convertView.findViewById(R.id.bg_layout);
                    titleHolder.titleTextView = convertView.findViewById(R.id.titleTextView);

                    convertView.setTag(titleHolder);
                } else {
                    titleHolder = (TitleHolder) convertView.getTag();
                }

                // Layout params are rebuilt on each bind: a 48dp-tall card with 8dp margins on the
                // left, top and right and no bottom margin.
                final LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dp2px(48));
                final int titleMargin = AppUtils.dp2px(8);
                titleLayoutParams.setMargins(titleMargin, titleMargin, titleMargin, 0);
                titleHolder.bgLayout.setLayoutParams(titleLayoutParams);
                titleHolder.bgLayout.setBackgroundResource(R.drawable.lx_window_top);
                titleHolder.titleTextView.setText(R.string.edit_folder);

                break;

            case TYPE_NORMAL:
                final GroupItem item = getGroup(groupPosition);
                final GroupHolder holder;
                if (convertView == null) {
                    holder = new GroupHolder();
                    convertView = inflater.inflate(R.layout.lx_item_folder_setting_normal_group, parent, false);
                    holder.iconImageView = convertView.findViewById(R.id.iconImageView);
                    holder.hideImageView = convertView.findViewById(R.id.hideImageView);
                    holder.titleTextView = convertView.findViewById(R.id.titleTextView);
                    holder.titleEditText = convertView.findViewById(R.id.titleEditText);
                    holder.divideImage = convertView.findViewById(R.id.divideImage);

                    convertView.setTag(holder);
                } else {
                    holder = (GroupHolder) convertView.getTag();
                }

                // Position 1 is the first folder, directly after the title, so its divider is
                // hidden.
                if (groupPosition == 1) {
                    holder.divideImage.setVisibility(View.GONE);
                } else {
                    holder.divideImage.setVisibility(View.VISIBLE);
                }
                holder.titleTextView.setText(item.folderName);
                holder.iconImageView.setImageDrawable(AppUtils.getDrawableForGrayID(item.folderIcon));

                // Hidden folders are dimmed, with icon alpha 60 of 255 and a different text
                // colour. Visible folders get full alpha 255.
                if (item.isHidden) {
                    holder.titleTextView.setTextColor(parent.getResources().getColor(R.color.transparent1));
                    holder.iconImageView.setImageAlpha(60);
                } else {
                    holder.titleTextView.setTextColor(parent.getResources().getColor(R.color.H));
                    holder.iconImageView.setImageAlpha(255);
                }
                // In edit mode the EditText takes the current name and gets focus with the cursor
                // at the end. The keyboard is then forced open, the scroll listener gets the
                // position, and startEdit arms the listeners that end the edit.
                if (groupPosition == mEditItemPosition) {
                    holder.titleTextView.setVisibility(View.GONE);
                    holder.titleEditText.setVisibility(View.VISIBLE);
                    holder.titleEditText.setText(holder.titleTextView.getText());
                    holder.titleEditText.requestFocus();
                    Selection.setSelection(holder.titleEditText.getText(), holder.titleEditText.getText().length());

                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(holder.titleEditText, InputMethodManager.SHOW_FORCED);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    if (mScrollListener != null) {
                        mScrollListener.onScroll(groupPosition);
                    }
                    startEdit(parent, holder);

                } else {
                    holder.titleTextView.setVisibility(View.VISIBLE);
                    holder.titleEditText.setVisibility(View.GONE);
                }
                break;

            case TYPE_BOTTOM:

                final BottomHolder bottomHolder;
                if (convertView == null) {
                    bottomHolder = new BottomHolder();
                    convertView = inflater.inflate(R.layout.lx_item_folder_setting_bottom, parent, false);
                    bottomHolder.bgLayout = convertView.findViewById(R.id.bg_layout);
                    convertView.setTag(bottomHolder);
                } else {
                    bottomHolder = (BottomHolder) convertView.getTag();
                }


                // The bottom cap is a 3dp strip with 8dp margins on the sides and bottom.
                final LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dp2px(3));
                final int bottomMargin = AppUtils.dp2px(8);
                bottomLayoutParams.setMargins(bottomMargin, 0, bottomMargin, bottomMargin);
                bottomHolder.bgLayout.setLayoutParams(bottomLayoutParams);
                bottomHolder.bgLayout.setBackgroundResource(R.drawable.lx_window_bottom);


                break;

            case TYPE_STYLE:

                final StyleHolder styleHolder;
                if (convertView == null) {
                    styleHolder = new StyleHolder();
                    convertView = inflater.inflate(R.layout.lx_item_folder_setting_change_style_new, parent, false);
                    styleHolder.bgLayout = convertView.findViewById(R.id.bg_layout);
                    styleHolder.tabs = convertView.findViewById(R.id.tabs);
                    // The style tab is synced from config only when this row is first inflated,
                    // not on later rebinds.
                    showStyle(styleHolder);
                    styleHolder.styleNormal = convertView.findViewById(R.id.style_normal);
                    styleHolder.styleSimple = convertView.findViewById(R.id.style_simple);


                    convertView.setTag(styleHolder);
                } else {
                    styleHolder = (StyleHolder) convertView.getTag();
                }


                final LinearLayout.LayoutParams styleLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                final int styleMargin = AppUtils.dp2px(8);
                styleLayoutParams.setMargins(styleMargin, 0, styleMargin, styleMargin);
                styleHolder.bgLayout.setLayoutParams(styleLayoutParams);
                styleHolder.bgLayout.setBackgroundResource(R.drawable.lx_window);

                // Any language value other than "zh" (case ignored) gets the English preview
                // images.
                if (!CONFIG.get("language").equalsIgnoreCase("zh")) {
                    styleHolder.styleNormal.setImageResource(R.drawable.img_style_1_en);
                    styleHolder.styleSimple.setImageResource(R.drawable.img_style_2_en);
                } else {
                    styleHolder.styleNormal.setImageResource(R.drawable.img_style_1);
                    styleHolder.styleSimple.setImageResource(R.drawable.img_style_2);
                }

                styleHolder.styleNormal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tab index 0 is saved as style 0, and tab index 2 as style 1. showStyle
                        // uses the same mapping, so both places must change together.
                        styleHolder.tabs.setTabIndex(0, false);
                        changeStyle(0);
                    }
                });

                styleHolder.styleSimple.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        styleHolder.tabs.setTabIndex(2, false);
                        changeStyle(1);
                    }
                });


                break;

            case TYPE_ADD_FOLDER:
                final AddHolder addHolder;
                if (convertView == null) {
                    addHolder = new AddHolder();
                    convertView = inflater.inflate(R.layout.lx_item_folder_setting_add_folder, parent, false);
                    addHolder.bgLayout = convertView.findViewById(R.id.bg_layout);
                    addHolder.addLayout = convertView.findViewById(R.id.add_layout);

                    convertView.setTag(addHolder);
                } else {
                    addHolder = (AddHolder) convertView.getTag();
                }


                final LinearLayout.LayoutParams addLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dp2px(128));
                final int addMargin = AppUtils.dp2px(8);
                addLayoutParams.setMargins(addMargin, 0, addMargin, addMargin);
                addHolder.bgLayout.setLayoutParams(addLayoutParams);
                addHolder.bgLayout.setBackgroundResource(R.drawable.lx_window);

                // Each tap adds one folder through addFolder.
                addHolder.addLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addFolder();
                    }
                });



                break;






            default:
                break;
        };
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setmOnScrollListener(OnScrollListener listener) {
        this.mScrollListener = listener;
    }

    /**
     * Called with the group position each time a folder row is bound in edit mode.
     */
    public interface OnScrollListener {

        void onScroll(int position);
    }


    private static class ChildHolder {
        Button yesButton;
        Button noButton;
        LinearLayout showLayout;
        LinearLayout deleteLayout;
        ImageView editButton;
        ImageView visibleButton;
        ImageView deleteButton;
    }

    private static class TitleHolder {
        LinearLayout bgLayout;
        TextView titleTextView;
    }

    private static class GroupHolder {
        ImageView divideImage;
        ImageView iconImageView;
        ImageView hideImageView;
        TextView titleTextView;
        EditText titleEditText;
    }

    private static class BottomHolder {
        LinearLayout bgLayout;
    }

    private class StyleHolder {
        LinearLayout bgLayout;

        NavigationTabStrip tabs;

        ImageView styleNormal;
        ImageView styleSimple;

    }

    class AddHolder {
        LinearLayout bgLayout;
        RelativeLayout addLayout;
    }

    /*
    *
    * tool
    *
    * */

    private void deleteFolder(int index) {
        // The folder index is the group index minus one. If that folder is the current one, the
        // current index falls back to 0 before removal.
        if (OfCacheManager.mCurrentFolderIndex == index - 1) {
            OfCacheManager.mCurrentFolderIndex = 0;
        }

        // The cache entry is deleted by id, the group is removed from the local list, and then a
        // "del_folder" broadcast is sent.
        OfCacheManager.deleteFolder(items.get(index).folderId);
        items.remove(index);

        MESSAGE.send("del_folder", null, null);
    }

    private void hideFolder(int index) {
        // Toggles the hidden flag on the group and on its action row, so the next bind dims the
        // row and swaps the eye icon.
        boolean isHidden = items.get(index).isHidden;
        if (!isHidden) {
            isHidden = true;
        } else {
            isHidden = false;
        }

        items.get(index).isHidden = isHidden;
        List<ChildItem> items_child = items.get(index).items;
        for (ChildItem item : items_child) {
            item.isHidden = isHidden;
        }
        // The group position minus one is the cache index; for example, group 3 is folder 2. If
        // the cache has no folder there, only the local flags change and nothing is saved or
        // broadcast.
        int folderIndex = index - 1;
        AllFoldersItem folder = OfCacheManager.getFolderForIndex(folderIndex);
        if (folder != null) {
            folder.isHidden = isHidden;

            // Hiding the current folder resets the current index to 0; unhiding leaves it
            // unchanged.
            if (isHidden) {
                if (OfCacheManager.mCurrentFolderIndex == folderIndex) {
                    OfCacheManager.mCurrentFolderIndex = 0;
                }
            }
            OfCacheManager.saveFolderInfo();

            MESSAGE.send("del_folder", null, null);
        }
    }


    /**
     * Called from getGroupView while a row is in edit mode. A touch anywhere on the list ends the
     * edit, and returning false lets the touch still be handled normally. The keyboard listener is
     * created only while mListener is null, so rebinds don't stack listeners. Hiding the keyboard
     * also ends the edit. mContext must be an LxActivity, or the cast throws.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startEdit(final ViewGroup parent, final GroupHolder holder) {
        Log.e("0303", "start edit");
        if (mEditItemPosition != -1) {
            parent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.e("0303", "it's touch space");
                    endEdit(parent, holder);
                    return false;
                }
            });

            if(mListener == null) {
                Log.e("0303", "it's set listener");
                mListener = new SoftKeyBoardListener((LxActivity) mContext);
                mListener.setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                    @Override
                    public void keyBoardShow(int height) {

                    }

                    @Override
                    public void keyBoardHide(int height) {
                        endEditForKeyBoard(parent, holder);
                    }
                });
            }

        } else {
            // With no edit pending, this still clears the touch hook and hides the keyboard.
            endEdit(parent, holder);
        }
    }

    /**
     * Keyboard-hide path: clears the touch hook, saves the name and schedules a redraw through
     * refresh. It then drops the keyboard listener so the next edit creates a fresh one.
     */
    private void endEditForKeyBoard(ViewGroup parent, GroupHolder holder) {
        parent.setOnTouchListener(null);
        saveTheFolderName(holder);
        refresh();
        if (mListener != null) {
            Log.e("0303" ,"cancel keyboard ~~~");
            mListener.cancelListener();
            mListener = null;
        }
    }

    /**
     * Touch path: saves the name and hides the keyboard using the activity's decor view token.
     * Unlike endEditForKeyBoard, it schedules no redraw itself.
     */
    private void endEdit(ViewGroup parent, GroupHolder holder) {
        parent.setOnTouchListener(null);
        saveTheFolderName(holder);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(((LxActivity)mContext).getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * A null holder only clears the edit position. An empty entry keeps the old name but still
     * leaves edit mode. Otherwise the name is stored locally and in the cache at position minus
     * one; for example, group 2 renames folder 1. Because mEditItemPosition ends at -1, a second
     * call with a holder does nothing.
     */
    public void saveTheFolderName(GroupHolder holder) {
        if (holder == null) {
            Log.e("0302", "save -- holder null");
            mEditItemPosition = -1;
        } else if (mEditItemPosition != -1) {
            String text = holder.titleEditText.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                Log.e("0302", "save -- text: " + text);
                items.get(mEditItemPosition).folderName = text;
                OfCacheManager.changeCurrentFolderName(mEditItemPosition - 1, text);
                MESSAGE.send("change_folder_view", null, null);
            }
            mEditItemPosition = -1;
        }

    }
    /**
     * The "folders_setting" config is parsed lazily and cached. showStyle and changeStyle share
     * this one object, so a style change is seen by the next showStyle call.
     */
    JSONObject mFolderStyle;
    private void showStyle(StyleHolder holder) {
        if (mFolderStyle == null) {
            mFolderStyle = JSON.parse(CONFIG.get("folders_setting"));
        }

        // optInt gives 0 when "view" is missing, which selects the first FolderviewType. A value
        // outside the enum's range throws ArrayIndexOutOfBoundsException.
        final int folder_style_int = mFolderStyle.optInt("view");
        FolderviewType folderview_type = FolderviewType.values()[folder_style_int];

        switch (folderview_type) {
            case normal:
                holder.tabs.setTabIndex(0, true);
                break;
            case simple:
                holder.tabs.setTabIndex(2, true);
                break;

            default:
                break;

        }
    }

    /**
     * Writes the chosen style into the cached config object, where 0 comes from the normal preview
     * and 1 from the simple one. It then stores the object back under "folders_setting" and
     * broadcasts "change_style". A JSONException is only printed, and the config is saved anyway.
     */
    private void changeStyle(int style) {
        if (mFolderStyle == null) {
            mFolderStyle = JSON.parse(CONFIG.get("folders_setting"));
        }
        try {
            mFolderStyle.put("view", style);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CONFIG.set("folders_setting", mFolderStyle);

        MESSAGE.send("change_style", null, null);
    }

    /**
     * Only the cache and a broadcast are touched; this adapter's group list stays unchanged until
     * setDatas runs again.
     */
    private void addFolder() {
        OfCacheManager.addFolder();

        MESSAGE.send("add_folder", null, null);
    }


    /*
    *
    * refresh
    *
    * */
    private Handler refreshHandler;
    /**
     * Queues one message; the handler calls notifyDataSetChanged when the message is processed.
     */
    public void refresh() {
        refreshHandler.sendMessage(new Message());
    }
}
