/*
 * Runs a home screen that shows the installed apps of one folder at a time, with a folders panel
 * and a widgets panel in the two side drawers. The folder list lives in CONFIG under "folders" as
 * a JSONArray. The static folderIndex selects the current folder, and apps holds that folder's
 * installed packages in grid order. Messages received through MESSAGE (folder changes, settings,
 * wallpapers, app picks) lead to changeFolder or fixEmpty, which reload the folders, rebuild apps
 * and redraw the cover. Edits to a folder's appIDs are written back with CONFIG.set("folders",
 * folders), and per-folder hidden lists are written back under "hidden". The first real load waits
 * for the grid's first measured pre-draw, because the grid's top margin comes from its height.
 */
package fenveto.onefinger.androidfree.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityGroup;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.ACTIVITY;
import fenveto.onefinger.androidfree.base.APP;
import fenveto.onefinger.androidfree.base.ASSET;
import fenveto.onefinger.androidfree.base.CALLBACK;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.FSO;
import fenveto.onefinger.androidfree.base.IMAGE;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.main.center.AppCardDialog;
import fenveto.onefinger.androidfree.main.folder.FoldersFragment;
import fenveto.onefinger.androidfree.main.right.ContanctsWidget;
import fenveto.onefinger.androidfree.main.right.MusicPlayWidget;
import fenveto.onefinger.androidfree.main.right.WidgetsFragment;
import fenveto.onefinger.androidfree.main.widget.BlurImageView;
import fenveto.onefinger.androidfree.main.widget.IconView;
import fenveto.onefinger.androidfree.newmain.launcher.AppInfo;
import fenveto.onefinger.androidfree.newmain.launcher.LauncherAppState;
import fenveto.onefinger.androidfree.prepare.VideoPlayActivity;
import fenveto.onefinger.androidfree.receiver.LocalReceiver;
import fenveto.onefinger.androidfree.receiver.ScreenBroadcastReceiver;
import fenveto.onefinger.androidfree.service.UpdateFolderService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most of its state is static so that getApps, getAlias and the drawer code can be reached without
 * an instance, which makes the last created instance the one they use.
 */
public class MainActivity extends ActivityGroup {
    /**
     * Set in initView, and required by getApps and getAlias, which both use its package manager.
     */
    public static Context context;
    /**
     * Is true for two seconds after the first back press in exitBy2Click; a second press in that
     * window quits.
     */
    private static Boolean isExit = false;
    /**
     * Maps a launch class name to a user-given name; it is reloaded from CONFIG after the app card
     * reports option 1.
     */
    public static JSONObject alias;
    /**
     * Index into folders of the folder being shown. Every handler that changes it calls
     * changeFolder afterwards to reload.
     */
    public static int folderIndex = 0;
    public static ViewGroup headerView, addAppButtonView, leftDrawer, rightDrawer;
    public static ContanctsWidget contanctsWidgetFragment;
    public static MusicPlayWidget musicPlayWidgetFragment;
    public static DrawerLayout drawerLayout;
    /**
     * True puts the folders panel in the left drawer and the widgets panel in the right; false
     * swaps them. It is read from setting.gestures in initSideBars.
     */
    public static boolean folders_widgets = true;
    /**
     * Holds what CONFIG.removeNewApp returned for the last app launched from the grid; onResume
     * refreshes the adapter when it is true.
     */
    boolean isRefresh;
    /**
     * Makes the pre-draw setup run only once, on the first pass that has a measured grid height.
     */
    boolean hasMeasured;
    /**
     * Current folder object, taken from folders by reference, so changes to its appIDs change
     * folders and are saved by storing folders.
     */
    JSONObject folder;
    View folderSettingView, widgetSettingView, emptyView, foldersFragmentBox, widgetsFragmentBox;
    /**
     * allHiddens maps a folder "id" to a JSONArray of the app IDs marked hidden in that folder.
     */
    JSONObject allHiddens = new JSONObject(), setting;
    FolderSideBar sideBar_Left, sideBar_Right;
    ImageButton addAppButton;
    BlurImageView addAppButtonBG;
    private MainAppsAdapter appsAdpater;
    private BlurImageView appsGridViewBG;
    private BlurImageView coverImageView;
    /**
     * Installed apps of the current folder, in appIDs order but without IDs that are not
     * installed; drag, long press and click positions index into it.
     */
    List<PackageInfo> apps = new ArrayList<>();
    float maxY;
    private MainAppsGridView appsGridView;
    private JSONArray folders;
    private MyServiceConn conn;
    private UpdateFolderService.MyBinder folderBinder;


    /**
     * A non-empty user alias stored under the app's launch class (its launcher entry, as the app
     * card writes it) takes precedence. Otherwise the installed application label is used.
     */
    public static String getAlias(PackageInfo app) {
        JSONObject aliasJson=MainActivity.alias;
        AppInfo appInfo = getAppInfo(app);
        // optString returns an empty string when the class has no alias, and the check below
        // treats that the same as null.
        String alias = appInfo == null ? null : aliasJson.optString(appInfo.componentName.getClassName());
        if (alias == null || alias.isEmpty()) {
            // Falls back to the label from the package manager when the app has no launcher entry
            // or no alias.
            alias = (String) context.getPackageManager().getApplicationLabel(app.applicationInfo);

        }
        return alias;
    }

