/*
 * Drives a grid whose first COLUMNS cells form a header spacer row and whose remaining cells show
 * one icon per app of the current folder. It also wires the shared header views found in
 * MainActivity.headerView. A long press on the spacer enters title edit mode, and the new title is
 * saved either by the keyboard's Done action or by a single tap on the spacer. A double tap
 * outside edit mode opens AllAppsActivity. Folder data lives in the "folders" JSON array held by
 * CONFIG at folderIndex, so setFolderIndex must run before setData, which reads folder.
 */
package fenveto.onefinger.androidfree.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.ACTIVITY;
import fenveto.onefinger.androidfree.base.APP;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.main.folder.Jumper;
import fenveto.onefinger.androidfree.main.folder.WallPapersActivity;
import fenveto.onefinger.androidfree.main.widget.IconView;
import fenveto.onefinger.androidfree.util.SpfManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainAppsAdapter extends BaseAdapter implements MainAppsGridView.AppsGridViewAdapter {
    /**
     * Number of leading header cells; grid position p maps to apps index p - 3, and every
     * position-based method subtracts this.
     */
    final int COLUMNS = 3;

    Context context;
    MainAppsGridView appsGridView;
    PackageManager packageManager = null;
    List<PackageInfo> apps = new ArrayList<>();

    ImageView iconImageView;
    EditText titleEditText;
    TextView titleTextView;
    ImageView editImageView;
    Button coverButton;
    LinearLayout coverVG;
    LinearLayout ll_editImageView;
    OnModeChangeListener onModeChangeListener;
    OnCoverChangeListener onCoverChangeListener;
    /**
     * Pixel height of each header spacer cell, assigned from outside; until then it is 0 and the
     * spacer cells get no height.
     */
    public int MARGIN_TOP;

    /**
     * Parsed copy of CONFIG "folders" and the entry at folderIndex; both are re-read from CONFIG
     * before each rename so the write starts from the stored list.
     */
    JSONArray folders;
    JSONObject folder;
    int folderIndex;

    /**
     * Apps index of the cell drawn invisible while dragging; -1 matches no index.
     */
    private int mHidePosition = -1;

    /**
     * Per folder id, whether the header should still play the jump animation; a true entry is
     * consumed (set false) by setHeader.
     */
    private Map<String, Boolean> needJumpMap = new HashMap<String, Boolean>();

    private Jumper jumper = new Jumper(300, ACTIVITY.dp2px(15));

    public MainAppsAdapter(Context context, MainAppsGridView appsGridView) {
        this.context = context;
        this.appsGridView = appsGridView;
        packageManager = context.getPackageManager();

        // The header views are looked up on the static MainActivity.headerView, so it must already
        // be inflated when this adapter is built.
        iconImageView = (ImageView) MainActivity.headerView.findViewById(R.id.iconImageView);
        editImageView = (ImageView) MainActivity.headerView.findViewById(R.id.editImageView);
        titleTextView = (TextView) MainActivity.headerView.findViewById(R.id.titleTextView);
        titleEditText = (EditText) MainActivity.headerView.findViewById(R.id.titleEditText);
        coverVG = (LinearLayout) MainActivity.headerView.findViewById(R.id.coverVG);
        coverButton = (Button) MainActivity.headerView.findViewById(R.id.coverButton);
        ll_editImageView = (LinearLayout) MainActivity.headerView.findViewById(R.id.ll_editImageView);

        ll_editImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the cursor to the end, then takes focus and opens the keyboard so typing
                // appends to the current title.
                titleEditText.setSelection(titleEditText.getText().length());
                titleEditText.setFocusableInTouchMode(true);
                titleEditText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) titleEditText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(titleEditText, 0);
            }
        });

        titleEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done commits the rename. Returning false lets the editor's default Done handling
                // still run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        String title = v.getText().toString();
                        titleTextView.setText(title);
                        // The rename writes the whole array back to CONFIG, then the "folders"
                        // message is sent and edit mode is left.
                        folders = JSON.parses(CONFIG.get("folders"));
                        folder = folders.getJSONObject(folderIndex);
                        folder.put("name", title);
                        CONFIG.set("folders", folders);
                        MESSAGE.send("folders", null, null);
                        APP.hideKeyboard(v);
                        setHeaderMode(false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });

        coverVG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the wallpaper picker for this folder with its current "cover" value;
                // folder must not be null here.
                WallPapersActivity.open(folderIndex, folder.optString("cover"));
            }
        });
    }

    /**
     * setHeader runs before the jump flag is stored, so the first call for a folder never jumps.
     * Example: a folder with 7 apps gets no jump on its first call and true stored; the next call
     * jumps, clears the flag, then stores true again.
     */
    public void setData(List<PackageInfo> apps) {
        this.apps = apps;

        Resources res = context.getResources();
        // Builds a name such as "icon_game_white" from the folder's "icon" field; getIdentifier
        // returns 0 when no such drawable exists.
        int textIconId = res.getIdentifier("icon_" + folder.optString("icon") + "_white", "drawable",
                context.getPackageName());
        int editIconId = res.getIdentifier("btn_edit_2", "drawable", context.getPackageName());

        setHeader(textIconId, folder.optString("name"), editIconId);

        // More than six apps means more than two rows of three icons.
        if (apps.size() > 6) {
            needJumpMap.put(folder.optString("id"), true);
        } else {
            needJumpMap.put(folder.optString("id"), false);
        }
        notifyDataSetChanged();
    }

    public void setFolderIndex(int folderIndex) {
        this.folderIndex = folderIndex;
        folders = JSON.parses(CONFIG.get("folders"));
        // If the stored array is null or empty, folder keeps its previous value. optJSONObject
        // gives null for an index past the end.
        if (folders != null && folders.length() != 0) {
            folder = folders.optJSONObject(folderIndex);
        }

    }

    @Override
    public int getCount() {
        // Always the three header cells plus one per app, so an empty folder still yields 3.
        return apps.size() + COLUMNS;
    }

    @Override
    public Object getItem(int position) {
        // Only valid for position >= COLUMNS; a header position gives a negative index and the
        // list throws.
        return apps.get(position - COLUMNS);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The title round-trips through SpfManager, so both views show what it stored.
     */
    public void setHeader(int iconResID, String title, int editIconId) {
        Log.i("hahaha", "title = " + title);

        SpfManager.getSpf().saveTitle(title);
        titleTextView.setText(SpfManager.getSpf().getTitle());
        titleEditText.setText(SpfManager.getSpf().getTitle());

        iconImageView.setImageResource(iconResID);
        editImageView.setImageResource(editIconId);

        // A missing entry (null) or false skips the animation; true plays it once on the header
        // icon and title.
        Boolean isNeedJump = needJumpMap.get(folder.optString("id"));
        if (isNeedJump != null) {
            if (isNeedJump) {
                jumper.attachToView(iconImageView, titleTextView);
                needJumpMap.put(folder.optString("id"), false);
            }
        }
    }

    /**
     * true swaps the icon and title for the edit icon, text field and cover group. The grid's
     * isHeaderPress flag mirrors the mode and is what the tap handlers check.
     */
    public void setHeaderMode(boolean mode) {
        appsGridView.isHeaderPress = mode;
        coverVG.setVisibility(mode ? View.VISIBLE : View.GONE);
        titleTextView.setVisibility(mode ? View.GONE : View.VISIBLE);
        iconImageView.setVisibility(mode ? View.GONE : View.VISIBLE);
        editImageView.setVisibility(mode ? View.VISIBLE : View.GONE);
        titleEditText.setVisibility(mode ? View.VISIBLE : View.GONE);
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
        void onModeChange(boolean mode);
    }

    /**
     * The first tap clears waitDouble and starts a thread sleeping 350 ms. A second tap inside
     * that window sets it back to true and fires OnDoubleClick, so the waking thread does nothing.
     * Otherwise the thread resets the flag and posts the view to the Handler. The Handler is
     * created with the listener, so OnSingleClick runs on that thread's looper rather than on the
     * sleeper thread.
     */
    public static void registerDoubleClickListener(View view, final OnDoubleClickListener listener) {
        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                private static final int DOUBLE_CLICK_TIME = 350;
                // volatile because the click thread and the sleeping thread both read and write
                // it.
                private volatile boolean waitDouble = true;
                private @SuppressLint("HandlerLeak")
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        listener.OnSingleClick((View) msg.obj);
                    }

                };

                @Override
                public void onClick(View v) {
                    if (waitDouble) {
                        waitDouble = false;
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(DOUBLE_CLICK_TIME);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (!waitDouble) {
                                    waitDouble = true;
                                    Message msg = handler.obtainMessage();
                                    msg.obj = v;
                                    handler.sendMessage(msg);
                                }
                            }
                        }.start();
                    } else {
                        waitDouble = true;
                        listener.OnDoubleClick(v);
                    }
                }
            });
        }
    }

    public interface OnDoubleClickListener {
        void OnSingleClick(View view);

        void OnDoubleClick(View view);
    }

    JSONArray appIDs = new JSONArray();

    public void setDatas(JSONArray appIDs) {
        this.appIDs = appIDs;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is never reused; every call builds a new view.
        if (position >= COLUMNS) {
            position -= COLUMNS;
            IconView iconView = new IconView(context);
            iconView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    ACTIVITY.dp2px(IconView.HEIGHT)));
            PackageInfo app = apps.get(position);
            Drawable icon = app.applicationInfo.loadIcon(packageManager);
            String title = MainActivity.getAlias(app);

            iconView.setData(false, icon, title);
            // The dragged item keeps its cell but is drawn invisible, leaving a gap where it will
            // land.
            if (position == mHidePosition) {
                iconView.setVisibility(View.INVISIBLE);
            }

            String packageName = app.packageName;
            boolean isShow = false;
            // Linear scan of CONFIG's new-apps list. A match marks the icon as selected.
            List<String> newApps = CONFIG.getNewApps();
            for (int i = 0; i < newApps.size(); i++) {
                if (packageName.equals(newApps.get(i))) {
                    Log.e("test", "!!!!!: " + packageName);
                    isShow = true;
                    break;
                }
            }
            iconView.setSelect(isShow);
            return iconView;
        } else {
            // Header spacer cell. A long press enters edit mode, and taps are routed through the
            // double-click detector below.
            FrameLayout layout = new FrameLayout(context);
            layout.setLayoutParams(
                    new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, MARGIN_TOP));
            layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    setHeaderMode(true);
                    return true;
                }
            });

            registerDoubleClickListener(layout, new OnDoubleClickListener() {

                @Override
                public void OnSingleClick(View v) {
                    // Outside edit mode a single tap does nothing. In edit mode it commits the
                    // typed title with the same steps as the Done action.
                    if (appsGridView.isHeaderPress) {
                        try {
                            String title = titleEditText.getText().toString();
                            titleTextView.setText(title);
                            folders = JSON.parses(CONFIG.get("folders"));
                            folder = folders.getJSONObject(folderIndex);
                            folder.put("name", title);
                            CONFIG.set("folders", folders);
                            MESSAGE.send("folders", null, null);
                            APP.hideKeyboard(v);
                            setHeaderMode(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void OnDoubleClick(View v) {
                    // A double tap is ignored while editing. context must be an Activity for the
                    // cast.
                    if (!appsGridView.isHeaderPress) {
                        ((Activity) context).startActivity(new Intent(context, AllAppsActivity.class));
                    }
                }
            });
            return layout;
        }

    }

    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        // Converts grid positions to apps indices and ignores moves that involve header cells or
        // fall out of range.
        oldPosition -= COLUMNS;
        newPosition -= COLUMNS;
        if (oldPosition < 0 || oldPosition >= apps.size() || newPosition < 0 || newPosition >= apps.size()) {
            return;
        }
        PackageInfo temp = apps.get(oldPosition);
        // Adjacent swaps carry the item step by step. Example: grid 7 to 4 is index 4 to 1, with
        // swaps (4,3), (3,2), (2,1); the item lands at 1 and the items between shift right by one.
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(apps, i, i + 1);
            }
        } else if (oldPosition > newPosition) {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(apps, i, i - 1);
            }
        }
        apps.set(newPosition, temp);
    }

    @Override
    public void setHideItem(int hidePosition) {
        // Stored as an apps index to match getView's comparison. The refresh redraws with the new
        // hidden cell.
        mHidePosition = hidePosition - COLUMNS;
        notifyDataSetChanged();
    }

}