    static final int REQUEST_UNINSTALL = 1;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the uninstall started on the app card; request code 2 is
        // passed on to the contacts widget.
        switch (requestCode) {
            case REQUEST_UNINSTALL:
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, "Uninstall succeeded!", Toast.LENGTH_SHORT).show();
                    // Reloading drops the removed package, because getApps skips any ID the
                    // package manager no longer knows.
                    reloadApps();
                }
                else if (resultCode == RESULT_CANCELED){
                    Toast.makeText(this, "Uninstall canceled!", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(this, "Uninstall Failed!", Toast.LENGTH_SHORT).show();
                }

                break;
            case 2:
                contanctsWidgetFragment.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Resolves each ID in the folder's appIDs through the package manager, keeping the order. An
     * ID whose package is not installed throws NameNotFoundException and is skipped, so the list
     * can be shorter than appIDs. The folder must have an appIDs array.
     */
    public static List<PackageInfo> getApps(JSONObject folder) {
        List<PackageInfo> apps = new ArrayList<>();

        JSONArray appIDs = folder.optJSONArray("appIDs");
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager packageManager = context.getPackageManager();
        for (int i = 0; i < appIDs.length(); i++) {
            String appID = appIDs.optString(i);
            try {
                PackageInfo app = packageManager.getPackageInfo(appID, 0);
                apps.add(app);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return apps;
    }

    /**
     * Position of appID among the folder's IDs, or -1 when it is not there.
     */
    static int indexOf(JSONArray appIDs, String appID) {
        for (int i = 0; i < appIDs.length(); i++) {
            // The match is exact and case-sensitive, and the first matching position wins.
            if (appID.equals(appIDs.optString(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The launcher entry of this package in LauncherAppState's list, or null if it has none.
     */
    static AppInfo getAppInfo(PackageInfo app) {
        // Linear scan of the launcher's full app list; a package with several launcher activities
        // gets its first entry.
        for (AppInfo appInfo : LauncherAppState.getInstance().getModel().mBgAllAppsList.data) {
            if (appInfo.componentName.getPackageName().equals(app.packageName)) {
                return appInfo;
            }
        }
        return null;
    }

    /**
     * Returns true when no folder that can be shown has an installed app. Folders flagged "hidden"
     * are skipped, and so are folders flagged "system" unless folders_setting.system is true.
     */
    public static boolean isEmpty(JSONArray folders) {
        boolean showSystem = JSON.parse(CONFIG.get("folders_setting")).optBoolean("system");

        for (int i = 0; i < folders.length(); i++) {
            JSONObject folder = folders.optJSONObject(i);

            if (folder.optBoolean("hidden")) {
                continue;
            }
            if (folder.optBoolean("system") && !showSystem) {
                continue;
            }
            // Each folder costs one package-manager lookup per app ID, and the scan stops at the
            // first folder with an installed app.
            if (getApps(folder).size() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same test for a single folder. With hide false the "hidden" flag is ignored, which is how
     * fixEmpty checks the current folder.
     */
    public static boolean isEmpty(JSONObject folder, boolean hide) {
        boolean showSystem = JSON.parse(CONFIG.get("folders_setting")).optBoolean("system");

        if (hide && folder.optBoolean("hidden")) {
            return true;
        }
        if (folder.optBoolean("system") && !showSystem) {
            return true;
        }
        if (getApps(folder).size() > 0) {
            return false;
        }
        return true;
    }

    /**
     * Reloads folders from CONFIG, picks the folder at folderIndex, rebuilds the grid and cover,
     * then broadcasts "updatecover".
     */
    void changeFolder() {
        Log.e("ooo", "change folder ~~~");
        folders = JSON.parses(CONFIG.get("folders"));
        // optJSONObject gives null for an index outside the array, so the "new" check below tests
        // for null first.
        folder = folders.optJSONObject(folderIndex);

        try {
            // getBoolean throws when the folder has no "new" key; the catch logs it and the rest
            // of the method still runs.
            if (folder != null && folder.getBoolean("new")) {
                folder.put("new", false);

                // Clearing the flag is saved before the "folders" message goes out. That message
                // leads back here through fixEmpty, and the cleared flag keeps this branch from
                // repeating.
                CONFIG.set("folders", folders);

                MESSAGE.send("folders", null, null);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Leaves header mode and scrolls to the top so the new folder starts at its first row.
        appsAdpater.setHeaderMode(false);
        appsAdpater.setFolderIndex(folderIndex);
        appsGridView.smoothScrollToPosition(0);

        reloadApps();
        updateCover();

        MESSAGE.send("updatecover", null, null);
    }

    /**
     * Shows the empty view when no folder that can be shown has installed apps. Otherwise, if the
     * current folder has none, it moves to the first folder in array order whose getApps list is
     * non-empty, then reloads through changeFolder. When everything is empty, changeFolder is not
     * called.
     */
    void fixEmpty() {
        folders = JSON.parses(CONFIG.get("folders"));

        boolean isEmpty = isEmpty(folders);

        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

        if (!isEmpty) {
            JSONObject current = folders.optJSONObject(folderIndex);
            if (isEmpty(current, false)) {
                for (int i = 0; i < folders.length(); i++) {
                    JSONObject temp = folders.optJSONObject(i);
                    if (getApps(temp).size() > 0) {
                        folderIndex = i;
                        break;
                    }
                }
            }

            Log.e("ooo", "fix empty ~~~");

            changeFolder();
        }
    }

    /**
     * Puts the folders and widgets panels into the two drawers according to
     * setting.gestures.folders_widgets. The setting must contain a "gestures" object.
     */
    void initSideBars() {
        setting = JSON.parse(CONFIG.get("setting"));

        // A view can have only one parent, so both drawers are emptied before the panels are added
        // again; addView would throw if a panel were still attached.
        leftDrawer.removeAllViews();
        rightDrawer.removeAllViews();

        folders_widgets = setting.optJSONObject("gestures").optBoolean("folders_widgets");
        if (folders_widgets) {
            leftDrawer.addView(foldersFragmentBox);
            rightDrawer.addView(widgetsFragmentBox);
        } else {
            leftDrawer.addView(widgetsFragmentBox);
            rightDrawer.addView(foldersFragmentBox);
        }
        // After the swap, the panel that was on screen now sits in the other drawer, so the open
        // drawer is closed and the opposite one opened to keep the same panel visible.
        if (drawerLayout.isDrawerOpen(rightDrawer)) {
            drawerLayout.closeDrawer(rightDrawer);
            drawerLayout.openDrawer(leftDrawer);
        } else if (drawerLayout.isDrawerOpen(leftDrawer)) {
            drawerLayout.closeDrawer(leftDrawer);
            drawerLayout.openDrawer(rightDrawer);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        // All setup happens in initView.
        super.onCreate(savedInstanceState);

        initView();
    }

    private void initView(){
        // Window flags are added before setContentView.
        initWindow();

        // Both static contexts are set before anything below calls getApps or CONFIG-backed
        // helpers that read them.
        ACTIVITY.context = MainActivity.this;

        ScreenBroadcastReceiver.register(this);
        LocalReceiver.register(this);

        MainActivity.context = MainActivity.this;
        alias = JSON.parse(CONFIG.get("alias"));
        allHiddens = JSON.parse(CONFIG.get("hidden"));
        setting = JSON.parse(CONFIG.get("setting"));

        setContentView(R.layout.activity_main);
        headerView = (ViewGroup) findViewById(R.id.headerView);

        Log.i("MainActivity",new Date().toString());
        // Binding is asynchronous; folderBinder is filled in by MyServiceConn later.
        conn = new MyServiceConn();
        Intent intent = new Intent(this, UpdateFolderService.class);
        bindService(intent, conn, BIND_AUTO_CREATE);
        // folders must be loaded before getFirstIndex, which scans it.
        folders = JSON.parses(CONFIG.get("folders"));

        folderIndex = getFirstIndex();

        emptyView = findViewById(R.id.emptyView);
        // Returning true consumes every touch, so nothing under the empty view reacts while it is
        // shown.
        emptyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Reacts only when the message's index is the current folder. If that folder is also the
        // last one that can be shown, it jumps to the first such folder; otherwise getShowIndext
        // steps folderIndex forward to the next one.
        MESSAGE.receive(context, "mCurrentFolderIndex--", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {


                int index = result.getInt("index");

                if (index == folderIndex && index == getindext()) {
                    folderIndex = getFirstIndex();
                    changeFolder();
                } else if (index == folderIndex) {

                    // Called for its change to folderIndex; the returned index is not used.
                    getShowIndext();

                    changeFolder();
                }
            }
        });

        MESSAGE.receive(context, "mCurrentFolderIndex++", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                // If the current folder is the last one that can be shown, it goes back to the
                // first; in every case the folders panel is told to refresh and the folder is
                // reloaded.
                int index = result.getInt("index");

                if (index == folderIndex && index == getindext()) {
                    folderIndex = getFirstIndex();
                }
                MESSAGE.send("folders", null, null);

                changeFolder();
            }
        });

        MESSAGE.receive(context, "WallPapersActivity", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                // Only a wallpaper change for the folder on screen redraws the cover.
                int index = result.getInt("mCurrentFolderIndex");

                if (index == folderIndex) {
                    updateCover();
                }
            }
        });

        MESSAGE.receive(context, "showSystemFolder", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {


                // Reads folders_setting.system. When system folders are no longer shown and the
                // current one is a system folder, the code moves to the first folder that is
                // neither system nor hidden.
                boolean showSystem = JSON.parse(CONFIG.get(MainActivity.this, "folders_setting")).optBoolean("system");
                boolean system;

                if (!showSystem) {

                    system = folders.optJSONObject(folderIndex).optBoolean("system");

                    if (system) {
                        for (int i = 0; i < folders.length(); i++) {
                            // folderIndex is reset to 0 on every pass, so if no folder qualifies
                            // it ends at 0.
                            folderIndex = 0;
                            JSONObject folder = folders.optJSONObject(i);
                            if (!folder.optBoolean("system") && !folder.optBoolean("hidden")) {
                                folderIndex = i;
                                break;
                            }
                        }
                    }
                } else {
                    // folderBinder is set only after the service connects; before that there is no
                    // service to ask.
                    if (folderBinder != null) {
                        folderBinder.rescanFolders();
                    }
                    Log.e("pb","pb"+folderBinder);
                }
                // Reloads the folder that was picked and then tells the folders panel to refresh.
                changeFolder();
                MESSAGE.send("folders", null, null);
            }
        });

        MESSAGE.receive(context, "changeFolder", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                // The index comes from the message bundle and is used as is; the left drawer is
                // then closed.
                folderIndex = result.getInt("index");
                changeFolder();

                drawerLayout.closeDrawer(leftDrawer);
            }
        });
        MESSAGE.receive(context, "[setting]folders_widgets", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                initSideBars();
            }
        });

        MESSAGE.receive(context, "[setting]minifolders", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                // Only the cached setting is refreshed; the side-bar drag handlers read
                // gestures.sidebars from it.
                setting = JSON.parse(CONFIG.get("setting"));
            }
        });

        MESSAGE.receive(context, "folders", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                Log.e("ooo", "message for folders ~~~");

                // Any change to the folder list rechecks for emptiness, which reloads the current
                // folder when there is something to show.
                fixEmpty();
            }
        });

        // initDrawers sets drawerLayout and both drawers, which initSideBars and the key listener
        // below need.
        initDrawers();

        sideBar_Left = (FolderSideBar) findViewById(R.id.sideBar_Left);
        sideBar_Right = (FolderSideBar) findViewById(R.id.sideBar_Right);
        foldersFragmentBox = findViewById(R.id.foldersFragmentBox);
        widgetsFragmentBox = findViewById(R.id.widgetsFragmentBox);
        appsGridView = (MainAppsGridView) findViewById(R.id.appsGridView);
        // Seeds the grid with app IDs passed in the launch intent.
        appsGridView.setDatas(JSON.parses(getIntent().getStringExtra("appIDs")));
        appsGridView.setOnLongPressListener(new MainAppsGridView.OnLongPressListener() {
            @Override
            public void onLongPress(int index) {
                if (index >= 0) {
                    // index is a position in apps, the installed-app list of the current folder.
                    PackageInfo app = apps.get(index);
                    AppCardDialog appCard = new AppCardDialog(MainActivity.this, getAppInfo(app), folder.optString("name"), new CALLBACK<Integer>() {
                        @Override
                        public void run(boolean isError, Integer optIndex) {
                            String appID = app.packageName;

                            // Option codes come from AppCardDialog: 1 reloads aliases after a
                            // rename, 2 hides the app from this folder, 3 starts an uninstall; 0
                            // and 4 to 6 do nothing here.
                            switch (optIndex) {
                                case 0:
                                    break;
                                case 1:
                                    alias = JSON.parse(CONFIG.get("alias"));
                                    break;
                                case 2:

                                    // The app is recorded as hidden in this folder, then its first
                                    // case-insensitive match is removed from appIDs and folders is
                                    // saved.
                                    hideApp(folderIndex, appID, true);

                                    JSONArray appIDs = folder.optJSONArray("appIDs");

                                    for (int i = 0; i < appIDs.length(); i++) {
                                        String id = appIDs.optString(i);

                                        if (appID.equalsIgnoreCase(id)) {
                                            appIDs.remove(i);

                                            CONFIG.set("folders", folders);

                                            reloadApps();

                                            break;
                                        }
                                    }
                                    break;
                                case 3:

                                    Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                                    intent.setData(Uri.parse("package:"+appID));
                                    // 卸载结果在onActivityResult中处理
                                    intent.putExtra(Intent.EXTRA_RETURN_RESULT,true);
                                    startActivityForResult(intent, REQUEST_UNINSTALL);
                                    break;
                                case 4:
                                    break;
                                case 5:
                                    break;
                                case 6:
                                    break;
                            }

                            // Runs after every option, including those with nothing to do.
                            reloadApps();
                        }
                    });
                    appCard.show();
                }
            }
        });
        // The adapter is created after the grid listeners and attached below; changeFolder and
        // reloadApps need it to exist.
        appsAdpater = new MainAppsAdapter(MainActivity.this, appsGridView);
        appsAdpater.setOnModeChangeListener(new MainAppsAdapter.OnModeChangeListener() {
            @Override
            public void onModeChange(boolean mode) {
                // The add-app button is shown only while the adapter is in the mode it reports as
                // true.
                addAppButtonView.setVisibility(mode ? View.VISIBLE : View.GONE);
            }
        });
        appsAdpater.setOnCoverChangeListener(new MainAppsAdapter.OnCoverChangeListener() {
            @Override
            public void onCoverChange() {
                updateCover();
            }
        });
        appsGridView.setAdapter(appsAdpater);
        appsGridView.setOnDragListener(new MainAppsGridView.OnDragListener() {
            @Override
            public void onSwat(int from, int to) {
                try {
                    // A JSONException from the puts below is logged and the folders are not saved.
                    JSONArray appIDs = folder.optJSONArray("appIDs");
                    // from and to count the apps shown, which skip IDs that are not installed.
                    // The grid has already moved the app, so the moved app and the one whose
                    // place it took give the positions among the folder's IDs.
                    int moved = indexOf(appIDs, apps.get(to).packageName);
                    to = indexOf(appIDs, apps.get(from > to ? to + 1 : to - 1).packageName);
                    from = moved;
                    // Moves the entry at from to to and shifts the entries in between by one. For
                    // example, from = 1 and to = 4 turns [a,b,c,d,e] into [a,c,d,e,b].
                    String appID = new String(appIDs.optString(from));
                    // Moving up works the same way in reverse: from = 3 and to = 1 turns
                    // [a,b,c,d,e] into [a,d,b,c,e].
                    if (from > to) {
                        for (int i = from; i > to; i--) {
                            appIDs.put(i, appIDs.optString(i - 1));
                        }
                        appIDs.put(to, appID);
                    } else if (from < to) {
                        for (int i = from; i < to; i++) {
                            appIDs.put(i, appIDs.optString(i + 1));
                        }
                        appIDs.put(to, appID);
                    }
                    // Puts the same array back and saves folders, since folder is one of its
                    // elements.
                    folder.put("appIDs", appIDs);

                    CONFIG.set("folders", folders);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDraging(int direct) {
                // direct 0 means the drag is not at an edge; 1 is the left edge and 2 the right
                // edge.
                if (direct == 0) {
                    sideBar_Left.setVisibility(View.GONE);
                    sideBar_Right.setVisibility(View.GONE);
                } else {
                    int sidebars = setting.optJSONObject("gestures").optInt("sidebars");

                    // gestures.sidebars is a bit mask: bit 1 enables the left side bar and bit 2
                    // the right one, so 3 enables both and 0 neither.
                    if ((sidebars & direct) != 0) {
                        switch (direct) {
                            case 1:
                                showSideBar(sideBar_Left, sideBar_Right, direct, true);
                                break;
                            case 2:
                                showSideBar(sideBar_Right, sideBar_Left, direct, true);
                                break;
                        }
                    }
                }
            }

            @Override
            public void onDraged(int direct, int appIndex, float x, float y) {
                if (direct == 0) {
                    sideBar_Left.setVisibility(View.GONE);
                    sideBar_Right.setVisibility(View.GONE);
                } else {
                    int sidebars = setting.optJSONObject("gestures").optInt("sidebars");

                    if ((sidebars & direct) != 0) {
                        switch (direct) {
                            case 1:
                                changeSideBar(sideBar_Left, appIndex, x, y);
                                break;
                            case 2:
                                changeSideBar(sideBar_Right, appIndex, x, y);
                                break;
                        }
                    }
                }
            }

            @Override
            public void onDrag(int drawer, int x, int y) {
                int sidebars = setting.optJSONObject("gestures").optInt("sidebars");

                if ((sidebars & drawer) != 0) {
                    switch (drawer) {
                        case 1:
                            sideBar_Left.scroll(y);
                            break;
                        case 2:
                            sideBar_Right.scroll(y);
                            break;
                    }
                }
            }

            @Override
            public void onUnDrag(int drawer) {
                int sidebars = setting.optJSONObject("gestures").optInt("sidebars");

                if ((sidebars & drawer) != 0) {
                    switch (drawer) {
                        case 1:
                            sideBar_Left.stopScroll();
                            break;
                        case 2:
                            sideBar_Right.stopScroll();
                            break;
                    }
                }
            }
        });
        appsGridView.setOnScrollViewListener(new MainAppsGridView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MainAppsGridView scrollView, int x, int y) {
                updateScroll(x, y);
            }
        });

        appsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions 0 to 2 are not apps, so position 3 is apps[0]; other positions
                // beyond the list are ignored.
                int i = position - 3;

                if (i >= 0 && i < apps.size()) {
                    PackageInfo appInfo = apps.get(i);
                    APP.openApp(appInfo.packageName);

                    // Launching an app clears its new-app mark, and the result tells onResume
                    // whether to redraw.
                    isRefresh = CONFIG.removeNewApp(appInfo.packageName);
                }
            }
        });

        coverImageView = (BlurImageView) findViewById(R.id.coverImageView);
        appsGridViewBG = (BlurImageView) findViewById(R.id.appsGridViewBG);
        final ViewTreeObserver vto = appsGridView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The grid has a measured height only once layout has run, so the one-time setup
                // waits for the first pre-draw.
                if (!hasMeasured) {
                    hasMeasured = true;

                    int appsGridViewHeight = appsGridView.getMeasuredHeight();
                    // The first app rows start two icon heights above the bottom of the grid. For
                    // example, a 1600 px grid with icons of 200 px gives a top margin of 1600 -
                    // 400 = 1200.
                    int marginTop = appsGridViewHeight - ACTIVITY.dp2px(IconView.HEIGHT) * 2;
                    appsGridView.MARGIN_TOP = marginTop;
                    appsAdpater.MARGIN_TOP = marginTop;

                    Log.e("ooo", "vto's listener ~~~");

                    // This is the first load of folder contents; it needs MARGIN_TOP to be set
                    // first.
                    fixEmpty();

                    updateScroll(0, 0);
                }
                // Returning true lets the frame be drawn.
                return true;
            }
        });
        // Registered under this activity's toString(), which the add button sends to
        // AllAppActivity as "receiver", so only this instance gets the picked IDs.
        MESSAGE.receive(context, "AllAppActivity", this.toString(), new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                JSONArray tempIDs = JSON.parses(result.getString("appIDs"));
                JSONArray appIDs = folder.optJSONArray("appIDs");

                // Apps that were in the folder but were not picked are marked hidden; picked apps
                // that were not in the folder are unmarked. Then the picked list replaces appIDs.
                for (int a = 0; a < appIDs.length(); a++) {
                    String appID = appIDs.optString(a);
                    if (!JSON.contains(tempIDs, appID)) {
                        hideApp(folderIndex, appID, true);
                    }
                }

                for (int t = 0; t < tempIDs.length(); t++) {
                    String appID = tempIDs.optString(t);

                    if (!JSON.contains(appIDs, appID)) {
                        hideApp(folderIndex, appID, false);
                    }
                }

                try {
                    folder.put("appIDs", tempIDs);
                    CONFIG.set("folders", folders);

                    appsAdpater.setHeaderMode(false);
                    reloadApps();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        addAppButtonView = (ViewGroup) findViewById(R.id.addAppButtonView);
        addAppButtonBG = (BlurImageView) findViewById(R.id.addAppButtonBG);
        addAppButton = (ImageButton) findViewById(R.id.addAppButton);
        addAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the app picker with the folder's name and current IDs; the choice comes
                // back through the "AllAppActivity" message above.
                JSONArray appIDs = folder.optJSONArray("appIDs");
                Intent intent = new Intent(MainActivity.this, AllAppActivity.class);
                intent.putExtra("title", folder.optString("name"));
                intent.putExtra("receiver", MainActivity.this.toString());
                intent.putExtra("appIDs", JSON.stringify(appIDs));
                MainActivity.this.startActivity(intent);
            }
        });

        initSideBars();

        drawerLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                // Back first closes an open sliding menu in either panel, then closes an open
                // drawer. In every other case it returns false, so the key goes on to onKeyDown.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (FoldersFragment.menu.isMenuShowing()) {
                            FoldersFragment.menu.toggle();
                            return true;
                        }
                        if (WidgetsFragment.menu.isMenuShowing()) {
                            WidgetsFragment.menu.toggle();
                            return true;
                        }

                        if (FoldersFragment.menu.isMenuClosed() && WidgetsFragment.menu.isMenuClosed() &&(leftDrawer.isShown()|| rightDrawer.isShown())) {
                            drawerLayout.closeDrawers();
                            return true;
                        }
                }
                return false;
            }
        });

    }


    private void initWindow(){

        // On API 19 and up, the status and navigation bars are made translucent so content can
        // draw behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

    }

    private void transState(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Parallax scrolling: the cover moves at half the scroll speed and the header at full speed.
     * The grid background and add-button row stay pinned until y reaches MARGIN_TOP. For example,
     * with MARGIN_TOP = 1200 and y = 300, the background is scrolled to -900 and the button row's
     * top margin is 900.
     */
    void updateScroll(int x, int y) {
        coverImageView.scrollTo(0, y / 2);
        headerView.scrollTo(0, y);
        appsGridViewBG.scrollTo(0, Math.min(0, y - appsGridView.MARGIN_TOP));

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) addAppButtonView.getLayoutParams();
        layoutParams.topMargin = Math.max(0, appsGridView.MARGIN_TOP - y);
        addAppButtonView.setLayoutParams(layoutParams);

        layoutParams = (FrameLayout.LayoutParams) addAppButton.getLayoutParams();
        // The button grows by the scroll distance from two icon heights, but never past the
        // background's height.
        layoutParams.height = Math.min(appsGridViewBG.getHeight(), ACTIVITY.dp2px(IconView.HEIGHT) * 2 + y);
        addAppButton.setLayoutParams(layoutParams);
    }

    /**
     * Showing one side bar always hides the other; hiding touches only the side bar that is passed
     * in.
     */
    void showSideBar(FolderSideBar sideBar, FolderSideBar sideBar2, int direct, boolean show) {
        sideBar.mode = show;
        if (show) {
            sideBar.setVisibility(View.VISIBLE);
            sideBar2.setVisibility(View.GONE);
        } else {

            sideBar.setVisibility(View.GONE);
        }
    }

    void hideApp(int folderIndex, String appID, boolean hide) {
        // Hidden lists are keyed by the folder's "id", not by its position, so reordering folders
        // keeps them.
        String folderID = folders.optJSONObject(folderIndex).optString("id");

        JSONArray hiddens = allHiddens.optJSONArray(folderID);
        // A folder with no list gets a new one; it is only stored into allHiddens on the hide
        // branch.
        if (hiddens == null) {
            hiddens = new JSONArray();
        }
        if (!hide) {
            // Unhiding removes only the first case-insensitive match.
            for (int i = 0; i < hiddens.length(); i++) {
                if (hiddens.optString(i).equalsIgnoreCase(appID)) {
                    hiddens.remove(i);
                    break;
                }
            }
        } else {
            try {
                // Appends without checking, so hiding an app that is already hidden adds a second
                // entry.
                hiddens.put(appID);

                allHiddens.put(folderID, hiddens);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // allHiddens is saved on every call, even when nothing changed.
        CONFIG.set("hidden", allHiddens);
    }

    void changeSideBar(FolderSideBar sideBar, int appIndex, float x, float y) {
        // Converts the drop point into a row of the side bar, taking off the bar's left edge and
        // 200 dp from y. The row found is used directly as a folder index, so the side bar's rows
        // must follow the order of folders.
        int index = sideBar.pointToPosition((int) (x - sideBar.getLeft()), (int) (y - ACTIVITY.dp2px(200)));

        // A drop outside any row cancels the move.
        if (index < 0) {
            sideBar.setVisibility(View.GONE);
        } else {
            if (appIndex >= 0) {
                // The app leaves the current folder (hidden there and removed from its appIDs) and
                // joins the target folder (unhidden there and appended unless a case-insensitive
                // match exists).
                String appID = apps.get(appIndex).packageName;

                hideApp(folderIndex, appID, true);
                JSONArray appIDs = folder.optJSONArray("appIDs");


                for (int i = 0; i < appIDs.length(); i++) {
                    String id = appIDs.optString(i);

                    if (appID.equalsIgnoreCase(id)) {
                        appIDs.remove(i);

                        CONFIG.set("folders", folders);

                        reloadApps();

                        break;
                    }
                }

                hideApp(index, appID, false);
                appIDs = folders.optJSONObject(index).optJSONArray("appIDs");

                boolean isExist = false;
                for (int i = 0; i < appIDs.length(); i++) {
                    String id = appIDs.optString(i);

                    if (appID.equalsIgnoreCase(id)) {
                        isExist = true;

                        break;
                    }
                }

                if (!isExist) {
                    appIDs.put(appID);

                    CONFIG.set("folders", folders);
                }

                sideBar.setVisibility(View.GONE);
            } else {
                sideBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reloads folders and rebinds folder to the current index, then loads the cover image and its
     * ".blur.jpg" companion from the photos store. The vertically reversed blur fills both the
     * grid background and the add-button background. A folder without a cover leaves the images as
     * they were.
     */
    void updateCover() {
        Log.e("ooo", "update cover ~~~");

        folders = JSON.parses(CONFIG.get("folders"));
        if (folders != null && folders.length() != 0) {
            folder = folders.optJSONObject(folderIndex);

            if (folder != null && !TextUtils.isEmpty(folder.optString("cover"))) {
                Bitmap cover = FSO.loadImage(FSO.photos(folder.optString("cover")).getPath(), false);
                Bitmap cover_blur = FSO.loadImage(FSO.photos(folder.optString("cover") + ".blur.jpg").getPath(), false);
                coverImageView.setImageForShader(cover);

                Bitmap cover_reverse = IMAGE.reverse(cover_blur);

                appsGridViewBG.setImage(cover_reverse);

                addAppButtonBG.setImage(cover_reverse);
            }
        }
    }

    void reloadApps() {
        apps.clear();

        // apps is emptied first, so with no folder loaded the grid list stays empty.
        if (folders != null && folders.length() != 0 && folder != null) {
            apps = getApps(folder);
            appsAdpater.setData(apps);

            // Rows are ceil(n / 3) for three columns, minus the two rows that fit below the top
            // margin. For example, 7 apps give ceil(2.33) = 3 rows, minus 2, which is one icon
            // height; with 6 or fewer apps the value is zero or less.
            int appsHeight = ((int) Math.ceil(apps.size() / 3.0) - 2) * ACTIVITY.dp2px(IconView.HEIGHT);

            maxY = Math.min(appsGridView.MARGIN_TOP, appsHeight);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first leaves header mode. Otherwise it starts the double-press exit only
                // when another app is the default home; when this app is home, back is consumed
                // and does nothing.
                if (appsGridView.isHeaderPress) {
                    appsAdpater.setHeaderMode(false);

                } else {
                    Intent infoIntent = new Intent(Intent.ACTION_MAIN);
                    infoIntent.addCategory(Intent.CATEGORY_HOME);
                    ResolveInfo res = getPackageManager().resolveActivity(infoIntent, 0);
                    if (!res.activityInfo.packageName.equals(getPackageName())) {
                        exitBy2Click(MainActivity.this);
                    }
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The first call shows a toast and starts a timer that clears isExit after 2000 ms. A second
     * call within that window finishes the activity and ends the process.
     */
    public static void exitBy2Click(Activity context) {
        Timer tExit;
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(context, context.getResources().getString(R.string.double_click_exit), Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒后重置退出标志

        } else {
            context.finish();
            System.exit(0);
        }
    }

    /**
     * Closes the sliding menus of both panels, then reopens the menu of the panel in whichever
     * drawer is open, using folders_widgets to tell which panel is on which side.
     */
    void updateSlidingMenus() {
        FoldersFragment.openMenu(false);
        WidgetsFragment.openMenu(false);
        if (drawerLayout.isDrawerOpen(leftDrawer)) {
            if (folders_widgets) {
                FoldersFragment.openMenu(true);
            } else {
                WidgetsFragment.openMenu(true);
            }

        } else if (drawerLayout.isDrawerOpen(rightDrawer)) {
            if (!folders_widgets) {
                FoldersFragment.openMenu(true);
            } else {
                WidgetsFragment.openMenu(true);
            }
        }
    }

    void initDrawers() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        leftDrawer = (ViewGroup) findViewById(R.id.leftDrawer);
        rightDrawer = (ViewGroup) findViewById(R.id.rightDrawer);
        // While either drawer moves or is open, the grid is disabled. When motion stops with one
        // drawer open, the opposite drawer is locked closed, and closing a drawer unlocks the
        // other.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                appsGridView.setEnabled(false);

                if (drawerView.hashCode() == leftDrawer.hashCode()) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rightDrawer);
                } else if (drawerView.hashCode() == rightDrawer.hashCode()) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, leftDrawer);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                appsGridView.setEnabled(false);

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                appsGridView.setEnabled(false);

                // Sliding closes the sliding menu of the panel inside the drawer that is moving.
                if (drawerView.hashCode() == leftDrawer.hashCode()) {
                    if (folders_widgets) {
                        FoldersFragment.openMenu(false);
                    } else {
                        WidgetsFragment.openMenu(false);
                    }
                } else {
                    if (!folders_widgets) {
                        FoldersFragment.openMenu(false);
                    } else {
                        WidgetsFragment.openMenu(false);
                    }
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                switch (newState) {
                    case DrawerLayout.STATE_IDLE:
                        // The grid is enabled again only when both drawers are closed at rest.
                        appsGridView.setEnabled(!drawerLayout.isDrawerOpen(leftDrawer) && !drawerLayout.isDrawerOpen(rightDrawer));

                        if (drawerLayout.isDrawerOpen(leftDrawer)) {
                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightDrawer);
                        } else if (drawerLayout.isDrawerOpen(rightDrawer)) {
                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, leftDrawer);
                        }

                        updateSlidingMenus();
                        break;
                    default:
                        appsGridView.setEnabled(false);
                        break;
                }
            }
        });
    }

    /**
     * Returns the index of the last folder that can be shown, or -1 if none. The local named hide
     * is true when system folders are shown. For example, [A, B(system), C(hidden)] with system
     * folders off returns 0.
     */
    public int getindext() {

        int footIndex=-1;
        boolean hide = JSON.parse(CONFIG.get("folders_setting")).optBoolean("system");

        if(!hide){
            for (int i = 0; i < folders.length() ; i++) {
                JSONObject folder = folders.optJSONObject(i);
                if(folder.optBoolean("system") || folder.optBoolean("hidden")){

                }else {
                    footIndex =i;
                }
            }
        }else {
            for (int i = 0; i < folders.length() ; i++) {
                JSONObject folder = folders.optJSONObject(i);
                if(!folder.optBoolean("hidden")){
                    footIndex =i;
                }
            }
        }

        return footIndex;
    }

    // Advances folderIndex to the next visible folder and returns the index it left
    public int getShowIndext() {
        boolean system;
        boolean hidden;
        int tempIndex;
        boolean hide = JSON.parse(CONFIG.get("folders_setting")).optBoolean("system");

        // Steps forward until a folder passes the same flags. A folder that passes must exist
        // after folderIndex, because optJSONObject past the end gives null; callers only come here
        // when the current folder is not the last one that can be shown. Trace: folderIndex 0 with
        // [A, B(hidden), C] ends with folderIndex 2 and returns 1.
        if (!hide) {
            do {
                tempIndex = folderIndex;
                folderIndex = tempIndex + 1;
                JSONObject folder = folders.optJSONObject(folderIndex);
                system = folder.optBoolean("system");
                hidden = folder.optBoolean("hidden");
            } while (system || hidden);
        } else {
            do {
                tempIndex = folderIndex;
                folderIndex = tempIndex + 1;
                JSONObject folder = folders.optJSONObject(folderIndex);
                hidden = folder.optBoolean("hidden");
            } while (hidden);
        }

        return tempIndex;
    }

    /**
     * First folder that is not hidden and, unless system folders are shown, not a system folder; 0
     * when none qualifies.
     */
    public int getFirstIndex() {

        int footIndex=0;
        boolean showSystem = JSON.parse(CONFIG.get("folders_setting")).optBoolean("system");

        for (int i = 0; i < folders.length(); i++) {
            JSONObject folder2 = folders.optJSONObject(i);
            if (!folder2.optBoolean("hidden")) {
                if (showSystem) {
                    footIndex = i;
                    break;
                } else {
                    if (!folder2.optBoolean("system")) {
                        footIndex = i;
                        break;
                    }
                }
            }
        }

        return footIndex;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // musicPlayWidgetFragment is static and must have been set by the time the activity is
        // destroyed.
        musicPlayWidgetFragment.onDestroy();
        // Releases the service binding, this activity's message handlers and the screen receiver
        // registered in initView.
        unbindService(conn);
        MESSAGE.clear(this);
        ScreenBroadcastReceiver.unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // A missing "install" key marks the first run: the flag is saved, the first folder that
        // can be shown is selected, and the intro video named by the first features.json entry is
        // played.
        if(CONFIG.get(this,"install")==null){

            CONFIG.set(this,"install",true);

            folders = JSON.parses(CONFIG.get("folders"));

            folderIndex = getFirstIndex();

            JSONObject feature = ASSET.loadJSONs("features.json").optJSONObject(0);

            Intent intent = new Intent(this, VideoPlayActivity.class);

            // Builds an android.resource URI from the package name and the numeric id of the raw
            // resource named by the feature's "video" field.
            String url = "android.resource://" +this.getPackageName()+
                    "/" + this.getResources().getIdentifier(feature.optString("video"), "raw", this.getPackageName());

            intent.putExtra("url", url);

            startActivity(intent);

        }

        // Redraws the grid when the last launched app had its new-app mark removed.
        if (isRefresh) {
            appsAdpater.notifyDataSetChanged();
        }
    }

    /**
     * Gives folderBinder its value once bindService in initView connects.
     */
    class MyServiceConn implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // folderBinder stays null until the service connects.
            folderBinder = (UpdateFolderService.MyBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs; folderBinder keeps its last value after the service disconnects.
            Log.e("ggggg","pb"+folderBinder);
        }
    }
}
