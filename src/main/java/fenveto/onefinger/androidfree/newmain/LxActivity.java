/*
 * Runs the home screen: a grid of the current folder's apps over a blurred cover, inside a sliding
 * menu whose side pages hold the folder chooser, folder settings, widget list and widget settings.
 * OfCacheManager holds the folders and the current folder index; changes are broadcast as MESSAGE
 * strings, which initMessage receives and mostly forwards to mUiHandler, whose handlers reread the
 * cache and refresh the grid, covers, folder lists and sidebars. onCreate either starts the load
 * screen (request 18, finished in onActivityResult) or queues HANDLE_RESTART_FOR_HOME, and init()
 * builds the views in an order that later steps depend on. Dragging an app onto a sidebar moves it
 * into another folder, and a wallpaper mode swaps the grid for an image picker whose result
 * returns through the "IMAGE_FILTER" message.
 */
package fenveto.onefinger.androidfree.newmain;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fenveto.onefinger.androidfree.MainApplication;
import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.about.FeaturesActivity;
import fenveto.onefinger.androidfree.base.CALLBACK;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.IMAGE;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.guidance.GuidanceActivity;
import fenveto.onefinger.androidfree.guidance.GuidanceHomeActivity;
import fenveto.onefinger.androidfree.guidance.GuidanceManager;
import fenveto.onefinger.androidfree.image.ImageFilterActivity;
import fenveto.onefinger.androidfree.main.center.AppCardDialog;
import fenveto.onefinger.androidfree.main.folder.FolderListViewForNormal;
import fenveto.onefinger.androidfree.main.folder.FolderListViewForSimple;
import fenveto.onefinger.androidfree.main.folder.FolderviewType;
import fenveto.onefinger.androidfree.main.right.FeatureWidget;
import fenveto.onefinger.androidfree.main.right.MusicPlayWidget;
import fenveto.onefinger.androidfree.main.widget.BlurImageView;
import fenveto.onefinger.androidfree.main.widget.DragListView;
import fenveto.onefinger.androidfree.main.widget.IconView;
import fenveto.onefinger.androidfree.main.widget.LauncherAppWidgetHost;
import fenveto.onefinger.androidfree.main.widget.Setting;
import fenveto.onefinger.androidfree.main.widget.SettingGroup;
import fenveto.onefinger.androidfree.main.widget.SettingListView;
import fenveto.onefinger.androidfree.newmain.ad.ADAppsDescription;
import fenveto.onefinger.androidfree.newmain.ad.ADSurferDescription;
import fenveto.onefinger.androidfree.newmain.ad.WidgetADFacebookCache;
import fenveto.onefinger.androidfree.newmain.addapp.LxAddAppsNewActivity;
import fenveto.onefinger.androidfree.newmain.all.LxAllAppsNewActivity;
import fenveto.onefinger.androidfree.newmain.folderchoice.NormalAdapter;
import fenveto.onefinger.androidfree.newmain.folderchoice.SimpleAdapter;
import fenveto.onefinger.androidfree.newmain.foldersetting.FolderSettingAdapter;
import fenveto.onefinger.androidfree.newmain.foldersetting.LxAnimatedExpandableListView;
import fenveto.onefinger.androidfree.newmain.foldersetting.LxFolderSettingAdapter;
import fenveto.onefinger.androidfree.newmain.hang.NewFolderSideBar;
import fenveto.onefinger.androidfree.newmain.launcher.AppInfo;
import fenveto.onefinger.androidfree.newmain.launcher.LauncherAppState;
import fenveto.onefinger.androidfree.newmain.permission.PermissionsChecker;
import fenveto.onefinger.androidfree.newmain.pluginshow.PluginShowAdapter;
import fenveto.onefinger.androidfree.newmain.wallpaper.DividerLine;
import fenveto.onefinger.androidfree.newmain.wallpaper.ScrollGridView;
import fenveto.onefinger.androidfree.newmain.wallpaper.WallpaperAdapter;
import fenveto.onefinger.androidfree.newmain.wallpaper.WindowAdapter;
import fenveto.onefinger.androidfree.prepare.NewLoadActivity;
import fenveto.onefinger.androidfree.receiver.LocalReceiver;
import fenveto.onefinger.androidfree.util.AppUtils;
import fenveto.onefinger.androidfree.util.GesturesUtil;
import fenveto.onefinger.androidfree.util.ImageUtil;
import fenveto.onefinger.androidfree.util.OfAdManager;
import fenveto.onefinger.androidfree.util.OfCacheManager;
import fenveto.onefinger.androidfree.util.OfCacheRecordManager;
import fenveto.onefinger.androidfree.util.PhotoCacheUtils;
import fenveto.onefinger.androidfree.util.ScanAndClassifyManager;
import fenveto.onefinger.androidfree.util.TimerUtils;
import fenveto.onefinger.androidfree.util.WeatherUtil;
import fenveto.onefinger.androidfree.widget.CustomDialog;
import fenveto.onefinger.androidfree.widget.GuidanceDataDialog;
import fenveto.onefinger.androidfree.widget.GuidanceDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.valrerel.module.lxmenu.LxSeekProductMenu;
import org.valrerel.module.lxmenu.OnPageChangeListener;
import org.valrerel.module.lxmenu.OnScrollCompleteListener;

/**
 * The public static fields (context, titleTextView, musicPlayWidgetFragment, appWidgetHost,
 * appWidgetManager, alias) and the static state flags outlive any one instance, so a recreated
 * activity starts from the values the previous one left behind.
 */
public class LxActivity extends AppCompatActivity {

    /**
     * Set to this activity in initContentView; initMessage registers every MESSAGE receiver under
     * it, and resetWindowSize and initSideBar read the window service through it, so those calls
     * need initContentView to have run.
     */
    public static Context context;
    /**
     * onDestroy passes destruction on to this widget when it is non-null.
     */
    public static MusicPlayWidget musicPlayWidgetFragment;
    private LxAppsAdapter appsAdapter;
    private LxAppsGridView appsGridView;
    View emptyView;
    private BlurImageView coverImageView;
    private BlurImageView appsGridViewBG;
    View includeView;
    LinearLayout touchView;
    LinearLayoutManager layoutManager;
    /**
     * Hidden while LxTestActivity (request 30) edits the folder and made visible again when that
     * result arrives.
     */
    public static TextView titleTextView;
    ImageView iconImageView;

    private FrameLayout rootLayout;
    FrameLayout shaderLayout;
    LinearLayout bottomLayout;
    View editButton;
    View addButton;
    View wallpaperButton;
    FrameLayout wallpaperLayout;
    WallpaperAdapter wallpaperAdapter;
    ScrollGridView wallpaperGridView;
    BlurImageView wallpaperGridViewBG;
    /**
     * Guards the wallpaper grid's global layout listener so the top margin is computed on the
     * first layout pass only.
     */
    boolean wallpaperMeasured = false;
    FloatingActionButton actionButton;
    RecyclerView recyclerView;
    WindowAdapter windowAdapter;
    RelativeLayout windowBg;
    LinearLayout windowLayout;

    /**
     * While true, a Home press does not move the menu. Set by a "recentapps" close-dialogs reason
     * and after clickApp launches an app; onResume clears it, so the first Home press after
     * returning to this screen navigates again.
     */
    boolean isHomeLong = false;

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS carries a "reason" extra; "homekey" marks a Home press and
     * "recentapps" the recent-apps key, which is how this receiver tells the two apart.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared by equals on the received intent, so only the registered
            // close-dialogs action goes further.
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    GuidanceManager.hideGuidance();
                    // Navigation only happens when this package is the resolved default home;
                    // getLauncherPackageName returns null otherwise, and equals on null yields
                    // false.
                    if (!isHomeLong && context.getPackageName().equals(getLauncherPackageName(LxActivity.this))) {
                        ActivityManager activityManager = (ActivityManager) LxActivity.this.getApplicationContext()
                                .getSystemService(Context.ACTIVITY_SERVICE);
                        // Reads the single top task to learn whether this activity is in front. If
                        // it is, page 0 jumps to the home folder and any other page snaps to page
                        // 0 without animation; if another activity is on top, the animated return
                        // to page 0 is posted 100 ms later instead.
                        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
                        ActivityManager.RunningTaskInfo topTask = runningTasks.get(0);
                        String activityName = topTask.topActivity.getClassName();
                        if ("fenveto.onefinger.androidfree.newmain.LxActivity".equals(activityName)) {
                            // The home folder index goes out as a "changeFolder" message, which
                            // initMessage routes through HANDLE_CHANGE_FOLDER to
                            // messageChangeFolder; nothing is sent when the home folder is already
                            // current.
                            int homeIndex = OfCacheManager.getHomeFolderIndex();
                            if (mCurrentPage == 0) {
                                if (OfCacheManager.mCurrentFolderIndex != homeIndex) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("index", homeIndex);
                                    MESSAGE.send("changeFolder", null, bundle);
                                }
                            } else {
                                menu.showLeftMenu(0, false);
                            }
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    menu.showLeftMenu(0, true);
                                }
                            }, 100);
                        }
                    }
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    Log.e("0204", "home long!");
                    isHomeLong = true;
                }
            }
        }
    };

    //---------------------menu------------------------

    private long flingTime;
    private FolderSettingAdapter mAdapter;
    private LxAnimatedExpandableListView mFolderSettingListView;
    private LxFolderSettingAdapter mFolderSettingAdapter;
    RelativeLayout mToolbar;
    DragListView pluginListView;
    TextView pluginEmptyTextView;
    PluginShowAdapter pluginAdapter;
    FrameLayout pluginShowLayout;
    View pluginEmptyView;
    LinearLayout pluginSettingLayout;
    SettingListView pluginSettingListView;
    private ListView mListView;


    /**
     * The menu page as last reported by onPageChange; pages 0 and 3 both count as 0, so Home-key
     * handling and the header long press treat them alike.
     */
    private int mCurrentPage;

    boolean needCloseItems;
    /**
     * Set while the widget page (SHOW_WIDGET) is shown, so that leaving it triggers exactly one
     * FeatureWidget.refreshAD and then clears the flag.
     */
    boolean needRefreshFeature;

    /**
     * isDown, downY, moveY and startedAtTop track one pull-down gesture on the app grid: the first
     * ACTION_MOVE records the start, later moves update moveY, and ACTION_UP evaluates and clears
     * it.
     */
    private boolean isDown;
    private float downY;
    private float moveY;
    private boolean startedAtTop;

    /**
     * Pull-down thresholds: the finger must lift within 1000 ms of the first move and end at least
     * 20 px below where it started, both measured in the units of System.currentTimeMillis and
     * MotionEvent.getY.
     */
    private float mCheckTime = 1000;
    private float mCheckMove = 20;
    /**
     * Menu page numbers that depend on the gesture layout and are reassigned by
     * initMenuLeftAndRight; they are static, so the last layout chosen persists. SHOW_FOLDER is
     * passed to showLeftMenu by messageAddFolder and selects the "_for_right" animations when it
     * is 1, and SHOW_WIDGET is compared with mCurrentPage on each page change.
     */
    private static int SHOW_FOLDER = -1;
    private static int MANAGER_FOLDER = 2;
    private static int SHOW_WIDGET = 4;

    /**
     * Created in initMenu; gotoEditMode, exitEditMode, changeState(STATE_WALLPAPER), onKeyDown and
     * many message handlers dereference it, so none of them may run before initMenu.
     */
    LxSeekProductMenu menu;

    /**
     * Widget entries parsed from the "widgets" config by reloadData. The three settings callbacks
     * edit this array, write it back with CONFIG.set and broadcast "widgets", whose receiver calls
     * reloadData again so the list is rebuilt from the saved config.
     */
    JSONArray allPlugins;

    FrameLayout folderChoiceLayout;
    FolderListViewForNormal normalListView;
    FolderListViewForSimple simpleListView;
    View folderChoiceEmptyView;
    TextView folderChoiceEmptyTextView;
    ImageView folderChoiceCoverImageView;
    /**
     * Taken from the "view" ordinal of the "folders_setting" config; it stays null until that
     * config exists, and then neither folder list is switched on.
     */
    FolderviewType folderview_type;
    /**
     * Parsed "setting" config, loaded by initSideBar. Its "gestures"."sidebars" value is a bitmask
     * tested against the drag drawer: bit 1 for the left sidebar, bit 2 for the right.
     */
    JSONObject setting;

    /**
     * The menu is attached and its four side layouts are set before the init calls at the end,
     * because those calls find their views inside the side layouts; calling them earlier would
     * return null views.
     */
    private void initMenu(){
        menu = new LxSeekProductMenu(this);
        menu.attachToActivity(this);
        initMenuLeftAndRight();
        menu.setPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageChange(int currentPage) {
                // Maps the menu's page to mCurrentPage; pages 1 and 4 also close both sidebars, so
                // a drag that was showing one does not leave it open on those pages.
                switch (currentPage) {
                    case 0:
                    case 3:
                        mCurrentPage = 0;

                        break;
                    case 1:
                        mCurrentPage = 1;
                        changeLeftSideBarShow(false,false);
                        changeRightSideBarShow(false,false);

                        break;
                    case 2:
                        mCurrentPage = 2;

                        break;
                    case 4:
                        mCurrentPage = 4;
                        changeLeftSideBarShow(false,false);
                        changeRightSideBarShow(false,false);
                        break;
                    case 5:
                        mCurrentPage = 5;

                        break;
                    default:
                        break;
                }
                // Any page change closes swiped-open rows in both folder lists.
                if (mAdapter != null) {
                    mAdapter.closeItems();
                }
                if (mFolderSettingListView != null){
                    mFolderSettingListView.closeAllItems();
                }
                // Entering the widget page refreshes the widget ad cache; the flag makes the next
                // page change away from it refresh the feature widget once.
                if (mCurrentPage == SHOW_WIDGET) {
                    needRefreshFeature = true;
                    WidgetADFacebookCache.getInstance().refreshAd(LxActivity.this);
                } else {
                    if (needRefreshFeature) {
                        needRefreshFeature = false;
                        FeatureWidget.refreshAD();
                    }
                }
            }
        });
        // Touch mode is decided only once a page scroll has settled, in optionForChangePage.
        menu.setScrollCompleteListener(new OnScrollCompleteListener() {
            @Override
            public void onScrollComplete() {
                optionForChangePage();
            }
        });

        initFoldersChoice();
        initFoldersSetting();
        initPluginShow();
        initPluginSetting();
    }

    /**
     * Switches to TOUCHMODE_NONE first. It is kept only when a folder was just added: the folder
     * settings list is reloaded once and the flag is cleared. Otherwise touch mode goes back to
     * TOUCHMODE_FULLSCREEN.
     */
    private void optionForChangePage(){
        menu.setTouchModeAbove(LxSeekProductMenu.TOUCHMODE_NONE);
        Log.e("0302", "1 size: " + OfCacheManager.getAllFolders().size());
        if(mAddFolder){
            Log.e("0302", "2 size: " + OfCacheManager.getAllFolders().size());
            mFolderSettingAdapter.setDatas(OfCacheManager.getAllFolders());
            mAddFolder = false;
        } else {
            menu.setTouchModeAbove(LxSeekProductMenu.TOUCHMODE_FULLSCREEN);
        }
    }

    private void initMenuLeftAndRight() {
        // Gesture 1 puts the folder layouts (side_1, side_2) on the left and the widget layouts on
        // the right; gesture 2 mirrors them and sets SHOW_FOLDER to 1. Any other value sets no
        // side layouts and leaves the page numbers at their previous static values.
        int gestures = GesturesUtil.getInstance().getGestures();
        switch (gestures) {
            case 1:
                initMenuForFolderLeft();
                SHOW_FOLDER = -1;
                MANAGER_FOLDER = 2;
                SHOW_WIDGET = 4;
                break;
            case 2:
                initMenuForFolderRight();
                SHOW_FOLDER = 1;
                MANAGER_FOLDER = 5;
                SHOW_WIDGET = 1;
                break;
            default:

                break;
        }
    }

    private void initMenuForFolderLeft() {
        menu.setLeftMenu(R.layout.activity_side_1);
        menu.setLeftBehindMenu(R.layout.activity_side_2);
        menu.setRightMenu(R.layout.activity_side_4);
        menu.setRightBehindMenu(R.layout.activity_side_5);
    }

    private void initMenuForFolderRight() {
        menu.setLeftMenu(R.layout.activity_side_4);
        menu.setLeftBehindMenu(R.layout.activity_side_5);
        menu.setRightMenu(R.layout.activity_side_1);
        menu.setRightBehindMenu(R.layout.activity_side_2);
    }

    /**
     * Both folder list styles are built here, but loadSetting and the folder messages decide which
     * one is visible. Only the simple list gets the header row, whose cover image
     * changeFolderChoiceCover fills.
     */
    private void initFoldersChoice(){
        folderChoiceLayout = (FrameLayout) findViewById(R.id.folder_choice_layout);
        normalListView = (FolderListViewForNormal) folderChoiceLayout.findViewById(R.id.foldersListViewNormal);
        simpleListView = (FolderListViewForSimple) folderChoiceLayout.findViewById(R.id.foldersListViewSimple);
        folderChoiceEmptyView = folderChoiceLayout.findViewById(R.id.emptyView);
        folderChoiceEmptyTextView = (TextView) folderChoiceLayout.findViewById(R.id.emptyTextView);

        normalListView.setAdapter(new NormalAdapter(this));
        simpleListView.setAdapter(new SimpleAdapter(this));

        View headerView = View.inflate(this, R.layout.item_folders_row_mini, null);
        folderChoiceCoverImageView = (ImageView) headerView.findViewById(R.id.coverImageView);
        simpleListView.addHeaderView(headerView);
    }

    private void loadSetting() {
        // The stored ordinal indexes FolderviewType.values(), so it must lie within the enum's
        // range; for example 0 selects the first constant.
        JSONObject folders_setting = JSON.parse(CONFIG.get("folders_setting"));

        if (folders_setting != null) {
            int folders_setting_view = folders_setting.optInt("view");
            folderview_type = FolderviewType.values()[folders_setting_view];
        }

        // The empty view is hidden whenever the folder lists are reloaded, before the cover and
        // list contents are refreshed.
        emptyView.setVisibility(View.GONE);
        changeFolderChoiceCover();

        // With no stored view type, neither list's visibility or data is touched.
        if (folderview_type != null) {
            switch (folderview_type) {
                case normal:
                    normalListView.setVisibility(View.VISIBLE);
                    simpleListView.setVisibility(View.GONE);
                    normalListView.fillData();
                    break;
                case simple:
                    normalListView.setVisibility(View.GONE);
                    simpleListView.setVisibility(View.VISIBLE);
                    simpleListView.fillData();
                    break;
                default:
                    break;
            }

        }

    }

    private void changeFolderChoiceCover(){
        // The current folder's wallpaper path is the base name for two derived images: ".rect.jpg"
        // for the header cover and ".blur.jpg" for the page background.
        String coverImage = OfCacheManager.getCurrentFolderWallpaper();

        Bitmap cover = PhotoCacheUtils.loadImage(coverImage + ".rect.jpg", true);

        folderChoiceCoverImageView.setImageBitmap(cover);

        Bitmap cover_blur = PhotoCacheUtils.loadImage(coverImage + ".blur.jpg", true);
        folderChoiceLayout.setBackground(new BitmapDrawable(cover_blur));

        // setElevation exists only from API 21 (LOLLIPOP), so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            folderChoiceLayout.setElevation(AppUtils.dp2px(5));
        }

        simpleListView.setBackgroundResource(R.color.shader_folder);
    }

    // ---------------------- folder setting -------------------------

    private void initFoldersSetting(){
        // Each settings page includes a toolbar whose compactView contains the titleView; the
        // title is drawn in fake bold through its Paint.
        TextView titleView = (TextView) findViewById(R.id.foldersetting_toolbar).findViewById(R.id.compactView).findViewById(R.id.titleView);
        titleView.setText(R.string.title_folder_setting);
        titleView.getPaint().setFakeBoldText(true);

        // The folder settings list is filled from OfCacheManager here and refilled by setDatas
        // whenever folders change, are reordered, or a new folder has been opened.
        mFolderSettingAdapter = new LxFolderSettingAdapter(this);
        mFolderSettingListView = (LxAnimatedExpandableListView) findViewById(R.id.listview);
        mFolderSettingListView.setAdapter(mFolderSettingAdapter);

        // Returning true consumes the group click, so the list's own instant expand or collapse
        // never runs and only the animated versions apply.
        mFolderSettingListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (mFolderSettingListView.isGroupExpanded(groupPosition)) {
                    mFolderSettingListView.collapseGroupWithAnimation(groupPosition);
                } else {
                    mFolderSettingListView.expandGroupWithAnimation(groupPosition);
                }
                return true;
            }
        });

        // Returns false, so every touch still reaches the list's normal handling.
        mFolderSettingListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // The adapter reports a group index and the list scrolls it to 80 dp below its top edge.
        mFolderSettingAdapter.setmOnScrollListener(new LxFolderSettingAdapter.OnScrollListener() {
            @Override
            public void onScroll(int index) {
                mFolderSettingListView.smoothScrollToPositionFromTop(index, AppUtils.dp2px(80));
            }
        });

        mFolderSettingAdapter.setDatas(OfCacheManager.getAllFolders());
    }

    private void initPluginShow() {
        pluginShowLayout = (FrameLayout) findViewById(R.id.plugin_show_layout);
        pluginListView = (DragListView) pluginShowLayout.findViewById(R.id.widgetsListView);
        pluginEmptyView = pluginShowLayout.findViewById(R.id.emptyView);
        pluginEmptyTextView = (TextView) pluginShowLayout.findViewById(R.id.emptyTextView);

        // HOST_ID 1024 identifies this widget host; startListening lets hosted widgets receive
        // updates. The static host and manager are replaced whenever this method runs again, which
        // "change_gestures" does.
        appWidgetHost = new LauncherAppWidgetHost(this, HOST_ID);
        appWidgetHost.startListening();
        appWidgetManager = AppWidgetManager.getInstance(this);

        pluginAdapter = new PluginShowAdapter(this);
        pluginListView.setAdapter(pluginAdapter);
        // Drag reordering is delegated to the adapter by index pair; long clicks do nothing.
        pluginListView.setListener(new DragListView.Listener() {
            @Override
            public void reorderItems(int index1, int index2) {
                pluginAdapter.reorderPlugins(index1, index2);
            }

            @Override
            public void longClick(int position) {

            }
        });
    }

    /**
     * Uses the blurred cover passed through IMAGE.reverse as the widget page background, the same
     * treatment updateCover gives the grid background.
     */
    private void changePluginCover() {
        String cover = OfCacheManager.getCurrentFolderWallpaper();
        Bitmap backImage = PhotoCacheUtils.loadImage(cover + ".blur.jpg", true);
        pluginShowLayout.setBackground(new BitmapDrawable(IMAGE.reverse(backImage)));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pluginShowLayout.setElevation(AppUtils.dp2px(5));
        }
    }

    private void initPluginSetting(){
        // Same toolbar lookup as initFoldersSetting, on the widget settings toolbar.
        TextView titleView = (TextView) this.findViewById(R.id.pluginsetting_toolbar).findViewById(R.id.compactView).findViewById(R.id.titleView);
        titleView.setText(R.string.title_widget_setting);
        titleView.getPaint().setFakeBoldText(true);

        pluginSettingLayout = (LinearLayout) this.findViewById(R.id.plugin_setting_layout);
        pluginSettingListView = (SettingListView) pluginSettingLayout.findViewById(R.id.settingListView);
    }

    void reloadData() {

        // System widgets are listed when their id is 0 or below, custom (hosted) widgets always.
        // indexMap maps "group,row" to the widget's index in allPlugins, with group 0 for system
        // and 1 for custom, so the callbacks receive allPlugins positions. For example,
        // [system -1, custom 7, system -2] gives "0,0"→0, "1,0"→1 and "0,1"→2.
        allPlugins = JSON.parses(CONFIG.get("widgets"));

        Map<String, Integer> indexMap = new HashMap<>();

        List<Setting> systemWidgets = new ArrayList<>();
        List<Setting> customWidgets = new ArrayList<>();
        // With no "widgets" config both groups stay empty and the list is set with no groups.
        if (allPlugins != null) {
            for (int i = 0; i < allPlugins.length(); i++) {
                JSONObject widget = allPlugins.optJSONObject(i);
                boolean isSystem = widget.optBoolean("system");

                // The third argument is true only for non-system widgets; hidden comes straight
                // from the entry's "hidden" flag.
                Setting setting = new Setting(geticon(widget), widget.optString("name"), !isSystem, widget.optBoolean("hidden"));

                if (!isSystem || widget.optInt("id") <= 0) {
                    if (isSystem) {
                        indexMap.put("0," + systemWidgets.size(), i);
                        systemWidgets.add(setting);
                    } else {
                        indexMap.put("1," + customWidgets.size(), i);
                        customWidgets.add(setting);
                    }

                }
            }
        }

        List<SettingGroup> settingGroups = new ArrayList<>();
        // A group is added only when it has entries, so an empty category produces no header.
        if (systemWidgets.size() > 0) {
            settingGroups.add(new SettingGroup(1, getResources().getString(R.string.ofWidget), systemWidgets));
        }
        if (customWidgets.size() > 0) {
            settingGroups.add(new SettingGroup(1, getResources().getString(R.string.customWidget), customWidgets));
        }

        // Three callbacks follow: rename (Bundle with "index" and "name"), toggle hidden (Integer
        // index) and delete (Integer index). Each index is an allPlugins position taken from
        // indexMap, and each persists to "widgets" and broadcasts "widgets".
        pluginSettingListView.setData(settingGroups, indexMap, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                if (!isError) {
                    try {
                        int position = result.getInt("index");
                        String name = result.getString("name");
                        // put can throw JSONException; any exception is printed and the config
                        // stays unsaved for that call.
                        allPlugins.optJSONObject(position).put("name", name);
                        CONFIG.set("widgets", allPlugins);
                        MESSAGE.send("widgets", null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new CALLBACK<Integer>() {
            @Override
            public void run(boolean isError, Integer result) {
                if (!isError) {
                    // Flips the stored flag, for example hidden false becomes true, then saves and
                    // broadcasts so the widget page and this list both reload.
                    JSONObject widget = allPlugins.optJSONObject(result);
                    boolean hidden = widget.optBoolean("hidden");
                    try {
                        widget.put("hidden", !hidden);
                        CONFIG.set("widgets", allPlugins);
                        MESSAGE.send("widgets", null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new CALLBACK<Integer>() {
            @Override
            public void run(boolean isError, Integer result) {
                if (!isError) {
                    // Each entry is appended, then removed again at index i if it is the target.
                    // Only the target object matches, and at that moment the list holds exactly i
                    // + 1 entries, so remove(i) drops it. For target b in [a, b, c]: add a, add b,
                    // remove(1) gives [a], add c gives [a, c].
                    JSONObject widget = allPlugins.optJSONObject(result);
                    try {
                        List list = new ArrayList();
                        for (int i = 0; i < allPlugins.length(); i++) {
                            list.add(allPlugins.get(i));
                            JSONObject entry = (JSONObject) allPlugins.get(i);
                            if (widget.equals(entry)) {
                                list.remove(i);
                            }
                        }
                        // The field is replaced by the shortened array, so later callbacks in this
                        // list index into it until reloadData rereads the config.
                        allPlugins = new JSONArray(list);
                        CONFIG.set("widgets", allPlugins);
                        MESSAGE.send("widgets", null, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }, false);

    }

    /**
     * System widgets with ids -1 to -6 get their grey icons and any other system id yields null;
     * every non-system widget gets the "icon_custom" drawable.
     */
    private Drawable geticon(JSONObject widget) {
        Drawable drawable = null;
        if (widget.optBoolean("system")) {
            switch (widget.optInt("id")) {
                case -1:
                    drawable = AppUtils.getDrawable(this, R.drawable.icon_weather_grey);
                    break;
                case -2:
                    drawable = AppUtils.getDrawable(this, R.drawable.icon_music_grey);
                    break;
                case -3:
                    drawable = AppUtils.getDrawable(this, R.drawable.icon_quick_grey);
                    break;
                case -4:
                    drawable = AppUtils.getDrawable(this, R.drawable.icon_connect_grey);
                    break;
                case -5:
                    drawable = AppUtils.getDrawable(this, R.drawable.icon_setting_grey);
                    break;
                case -6:
                    drawable = AppUtils.getDrawable(this, R.drawable.icon_search_grey);
                    break;
            }
        } else {
            drawable = AppUtils.getDrawableForID("icon_custom");
        }

        return drawable;
    }

    /**
     * Location permission list, tested with mPermissionsChecker after the load screen returns
     * (request 18).
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    final int HOST_ID = 1024;
    public static AppWidgetManager appWidgetManager;
    public static AppWidgetHost appWidgetHost;

    /**
     * setTheme runs before super.onCreate and setContentView so the theme applies to the inflated
     * layout. When needJumpLoad is set the load screen starts with request 18; otherwise
     * HANDLE_RESTART_FOR_HOME is queued on mUiHandler and handled only after onCreate returns, so
     * restartForHome finds every view that init() created.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.MyTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lx_new);

        if (MainApplication.needJumpLoad) {
            Log.e("1222", "jump");
            Log.e("1201", "needJumpLoad: " + MainApplication.needJumpLoad);
            Intent intent = new Intent(this, NewLoadActivity.class);
            startActivityForResult(intent, 18);
            overridePendingTransition(0, android.R.anim.fade_out);
        } else {
            Log.e("1222", "not jump");
            mUiHandler.sendEmptyMessage(HANDLE_RESTART_FOR_HOME);
        }

        // Created before onActivityResult(18) can use it.
        mPermissionsChecker = new PermissionsChecker(this);

        init();

        // Registered after init() because the receiver uses menu; onDestroy unregisters it.
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    protected void onStop() {
        // Only logs before the default stop handling.
        Log.e("1222", "on stop");
        super.onStop();
    }

    private void init() {

        // alias is loaded first so getAlias(app) already returns user names when the grid first
        // binds its cells.
        alias = JSON.parse(CONFIG.get("alias"));

        // initContentView creates appsAdapter and initFolderTitle finds titleTextView, both of
        // which changeFolder needs. initTitle and initMenu must come before changeState because it
        // animates mToolbar and sets the menu's touch mode. initBottom runs after changeState, so
        // shaderLayout is still null there and the startup changeState does not open edit mode.
        initContentView();

        initFolderTitle();

        initWallPaper();

        changeFolder();

        initMessage();

        initEmpty();

        initTitle();

        initMenu();

        changeState(STATE_NORMAL);

        initSideBar();

        initBottom();

        // Records the current app version name under "of_version".
        CONFIG.set(this, "of_version", AppUtils.getVersionName(this));
    }

    /**
     * The toolbar starts invisible; changeState(STATE_WALLPAPER) slides it in and STATE_NORMAL
     * slides it out.
     */
    private void initTitle(){
        mToolbar = (RelativeLayout) findViewById(R.id.normal_toolbar);
        TextView titleView = (TextView) mToolbar.findViewById(R.id.compactView).findViewById(R.id.titleView);
        titleView.setText(R.string.main_title);
        mToolbar.setVisibility(View.INVISIBLE);
    }

    private void initEmpty() {
        emptyView = findViewById(R.id.emptyView);
    }

    private void initContentView() {
        rootLayout = (FrameLayout) findViewById(R.id.rootLayout);
        context = this;
        appsGridView = (LxAppsGridView) findViewById(R.id.appsGridView);
        appsGridView.setOnLongPressListener(new LxAppsGridView.OnLongPressListener() {
            @Override
            public void onLongPress(int index) {
                // A negative index means no cell was pressed. Option 2 removes the app from the
                // current folder and broadcasts "change_folder_view"; option 3 keeps the app in
                // delApp and starts the uninstaller with EXTRA_RETURN_RESULT, so request 50
                // receives RESULT_OK or RESULT_CANCELED and delAppSuccess can clean the folders.
                if (index >= 0) {
                    final AppInfo app = getApps().get(index);
                    AppCardDialog appCard = new AppCardDialog(LxActivity.this, app,
                            OfCacheManager.getFolderName(OfCacheManager.getCurrentFolder()), new CALLBACK<Integer>() {
                        @Override
                        public void run(boolean isError, Integer optIndex) {
                            String appID = app.getIntent().getComponent().getPackageName();
                            switch (optIndex) {
                                case 1:
                                    // Renamed: the cells are redrawn with the new alias.
                                    appsAdapter.notifyDataSetChanged();
                                    break;
                                case 2:
                                    OfCacheManager.removeAppForCurrentFolder(app);
                                    MESSAGE.send("change_folder_view", null, null);
                                    break;
                                case 3:
                                    delApp = app;
                                    Log.e("0209", "del value: " + delApp.getIntent().getComponent().getPackageName());
                                    Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                                    intent.setData(Uri.parse("package:" + appID));
                                    intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                                    startActivityForResult(intent, 50);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    appCard.getWindow().setDimAmount(0.4f);
                    appCard.show();
                }
            }
        });
        appsAdapter = new LxAppsAdapter(this, appsGridView);
        appsAdapter.setHeaderTouchListener(new LxAppsAdapter.OnHeaderTouchListener() {
            @Override
            public void onLongClickHeader(View header) {
                // A long press on the header opens edit mode only in the normal state on page 0,
                // so it does nothing in wallpaper mode or on side pages.
                if (STATE == STATE_NORMAL && mCurrentPage == 0) {
                    gotoEditMode();
                }
            }

        });
        appsAdapter.setOnModeChangeListener(new LxAppsAdapter.OnModeChangeListener() {
            @Override
            public void onModeChange(boolean editMode) {
            }
        });
        appsAdapter.setOnCoverChangeListener(new LxAppsAdapter.OnCoverChangeListener() {
            @Override
            public void onCoverChange() {

            }
        });
        appsGridView.setAdapter(appsAdapter);

        appsGridView.setOnDragListener(new LxAppsGridView.OnDragListener() {
            @Override
            public void onSwat(int fromPosition, int toPosition) {
                try {
                    // Reorder errors are caught and printed so a failed move leaves the drag
                    // running.
                    OfCacheManager.changeAppsOrderForDrag(fromPosition, toPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDraging(int drawer) {
                // Drawer 0 means the dragged app is over neither sidebar; 1 is left and 2 right,
                // shown only when that bit is set in "sidebars". With no setting the mask defaults
                // to 3, both bars. For sidebars 2: drawer 1 gives 1 & 2 = 0 and the left bar stays
                // hidden, drawer 2 gives 2 & 2 = 2 and the right bar shows.
                if (drawer == 0) {
                    changeLeftSideBarShow(false, false);
                    changeRightSideBarShow(false, false);
                } else if (((setting == null ? 3 : setting.optJSONObject("gestures").optInt("sidebars")) & drawer) != 0) {
                    switch (drawer) {
                        case 1:
                            changeLeftSideBarShow(true, false);
                            break;
                        case 2:
                            changeRightSideBarShow(true, false);
                            break;
                    }
                }
            }

            @Override
            public void onDraged(int drawer, int index, float x, float y) {
                // On drop, the app moves only when the setting exists and allows that sidebar;
                // removeAppForSideBar then looks up which folder row lies under the drop point.
                if (drawer == 0) {
                    changeLeftSideBarShow(false, false);
                    changeRightSideBarShow(false, false);
                } else if (setting != null && (setting.optJSONObject("gestures").optInt("sidebars") & drawer) != 0) {
                    switch (drawer) {
                        case 1:
                            removeAppForSideBar(sideBar_Left, index, x, y);
                            break;
                        case 2:
                            removeAppForSideBar(sideBar_Right, index, x, y);
                            break;
                    }
                }
            }

            @Override
            public void onDrag(int drawer, int x, int y) {
                // While dragging over an allowed sidebar, the y coordinate scrolls its folder
                // list; onUnDrag stops that scrolling.
                if (setting != null && (setting.optJSONObject("gestures").optInt("sidebars") & drawer) != 0) {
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
                if (setting != null && (setting.optJSONObject("gestures").optInt("sidebars") & drawer) != 0) {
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

        appsGridView.setOnScrollViewListener(new LxAppsGridView.ScrollViewListener() {
            @Override
            public void onScrollChanged(LxAppsGridView v, int l, int t) {
                // Any scroll hides the cover's repeat button and restarts the idle timer, whose
                // timeout shows it again.
                coverImageView.stopRepeatBtn();
                resetTimer();
                updateScroll(l, t);
            }
        });

        // clickApp receives the raw grid position, including the header cells.
        appsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                clickApp(position);
            }
        });

        //下拉下拉
        appsGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener returns false so the grid still scrolls. No ACTION_DOWN case
                // exists; the first ACTION_MOVE serves as the start. Example: first move at y 300
                // with the grid at its top, last move at y 340 and lift 600 ms later gives 40 ≥ 20
                // within 1000 ms, so the all-apps screen opens if the state is normal.
                switch (event.getAction()){
                    case MotionEvent.ACTION_UP:
                        isDown=false;

                        long nowTime = System.currentTimeMillis();
                        if(nowTime - flingTime <= mCheckTime){
                            Log.e("1212", "time ok -- nowTime: " + nowTime + " ,flingTime: " + flingTime);
                            if(moveY - downY >= mCheckMove){
                                Log.e("1212", "move ok -- moveY: " + moveY + " ,downY: " + downY);
                                if(startedAtTop && STATE==STATE_NORMAL){
                                    startActivity(new Intent(context, LxAllAppsNewActivity.class));
                                    overridePendingTransition(0,0);
                                }
                            } else {
                                Log.e("1212", "move not -- moveY: " + moveY + " ,downY: " + downY);
                            }
                        } else {
                            Log.e("1212", "time not -- nowTime: " + nowTime + " ,flingTime: " + flingTime);
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(!isDown){
                            isDown=true;
                            downY=event.getY();
                            flingTime = System.currentTimeMillis();
                            // The top test is taken at the gesture's start; a pull that begins
                            // mid-list never opens the all-apps screen.
                            startedAtTop = isTop(appsGridView);
                        } else {
                            moveY=event.getY();
                        }

                        break;
                }
                return false;
            }
        });


        coverImageView = (BlurImageView) findViewById(R.id.coverImageView);
        appsGridViewBG = (BlurImageView) findViewById(R.id.appsGridViewBG);

        ViewTreeObserver vto = appsGridView.getViewTreeObserver();

        // The listener stays registered, but hasMeasured makes it act once. The margin leaves room
        // for two icon rows at the bottom of the grid: if the grid measures 1600 px and
        // dp2px(IconView.HEIGHT) is 300 px, MARGIN_TOP is 1600 − 600 = 1000 px, and both grid and
        // adapter receive it before a redraw.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (hasMeasured) {
                    return;
                }
                hasMeasured = true;

                int appsGridViewHeight = appsGridView.getMeasuredHeight();

                int marginTop = appsGridViewHeight - AppUtils.dp2px(IconView.HEIGHT) * 2;

                appsGridView.MARGIN_TOP = marginTop;
                appsAdapter.MARGIN_TOP = marginTop;
                appsAdapter.notifyDataSetChanged();
            }

        });

    }
    boolean hasMeasured;

    /**
     * The first three grid positions are header cells, so the position is shifted by 3: position 5
     * opens the app at index 2, and positions 0 to 2 do nothing. Advertised package names open
     * their description screens instead of launching.
     */
    private void clickApp(int position) {

        position -= 3;

        if (position >= 0) {

            AppInfo appInfo = OfCacheManager.getCurrentFolderApps().get(position);

            String packageName = appInfo.getIntent().getComponent().getPackageName();
            if(packageName.equals(OfAdManager.getSurferAdPackageName())){
                Intent intent = new Intent(this, ADSurferDescription.class);
                startActivity(intent);
            } else if(packageName.equals(OfAdManager.getAppStoreAdPackageName())){
                Intent intent = new Intent(this, ADAppsDescription.class);
                startActivity(intent);
            } else {
                try {
                    startActivity(OfCacheManager.getCurrentFolderApps().get(position).getIntent());
                } catch (Exception e) {
                    Toast.makeText(this, "Unknown app!", Toast.LENGTH_SHORT).show();
                }
            }
            // removeNewApp's result is kept so onResume redraws the grid, and isHomeLong stops the
            // next Home press from moving the menu until onResume clears it.
            isRefresh = CONFIG.removeNewApp(packageName);
            isHomeLong = true;

        }

    }

    /**
     * An empty grid counts as at the top, and so does a grid with no child view laid out yet.
     * Otherwise the first visible position must be 0 and the first child's top must equal the list
     * padding top.
     */
    private boolean isTop(GridView gridView) {

        boolean result = true;

        if(gridView.getCount() != 0) {
            View firstView = gridView.getChildAt(0);
            if (firstView != null && (gridView.getFirstVisiblePosition() != 0 || firstView.getTop() != gridView.getListPaddingTop())) {
                result = false;
            }
        }

        return result;
    }

    /**
     * y is shifted by 20 dp, the cover moves at half speed, and the title moves with the grid. The
     * grid background scrolls by min(0, y − MARGIN_TOP): with MARGIN_TOP 1000 px, y 400 gives −600
     * and y 1200 gives 0, so the background never scrolls past its rest position. The "scroll"
     * message also calls this with x 0.
     */
    void updateScroll(int x, int y) {
        //进行滚动
        y += AppUtils.dp2px(20);
        coverImageView.scrollTo(0, y / 2);
        appsGridViewBG.scrollTo(0, Math.min(0, y - appsGridView.MARGIN_TOP));
        includeView.scrollTo(0, y);
    }

    private void refreshData() {

        // The grid keeps its current data when the folder list is null or empty.
        if (OfCacheManager.getAllFolders() != null) {
            if(OfCacheManager.getAllFolders().size()!=0){
                appsAdapter.setData(getApps());
            }
        }

    }

    public List<AppInfo> getApps() {
        return OfCacheManager.getCurrentFolderApps();
    }

    private void updateCover() {

        if (OfCacheManager.getCurrentFolder() != null) {
            String coverPath = OfCacheManager.getCurrentFolderWallpaper();
            // The full cover shows in coverImageView; the blurred copy goes through IMAGE.reverse
            // for the grid background, and a null result leaves the old background in place.
            Bitmap cover = PhotoCacheUtils.loadImage(coverPath, false);
            coverImageView.setImage(cover);
            coverImageView.showBlurImage();

            Bitmap cover_blur = PhotoCacheUtils.loadImage(coverPath + ".blur.jpg", false);

            Bitmap cover_reverse = IMAGE.reverse(cover_blur);
            if (cover_reverse != null) {
                appsGridViewBG.setImage(cover_reverse);
            }

        }

    }

    /**
     * Maps an activity class name to the user's display name for that app; loaded from the "alias"
     * config.
     */
    public static JSONObject alias;

    /**
     * Loads the config on first use, so callers may ask before init() has run.
     */
    public static JSONObject getAlias() {
        if (alias == null) {
            alias = JSON.parse(CONFIG.get("alias"));
        }
        return alias;
    }

    /**
     * optString returns an empty string for a missing key, so both a missing alias and a
     * not-yet-loaded map fall back to the app's own title.
     */
    public static String getAlias(AppInfo app) {
        String s;
        if (alias != null) {
            s = alias.optString(app.getIntent().getComponent().getClassName());
            if (s != null && !s.isEmpty()) {
                return s;
            }
        }
        return app.title.toString();
    }

    void changeFolder() {

        AllFoldersItem currentItem = OfCacheManager.getCurrentFolder();
        // Opening a folder clears its "new" marker, saves the folders and broadcasts "folders",
        // which refreshes the folder lists and sidebars through HANDLE_DRAG_FOLDER.
        if (currentItem != null && currentItem.hasNew) {
            currentItem.hasNew = false;
            OfCacheManager.saveFolderInfo();
            MESSAGE.send("folders", null, null);
        }

        // Leaves header mode, scrolls to the top and rebinds the grid before the cover and title
        // change, then broadcasts "updatecover".
        appsAdapter.setHeaderMode(false);
        appsGridView.smoothScrollToPosition(0);
        refreshData();
        updateCover();
        //改变图标和文字
        updateTitle();
        MESSAGE.send("updatecover", null, null);
    }

    /**
     * The wallpaper scroll position at which the FAB was last shown or hidden; "IMAGE_FILTER"
     * resets it to 0.
     */
    static int oldY;

    /**
     * Gallery images grouped by parent directory name, replaced whole by each SCAN_OK message.
     * mScanOk is static and false while a scan runs or before the first scan completes.
     */
    private HashMap<String, List<String>> mGroupMap = new HashMap<>();
    private static boolean mScanOk = false;
    private static final int REQUEST_CODE = 0;

    /**
     * Runs on the main thread, so mGroupMap and mScanOk change only there, after the worker thread
     * has finished building its map.
     */
    Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SCAN_OK:
                    Log.e("1201", "扫描完毕");
                    mGroupMap = (HashMap<String, List<String>>) msg.obj;
                    mScanOk = true;
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public static final int SCAN_OK = 1;

    boolean isRefresh;

    /**
     * Rescans the gallery on every start, so showWindow reflects images added while the activity
     * was stopped.
     */
    @Override
    protected void onStart() {
        Log.e("1222", "on start");
        scanImages();
        super.onStart();
    }

    @Override
    protected void onResume() {
        // LocalReceiver registration and the idle timer are paired with their release in onPause.
        Log.e("1222", "on resume");
        LocalReceiver.register(this);
        setTimer();
        super.onResume();

        // Cleared here so the next Home press on this screen navigates the menu.
        isHomeLong = false;

        if(isRefresh){
            appsAdapter.notifyDataSetChanged();
        }

        // isBottom is set when a bottom-bar button or an applied wallpaper left edit mode; coming
        // back reopens edit mode 500 ms later and clears the flag.
        if(isBottom){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoEditMode();
                }
            }, 500);

            isBottom=false;
        }

        // 检测是否需要开启新手引导
        if (GuidanceManager.checkDoingGuidance()) {
            Log.e("0221", "is show guidance ~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
            GuidanceManager.showGuidance(this);
        }

    }

    @Override
    protected void onPause() {
        // Unregisters and stops the timer first; guidance is hidden unless GuidanceManager marks
        // this pause as a planned jump, in which case only the jump tag is reset.
        LocalReceiver.unRegister(this);
        stopTimer();
        super.onPause();

        Log.e("0203", "引导 on pause !");
        // 检测是否为跳转状态
        if (!GuidanceManager.checkJumpForGuidance()) {
            GuidanceManager.hideGuidance();
        } else {
            GuidanceManager.resetJumpTag();
        }
    }

    @Override
    protected void onDestroy() {
        Log.e("1222", "on destroy");
        // Unregisters the Home receiver, releases the music widget and drops every MESSAGE
        // receiver registered under this context. needJumpLoad is then set, so the next creation
        // goes through the load screen again.
        super.onDestroy();

        unregisterReceiver(mHomeKeyEventReceiver);

        if(musicPlayWidgetFragment != null)
            musicPlayWidgetFragment.onDestroy();

        MESSAGE.clear(this);

        MainApplication.needJumpLoad = true;
    }

    /**
     * Idle timer shared across instances. When it times out without a scroll, onTimeOut nulls it
     * and shows the cover's repeat button; resetTimer restarts it on each scroll.
     */
    static TimerUtils timer;

    private void resetTimer() {

        // After a timeout the field is null, so the next scroll builds a fresh timer through
        // setTimer.
        if (timer != null) {
            timer.reset();
        } else {
            setTimer();
        }

    }

    private void setTimer() {
        timer = new TimerUtils();

        timer.setNTimeOutDetect(true);
        timer.setDefaultNTimeOut(2);

        //设置超时以及心跳回调
        timer.setTimeOutListener(new TimerUtils.TimeOutListener() {
            @Override
            public void onTimeOut() {
                //超时
                Log.e("1027", "超时");
                // Nulling the field makes the next resetTimer create a new timer instead of
                // resetting the expired one.
                timer = null;
                coverImageView.showRepeatBtn();
            }

            @Override
            public void onTimeBeat() {
                //心跳
                Log.e("1027", "执行心跳");
            }
        });

        timer.sendWithTime(0, 1000);
    }

    private void stopTimer() {
        // The stopped timer stays in the field, and onResume's setTimer replaces it.
        if (timer != null) {
            timer.stopSend();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 18 is the load screen, 30 is LxTestActivity editing the folder, and 50 is the
        // system uninstaller started from the app card.
        switch (requestCode) {
            case 18:
                // An "install" extra of true runs the first-install scan; otherwise a normal scan
                // runs. Location, the gallery scan, first-run guidance (when "isGuidance" is
                // unset), the data dialog (when "data_refresh" is "true") and the widget ad
                // refresh follow.
                if (data != null && data.getBooleanExtra("install", false)) {
                    // tag for 安装后的初始化扫描
                    ScanAndClassifyManager.getInstance().initScan();
                } else {
                    ScanAndClassifyManager.getInstance().scan();
                }
                if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {

                }
                WeatherUtil.getInstance().initLocation();
                scanImages();
                if(CONFIG.get(this,"isGuidance") == null) {
                    Log.e("0221", "is show guidance for init ~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
                    showGuidanceForInit();
                }
                //tag for 显示引导
                if ("true".equals(CONFIG.get(LxActivity.this, "data_refresh"))) {
                    showGuidForData();
                }

                WidgetADFacebookCache.getInstance().refreshAdAndUI(context);

                break;
            case 30:
                titleTextView.setVisibility(View.VISIBLE);
                // The folder is renamed only when a non-empty name comes back; the title is shown
                // again either way.
                String folderName = data.getStringExtra("folderName");

                if(!TextUtils.isEmpty(folderName)) {
                    OfCacheManager.changeCurrentFolderName(OfCacheManager.getCurrentFolder().id, folderName);
                }

                break;
            case 50:
                // RESULT_OK is what EXTRA_RETURN_RESULT reports for a finished uninstall; only
                // then are the removed package's traces cleaned up.
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, "Uninstall succeeded!", Toast.LENGTH_SHORT).show();
                    delAppSuccess();
                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "Uninstall canceled!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Uninstall Failed!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    // tag for 卸载app
    private static AppInfo delApp;
    /**
     * Works on the static delApp set by the app card. localAppIds holds class names, so the
     * package is the part before the last dot, for example "a.b.Main" gives "a.b". In the folders,
     * the hidden-app record and the model's list, the first match is removed and the loop breaks
     * at once, because continuing a for-each after removing from its list would fail on the next
     * step. The folders and record are saved and "change_folder_view" redraws the grid.
     */
    private void delAppSuccess(){

        if(delApp != null){
            String packageName = delApp.getIntent().getComponent().getPackageName();
            Log.e("0209", "del: " + packageName);

            List<AllFoldersItem> allFolders = OfCacheManager.getAllFolders();
            for(AllFoldersItem folder: allFolders){
                List<String> classNames = folder.localAppIds;
                for(String className : classNames){
                    String folderPackageName = className.substring(0, className.lastIndexOf("."));
                    if(packageName.equals(folderPackageName)){
                        Log.e("0209", "ok del: " + packageName + " ~~~~~~~~~~~~");
                        classNames.remove(className);
                        break;
                    }
                }
            }

            List<String> hideApps = OfCacheRecordManager.getRecordAppList();
            for(String hideApp : hideApps){
                if(packageName.equals(hideApp)){
                    Log.e("0209", "ok del for record: " + packageName + " ~~~~~~~~~~~~");
                    hideApps.remove(hideApp);
                    break;
                }
            }

            List<AppInfo> allApps = LauncherAppState.getInstance().getModel().mBgAllAppsList.data;
            for(AppInfo app : allApps){
                if(packageName.equals(app.getIntent().getComponent().getPackageName())) {
                    Log.e("0215", "remove for all apps");
                    allApps.remove(app);
                    break;
                }
            }

            OfCacheManager.deleteMateApp(packageName);
            OfCacheManager.saveFolderInfo();
            OfCacheRecordManager.saveRecord();

            MESSAGE.send("change_folder_view", null, null);
        }
    }

    /**
     * Opens the all-apps screen without a transition, like the pull-down gesture.
     */
    public void changeAllApp() {
        startActivity(new Intent(context, LxAllAppsNewActivity.class));
        overridePendingTransition(0, 0);
    }

    /**
     * Injects a Back key, which onKeyDown handles according to the current menu page.
     */
    public void callbackActivity() {
        actionKey(KeyEvent.KEYCODE_BACK);
    }

    /**
     * Each call starts a new thread that sends one key down and up through Instrumentation;
     * failures are printed.
     */
    public void actionKey(final int keyCode) {
        new Thread() {
            @Override
            public void run() {
                try {
                    //为了不在主线程里执行
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Set by the edit and add buttons and by "IMAGE_FILTER"; it keeps changeState from reopening
     * edit mode and makes onResume reopen it later.
     */
    boolean isBottom;

    private void initBottom() {
        shaderLayout = (FrameLayout) findViewById(R.id.shader_layout);
        // Tapping the dimmed shader closes edit mode.
        shaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditMode();
            }
        });

        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        editButton = findViewById(R.id.edit_button);
        addButton = findViewById(R.id.add_button);
        wallpaperButton = findViewById(R.id.wallpaper_button);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The edit screen receives the folder name and the white icon resource resolved by
                // name: icon "x" looks up "icon_x_white", and getIdentifier gives 0 when no such
                // drawable exists. The title stays hidden until request 30 returns.
                isBottom=true;
                exitEditMode();
                appsGridView.smoothScrollToPositionFromTop(0, 0);
                int resID = getResources().getIdentifier("icon_" + OfCacheManager.getCurrentFolder().icon + "_white", "drawable", getPackageName());
                Intent intent = new Intent(LxActivity.this, LxTestActivity.class);
                intent.putExtra("folderName", titleTextView.getText().toString());
                intent.putExtra("folderIcon", resID);
                startActivityForResult(intent, 30);
                titleTextView.setVisibility(View.INVISIBLE);

            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The add screen gets the folder's display name and this activity's local class
                // name as "receiver"; it opens with the all_app_show animation.
                isBottom=true;

                exitEditMode();
                Intent intent = new Intent(LxActivity.this, LxAddAppsNewActivity.class);
                intent.putExtra("title", OfCacheManager.getFolderName(OfCacheManager.getCurrentFolder()));
                intent.putExtra("receiver", getLocalClassName());
                startActivity(intent);
                overridePendingTransition(R.anim.all_app_show,0);

            }
        });
        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit mode is closed before wallpaper mode starts, so the bottom bar and shader
                // do not stay over the wallpaper grid.
                exitEditMode();
                changeState(STATE_WALLPAPER);
            }
        });
    }

    /**
     * TOUCHMODE_NONE holds while the edit bar is shown; exitEditMode puts back TOUCHMODE_FULLSCREEN.
     */
    private void gotoEditMode() {
        menu.setTouchModeAbove(LxSeekProductMenu.TOUCHMODE_NONE);
        ShaderAnim.showView(shaderLayout);
        BottomAnim.showView(bottomLayout, bottomLayout.getHeight(), 0);
    }

    /**
     * Brings back full-screen menu swiping that gotoEditMode turned off and slides the bar down by
     * its own height; calling it with edit mode already closed runs the same hide animations.
     */
    private void exitEditMode() {
        menu.setTouchModeAbove(LxSeekProductMenu.TOUCHMODE_FULLSCREEN);
        ShaderAnim.hideView(shaderLayout);
        BottomAnim.hideView(bottomLayout, 0, bottomLayout.getHeight());
    }

    private void initWallPaper() {


        // The floating action button opens the gallery-group window.
        wallpaperLayout = (FrameLayout) findViewById(R.id.wallpaper_layout);
        actionButton = (FloatingActionButton) findViewById(R.id.fab);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWindow();
            }
        });

        wallpaperGridView = (ScrollGridView) findViewById(R.id.wallpaper_grid);
        wallpaperAdapter = new WallpaperAdapter(getBaseContext());
        wallpaperGridView.setAdapter(wallpaperAdapter);

        ViewTreeObserver vto = wallpaperGridView.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (wallpaperMeasured) {
                    return;
                }
                wallpaperMeasured = true;

                // Uses the same two-icon-row formula as the app grid, based on the app grid's
                // height, so both grids share one top margin; wallpaperMeasured limits this to the
                // first layout.
                int appsGridViewHeight = appsGridView.getMeasuredHeight();

                int marginTop = appsGridViewHeight - AppUtils.dp2px(IconView.HEIGHT) * 2;

                wallpaperGridView.setMarginTop(marginTop);
                wallpaperAdapter.setMarginTop(marginTop);
                wallpaperAdapter.notifyDataSetChanged();
            }

        });
        wallpaperGridView.setOnScrollViewListener(new ScrollGridView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int x, int y) {

                updateScrollForWallpaper(x, y);

                // Only in wallpaper mode does the FAB react, and only after a 20 dp move since the
                // last toggle. At density 3 (60 px): oldY 0 and y 70 hides it and sets oldY to 70;
                // scrolling back to y 5 is 65 px up, so it shows again.
                if (showAnimFAB) {
                    if (oldY - y > AppUtils.dp2px(20)) {
                        Log.e("0209", "show for scroll");
                        FABAnim.getInstance().showView(actionButton, actionButton.getHeight(), 0);
                        oldY = y;
                    } else if (y - oldY > AppUtils.dp2px(20)) {
                        Log.e("0209", "hide for scroll");
                        FABAnim.getInstance().hideView(actionButton, 0, actionButton.getHeight());
                        oldY = y;
                    }

                }


            }
        });

        wallpaperGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Log.e("1103", "item click");
                // As in the app grid, the first three positions are header cells; tapping one
                // leaves wallpaper mode. MODE_DEFAULT lists bundled images and MODE_LOCAL lists
                // files from the gallery scan.
                if (position < 3) {
                    changeState(STATE_NORMAL);
                } else {
                    Log.e("1103", "有效");
                    position -= 3;
                    switch (wallpaperAdapter.getMode()) {
                        case WallpaperAdapter.MODE_DEFAULT:
                            filterImageForDefault((String) wallpaperAdapter.getItem(position));
                            break;
                        case WallpaperAdapter.MODE_LOCAL:
                            filterImageForLocal((String) wallpaperAdapter.getItem(position));
                            break;
                    }
                }
            }
        });

        wallpaperGridViewBG = (BlurImageView) findViewById(R.id.wallpaperGridViewBG);
        // The wallpaper grid background starts as the plain R.color.B resource.
        wallpaperGridViewBG.setImage(R.color.B);

    }

    static boolean showAnimFAB;

    /**
     * Same parallax as updateScroll but without the 20 dp offset, moving the wallpaper grid
     * background instead of the app grid's.
     */
    private void updateScrollForWallpaper(int x, int y) {
        //进行滚动
        coverImageView.scrollTo(0, y / 2);
        wallpaperGridViewBG.scrollTo(0, Math.min(0, y - appsGridView.MARGIN_TOP));
        includeView.scrollTo(0, y);
    }

    /**
     * The bitmap is passed through the static ImageFilterActivity._bitmap before the filter screen
     * starts, with "lock" false; loading errors are printed and no screen opens. The chosen result
     * comes back as the "IMAGE_FILTER" message.
     */
    private void filterImageForDefault(String res) {
        boolean lock = false;
        try {
            Bitmap image = PhotoCacheUtils.loadImage(res, true);

            ImageFilterActivity._bitmap = image;

            startActivity(new Intent(this, ImageFilterActivity.class).putExtra("lock", lock));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the gallery file at path and hands it over the same way as a bundled image.
     */
    private void filterImageForLocal(String path) {
        ImageFilterActivity._bitmap = ImageUtil.decodeBitmap(path);
        startActivity(new Intent(this, ImageFilterActivity.class).putExtra("lock", false));
    }

    /**
     * STATE is static and starts at STATE_INIT; only STATE_NORMAL and STATE_WALLPAPER are ever set
     * by changeState.
     */
    public static final int STATE_INIT = 0;
    public static final int STATE_NORMAL = 1;
    public static final int STATE_WALLPAPER = 2;
    private static int STATE = STATE_INIT;

    /**
     * STATE_NORMAL scrolls both grids to the top and hides the wallpaper layer, FAB and toolbar.
     * It then reopens edit mode unless isBottom is set or the bottom views do not exist yet.
     * STATE_WALLPAPER turns off menu swiping and slides those three views in; any other value does
     * nothing.
     */
    public void changeState(int state) {
        switch (state) {
            case STATE_NORMAL:
                STATE = STATE_NORMAL;
                showAnimFAB = false;
                appsGridView.smoothScrollToPositionFromTop(0, 0);
                wallpaperGridView.smoothScrollToPositionFromTop(0, 0);

                WallpaperAnim.hideView(wallpaperLayout, 0, wallpaperLayout.getHeight());
                FABAnim.getInstance().hideView(actionButton, 0, actionButton.getHeight());
                TitleAnim.hideView(mToolbar, 0, -mToolbar.getHeight());
                if (!isBottom && shaderLayout != null && bottomLayout != null) {
                    gotoEditMode();
                }


                break;
            case STATE_WALLPAPER:
                menu.setTouchModeAbove(LxSeekProductMenu.TOUCHMODE_NONE);
                STATE = STATE_WALLPAPER;
                showAnimFAB = true;
                appsGridView.smoothScrollToPositionFromTop(0, 0);
                wallpaperGridView.smoothScrollToPositionFromTop(0, 0);

                wallpaperLayout.setVisibility(View.VISIBLE);
                WallpaperAnim.showView(wallpaperLayout, wallpaperLayout.getHeight(), 0);
                FABAnim.getInstance().showView(actionButton, actionButton.getHeight(), 0);
                TitleAnim.showView(mToolbar, -mToolbar.getHeight(), 0);
                break;
        }
    }

    /**
     * The window is the screen width minus 64 dp wide; its height starts at 50 dp and doubles
     * until it reaches that width. At density 2 on a 720 px screen: width 592, height 100, 200,
     * 400, 800, so the window is 592 × 800 px and centred.
     */
    private void resetWindowSize() {

        //获取屏幕的宽和高
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels, screenHeight = dm.heightPixels;

        int layoutWidth = screenWidth - AppUtils.dp2px(64);
        int layoutHeight = layoutWidth;
        int itemHeight = AppUtils.dp2px(50);
        while (itemHeight < layoutHeight) {
            itemHeight += itemHeight;
        }
        layoutHeight = itemHeight;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        windowLayout.setLayoutParams(params);
    }

    private void showWindow() {

        // The window's views are found and sized on the first call only.
        if (windowLayout == null) {
            windowBg = (RelativeLayout) findViewById(R.id.windowBg);
            windowBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideWindow();
                }
            });
            windowLayout = (LinearLayout) findViewById(R.id.windowView);
            recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            DividerLine dividerLine=new DividerLine(LinearLayoutManager.VERTICAL);
            dividerLine.setSize(AppUtils.dp2px(0.2f));
            dividerLine.setColor(ContextCompat.getColor(this, R.color.divide));
            recyclerView.addItemDecoration(dividerLine);

            resetWindowSize();

        }

        // The adapter is rebuilt from the latest scan on each opening; while a scan is running the
        // previous adapter, or none, stays. Row 0 selects the bundled wallpapers and any other row
        // the gallery directory given by getKey.
        if (mScanOk) {
            windowAdapter = new WindowAdapter(this, mGroupMap);

            windowAdapter.setOnItemClickListener(new WindowAdapter.onItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    hideWindow();
                    if (position == 0) {
                        wallpaperAdapter.setMode(WallpaperAdapter.MODE_DEFAULT);
                    } else {
                        // Checked again because a rescan from onStart may have started since the
                        // adapter was built.
                        if (mScanOk) {
                            wallpaperAdapter.setDatas(mGroupMap.get(windowAdapter.getKey(position)));
                            wallpaperAdapter.setMode(WallpaperAdapter.MODE_LOCAL);
                        }
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
            recyclerView.setAdapter(windowAdapter);
        }

        WallpaperLayoutAnim.showLayout(actionButton, windowLayout, windowBg);
    }

    private void hideWindow() {

        // Hides the window and its background and brings back the FAB.
        WallpaperLayoutAnim.hideLayout(windowLayout, windowBg, actionButton);
    }

    /**
     * 遍历所有图片
     */
    private void scanImages() {
        // Scans only when WRITE_EXTERNAL_STORAGE is granted; otherwise mGroupMap keeps its last
        // contents.
        Log.e("0210", "scan: " + AppUtils.isAllowPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        if (AppUtils.isAllowPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs on a worker thread. The groups are built in a new map that SCAN_OK hands
                    // to the main thread, so no thread sees a half-built map; mScanOk is false
                    // meanwhile.
                    mScanOk = false;
                    HashMap<String, List<String>> groups = new HashMap<>();

                    Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver mContentResolver = getContentResolver();

                    // Queries JPEG and PNG images in ascending DATE_MODIFIED order, so each group
                    // lists its paths oldest first.
                    Cursor mCursor = mContentResolver.query(mImageUri, null,
                            MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                            new String[]{"image/jpeg", "image/png"},
                            MediaStore.Images.Media.DATE_MODIFIED);

                    if (mCursor != null) {
                        while (mCursor.moveToNext()) {
                            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            // Groups by the parent directory's name alone, so "/x/DCIM/a.jpg" and
                            // "/y/DCIM/b.jpg" share the group "DCIM"; a path already in its group
                            // is not added twice.
                            String parentName = new File(path).getParentFile().getName();

                            if (!groups.containsKey(parentName)) {
                                List<String> groupPaths = new ArrayList<>();
                                groupPaths.add(path);
                                groups.put(parentName, groupPaths);
                            } else {
                                List<String> groupPaths = groups.get(parentName);
                                if (groupPaths == null) {
                                    groupPaths = new ArrayList<>();
                                }
                                if (!groupPaths.contains(path)) {
                                    groupPaths.add(path);
                                }
                            }
                        }
                        // When the query returns no cursor, no SCAN_OK is sent and mScanOk stays
                        // false.
                        mMainHandler.obtainMessage(SCAN_OK, groups).sendToTarget();
                        mCursor.close();
                    }
                }
            }).start();
        }
    }

    private void initFolderTitle() {
        includeView = findViewById(R.id.title_layout);
        touchView = (LinearLayout) includeView.findViewById(R.id.touch_layout);
        titleTextView = (TextView) includeView.findViewById(R.id.titleTextView);
        iconImageView = (ImageView) includeView.findViewById(R.id.iconImageView);
    }

    /**
     * The icon is resolved by name as "icon_<icon>_white", the same lookup the edit button uses.
     */
    private void updateTitle() {
        titleTextView.setText(OfCacheManager.getFolderName(OfCacheManager.getCurrentFolder()));
        int resID = getResources().getIdentifier("icon_" + OfCacheManager.getCurrentFolder().icon + "_white", "drawable", getPackageName());
        iconImageView.setImageResource(resID);
    }

    // 消息处理的handler
    Handler mUiHandler = new Handler() {
        // Created on the main thread with the activity, so every MESSAGE forwarded here runs its
        // folder refresh on the main thread in arrival order.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_CHANGE_FOLDER:
                    messageChangeFolder(msg.arg1);
                    break;
                case HANDLE_CHANGE_FOLDER_VIEW:
                    messageChangeFolderView();
                    break;
                case HANDLE_INIT_FINISH:
                    initFinish();
                    break;
                case HANDLE_RESTART_FOR_HOME:
                    restartForHome();
                    break;
                case HANDLE_DRAG_FOLDER:
                    messageDragFolder();
                    break;
                case HANDLE_CHANGE_STYLE:
                    messageChangeFolderStyle();
                    break;
                case HANDLE_ADD_FOLDER:
                    messageAddFolder();
                    break;
                case HANDLE_DEL_FOLDER:
                    messageDelFolder();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // handler 标志
    private static final int HANDLE_CHANGE_FOLDER = 1;
    /**
     * what codes for mUiHandler; each matches one MESSAGE receiver in initMessage, with
     * HANDLE_RESTART_FOR_HOME queued directly by onCreate.
     */
    private static final int HANDLE_CHANGE_FOLDER_VIEW = 2;
    private static final int HANDLE_INIT_FINISH = 3;
    private static final int HANDLE_RESTART_FOR_HOME = 4;
    private static final int HANDLE_DRAG_FOLDER = 5;
    private static final int HANDLE_CHANGE_STYLE = 6;
    private static final int HANDLE_ADD_FOLDER = 7;
    private static final int HANDLE_DEL_FOLDER = 8;

    private void initMessage() {
        MESSAGE.receive(context, "changeFolder", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                // The folder index from the sender's bundle goes in arg1; messageChangeFolder
                // checks its range.
                Message message = mUiHandler.obtainMessage();
                message.what = HANDLE_CHANGE_FOLDER;
                message.arg1 = result.getInt("index");
                mUiHandler.sendMessage(message);
            }
        });

        MESSAGE.receive(context, "change_folder_view", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                Log.e("0224", "message for change folder view ~~~~~~~~~~~~~~~~");
                mUiHandler.sendEmptyMessage(HANDLE_CHANGE_FOLDER_VIEW);
            }
        });

        MESSAGE.receive(context, "init_finish", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                mUiHandler.sendEmptyMessage(HANDLE_INIT_FINISH);
            }
        });

        MESSAGE.receive(context, "add_folder", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                mUiHandler.sendEmptyMessage(HANDLE_ADD_FOLDER);
            }
        });

        MESSAGE.receive(context, "del_folder", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                mUiHandler.sendEmptyMessage(HANDLE_DEL_FOLDER);
            }
        });

        // Unlike the others, this runs directly in the callback rather than through mUiHandler.
        // SelectAppActivity's bundle carries the picked packages, which go into the current
        // folder; LxAddAppsNewActivity sends none, having added its picks already.
        MESSAGE.receive(context, "add_app", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                // 进行添加
                if (result != null) {
                    // Every app in the model whose package is in the bundle's "appIDs" list joins
                    // the current folder, in the model's order.
                    for (AppInfo app : LauncherAppState.getInstance().getModel().mBgAllAppsList.data) {
                        if (result.getStringArrayList("appIDs").contains(app.componentName.getPackageName()))
                            OfCacheManager.addAppForCurrentFolder(app);
                    }
                }
                // Saves and rebinds the grid, then reloads the folder lists so their counts match.
                appsAdapter.setHeaderMode(false);
                OfCacheManager.saveFolderInfo();
                refreshData();
                loadSetting();
            }
        });

        MESSAGE.receive(context, "folders", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                mUiHandler.sendEmptyMessage(HANDLE_DRAG_FOLDER);
            }
        });

        MESSAGE.receive(context, "change_style", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                mUiHandler.sendEmptyMessage(HANDLE_CHANGE_STYLE);
            }
        });

        MESSAGE.receive(context, "scroll", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                Log.e("1101", "scroll !!!");
                // Moves the title, cover and background to the scrollY the sender reports.
                updateScroll(0, result.getInt("scrollY"));
            }
        });

        MESSAGE.receive(context, "widgets", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                Log.e("1118", "receive");
                // Reloads both the widget page and the widget settings list from the saved config.
                pluginAdapter.reloadData();
                reloadData();
            }
        });

        MESSAGE.receive(context, "IMAGE_FILTER", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {

                // Setting isBottom keeps changeState from reopening edit mode now, and onResume
                // reopens it 500 ms later. The new cover path is built from the current folder's
                // id, for example id 3 gives "wallpapers/myselfwallpaper3.jpg"; it is stored as
                // userCoverImage and saved, then every view that shows the cover is refreshed.
                isBottom=true;

                oldY = 0;
                changeState(STATE_NORMAL);
                try {
                    String id = "myselfwallpaper" + OfCacheManager.getCurrentFolder().id;
                    String path = "wallpapers/" + id + ".jpg";
                    ImageUtil.createImageCache(true, null, path);

                    OfCacheManager.getCurrentFolder().userCoverImage = path;
                    OfCacheManager.saveFolderInfo();
                    updateCover();
                    loadSetting();
                    changePluginCover();
                    refreshSideBar();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        MESSAGE.receive(context, "open_menu", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                // Opens menu page 1 and scrolls the widget list to its last item.
                menu.showLeftMenu(1, true);
                pluginListView.setSelection(pluginAdapter.getCount() - 1);
            }
        });
        MESSAGE.receive(context, "close_menu", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                menu.showLeftMenu(0, true);
            }
        });
        MESSAGE.receive(context, "show_guid_gesture", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                // Returns to page 0 first and shows the guidance 100 ms later.
                menu.showLeftMenu(0, true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GuidanceManager.showGuidance(LxActivity.this);
                    }

                }, 100);
            }
        });
        MESSAGE.receive(context, "show_guid_operation", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                menu.showLeftMenu(0, true);
                checkGuidance();
            }
        });
        MESSAGE.receive(context, "show_guid_operation_again", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                // Only the sure button restarts the guidance; cancel just closes the dialog.
                CustomDialog centerDialog = new CustomDialog(LxActivity.this, R.layout.dialog_guid,
                        new int[]{R.id.dialog_cancel, R.id.dialog_sure});
                centerDialog.setOnCenterItemClickListener(new CustomDialog.OnCenterItemClickListener() {
                    @Override
                    public void OnCenterItemClick(CustomDialog dialog, View view) {
                        switch (view.getId()) {
                            case R.id.dialog_sure:
                                GuidanceManager.showGuidance(LxActivity.this);
                                break;
                        }
                    }

                });
                centerDialog.getWindow().setDimAmount(0.4f);
                centerDialog.show();
            }
        });
        MESSAGE.receive(context, "change_gestures", null, new CALLBACK<Bundle>() {
            @Override
            public void run(boolean isError, Bundle result) {
                // A gesture change swaps the side layouts, so every side page's views are looked
                // up again in the same order as in initMenu before the data is refreshed.
                menu.showLeftMenu(0, true);
                initMenuLeftAndRight();
                initFoldersChoice();
                initFoldersSetting();
                initPluginShow();
                initPluginSetting();
                messageChangeFolderView();
                initFinish();
            }
        });
    }

    /**
     * Scans all folders, not only the current one, and returns false as soon as a folder that is
     * shown (not hidden, and not system unless "system" is set) has apps. With one hidden folder
     * holding apps and one visible empty folder it returns true.
     */
    public static boolean currentFolderIsEmpty(){
        boolean showSystem = JSON.parse(CONFIG.get("folders_setting")).optBoolean("system");
        List<AllFoldersItem> folders = OfCacheManager.getAllFolders();
        boolean empty = true;

        for (int i = 0; i < folders.size(); i++) {
            if (!folders.get(i).isHidden && (!folders.get(i).isSystem || showSystem)) {
                if(folders.get(i).localAppIds.size() > 0)
                    return false;
            }
        }

        return empty;
    }


    /**
     * A folder counts as empty when it is hidden in the simple view, when it is a system folder
     * while system folders are off, or when it has no apps; hidden folders count as non-empty in
     * the normal view.
     */
    public static boolean isEmpty(AllFoldersItem item, boolean isSimple){
        boolean showSystem = JSON.parse(CONFIG.get("folders_setting")).optBoolean("system");
        List<AllFoldersItem> folders = OfCacheManager.getAllFolders();
        if(isSimple && item.isHidden)
            return true;
        if(item.isSystem && !showSystem)
            return true;
        if(item.localAppIds.size() <= 0)
            return true;
        return false;
    }



    private void messageChangeFolder(int currentIndex) {

        // Out-of-range indexes are only logged. Otherwise the index becomes current and every view
        // is refreshed, the menu returns to page 0 after 100 ms, and edit mode closes.
        if (currentIndex >= 0 && currentIndex < OfCacheManager.getAllFolders().size()) {
            OfCacheManager.mCurrentFolderIndex = currentIndex;
            OfCacheManager.cleanFolder();
            changeFolder();
            Log.e("0224", "message change ~~~");

            loadSetting();
            changePluginCover();
            refreshSideBar();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    menu.showLeftMenu(0, true);
                }
            }, 100);

            mFolderSettingAdapter.setDatas(OfCacheManager.getAllFolders());

            exitEditMode();

            // More than 6 apps plays the title jump and the one-time jump guidance; for example 7
            // apps plays it and 6 does not. With 6 or fewer, the folder with id "1" gets the
            // one-time home guidance.
            if(OfCacheManager.getCurrentFolder().localAppIds.size() > 6){
                JumpAnim.jumpView(includeView, -AppUtils.dp2px(30), 0);
                showGuidanceForJump();
            } else {
                if(OfCacheManager.equalsId("1",OfCacheManager.getCurrentFolder()))
                    showGuidanceForHome();
            }
        } else {
            Log.e("ggggg", "error for messageChangeFolder ：当前 index 传入有误");
        }
    }

    /**
     * Refreshes everything that depends on folder contents, including the wallpaper adapter.
     */
    private void messageChangeFolderView(){
        loadSetting();
        changePluginCover();
        changeFolder();
        mFolderSettingAdapter.setDatas(OfCacheManager.getAllFolders());
        refreshSideBar();
        // The scan sends this after adding the folders' covers to the wallpaper caches.
        wallpaperAdapter.notifyDataSetChanged();
    }

    /**
     * Runs after "init_finish", re-reading the widget config and calling initSideBar again so the
     * "setting" config is reloaded too.
     */
    private void initFinish() {
        Log.e("0224", "init finish ~~~");
        loadSetting();
        changeFolder();
        pluginAdapter.reloadData();
        changePluginCover();
        reloadData();
        initSideBar();
    }

    /**
     * Queued from onCreate when the load screen is skipped; it refreshes lists, widgets and
     * sidebars but leaves the current folder and the "setting" config as init() set them.
     */
    private void restartForHome() {
        loadSetting();
        pluginAdapter.reloadData();
        changePluginCover();
        reloadData();
        refreshSideBar();
    }

    /**
     * Sent as "folders" after reordering or flag changes; refreshes the folder lists without
     * reading the view type again.
     */
    private void messageDragFolder() {
        mFolderSettingAdapter.setDatas(OfCacheManager.getAllFolders());
        refreshSideBar();
        if (folderview_type != null) {
            switch (folderview_type) {
                case normal:
                    normalListView.setVisibility(View.VISIBLE);
                    simpleListView.setVisibility(View.GONE);
                    normalListView.fillData();
                    break;
                case simple:
                    normalListView.setVisibility(View.GONE);
                    simpleListView.setVisibility(View.VISIBLE);
                    simpleListView.fillData();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Rereads the view type and switches the visible list; the current folder and grid are left
     * alone.
     */
    private void messageChangeFolderStyle(){
        JSONObject folders_setting = JSON.parse(CONFIG.get("folders_setting"));
        if (folders_setting != null) {
            int folders_setting_view = folders_setting.optInt("view");
            folderview_type = FolderviewType.values()[folders_setting_view];
        }

        if (folderview_type != null) {
            switch (folderview_type) {
                case normal:
                    normalListView.setVisibility(View.VISIBLE);
                    simpleListView.setVisibility(View.GONE);
                    normalListView.fillData();
                    break;
                case simple:
                    normalListView.setVisibility(View.GONE);
                    simpleListView.setVisibility(View.VISIBLE);
                    simpleListView.fillData();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Set 100 ms after a new folder's page is opened; optionForChangePage consumes it when that
     * scroll completes, reloading the folder settings and keeping swiping off.
     */
    private static boolean mAddFolder;

    /**
     * Refills the visible list and selects its last row so the new folder is in view, then opens
     * the folder page.
     */
    private void messageAddFolder() {
        switch (folderview_type) {
            case normal:
                normalListView.fillData();
                normalListView.setSelection(normalListView.getAdapter().getCount() - 1);
                break;
            case simple:
                simpleListView.fillData();
                simpleListView.setSelection(simpleListView.getAdapter().getCount() - 1);
                break;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                menu.showLeftMenu(SHOW_FOLDER, true);
                mAddFolder = true;
            }
        }, 100);
    }

    private void messageDelFolder() {
        // Refills whichever list is visible after a folder is deleted.
        switch (folderview_type) {
            case normal:
                normalListView.fillData();
                break;
            case simple:
                simpleListView.fillData();
                break;
        }
    }

    /**
     * Passes the side state straight to the menu.
     */
    public void changeMenuState(boolean isLeft) {
        menu.setNowState(isLeft);
    }

    /**
     * Exposes the menu's current horizontal offset to other screens.
     */
    public float getScrollX() {
        return menu.getCurrentScrollX();
    }

    /**
     * Scrolls the menu to the negated x, so a positive x moves it left of the origin.
     */
    public void removePage(int x) {
        Log.e("1226", "scrollX: " + (-x));
        menu.scrollTo(-x, 0);
    }

    /**
     * Animates the menu to the given page.
     */
    public void locationPage(int changePage){
        menu.showLeftMenu(changePage, true);
    }

    //-------------------------------------------  Permission  ------------------------------------------

    private PermissionsChecker mPermissionsChecker;

    //--------------------------------------------------------------------------------------------------

    //---------------------- Side Bar -------------------------

    NewFolderSideBar sideBar_Left;
    /**
     * Created by initSideBar; the drag callbacks and changeLeftSideBarShow/changeRightSideBarShow
     * use them, so they must exist before a drag starts.
     */
    NewFolderSideBar sideBar_Right;

    /**
     * Both sidebars are the screen width minus 45.5 dp; at density 2 on a 1080 px screen that is
     * 1080 − 91 = 989 px. The "setting" config is read here as well.
     */
    private void initSideBar(){
        sideBar_Left = (NewFolderSideBar) findViewById(R.id.sideBar_Left);
        sideBar_Right = (NewFolderSideBar) findViewById(R.id.sideBar_Right);


        //获取屏幕的宽和高
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sideBar_Left.getLayoutParams();
        params.width = screenWidth-AppUtils.dp2px(45.5f);
        sideBar_Left.setLayoutParams(params);


        FrameLayout.LayoutParams rParams = (FrameLayout.LayoutParams) sideBar_Right.getLayoutParams();
        rParams.width = screenWidth-AppUtils.dp2px(45.5f);
        sideBar_Right.setLayoutParams(rParams);

        setting = JSON.parse(CONFIG.get("setting"));
    }

    private void refreshSideBar(){
        // The null checks allow refreshes to arrive before initSideBar has run.
        if (sideBar_Left != null) {
            sideBar_Left.refreshDatas();
        }
        if (sideBar_Right != null) {
            sideBar_Right.refreshDatas();
        }

    }

    /**
     * The sidebar's mode flag makes repeated calls no-ops. afterDrop picks the move animation
     * (after a drop) over the cancel animation. The "for_right" variants apply when folders sit on
     * the right, that is SHOW_FOLDER 1.
     */
    private void changeLeftSideBarShow(boolean mode, boolean afterDrop){
        // Showing runs only when the mode flag is off and the bar is not visible; it makes the bar
        // visible, plays the show animation and dims the screen. Hiding keeps the bar visible
        // until its animation ends, then makes it invisible and clears the animation so nothing is
        // left applied.
        if(mode){
            if(!sideBar_Left.mode) {

                sideBar_Left.mode = true;
                if(sideBar_Left.getVisibility()!=View.VISIBLE){
                    sideBar_Left.setVisibility(View.VISIBLE);

                    Animation leftSideBarShow = AnimationUtils.loadAnimation(this, R.anim.left_sidebar_show);
                    if (SHOW_FOLDER == 1) {
                        leftSideBarShow = AnimationUtils.loadAnimation(this, R.anim.left_sidebar_show_for_right);
                    }
                    sideBar_Left.startAnimation(leftSideBarShow);

                    leftSideBarShow.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    ShaderAnim.showView(shaderLayout);
                }
            }
        } else {
            if(sideBar_Left.mode) {

                sideBar_Left.mode = false;
                if(sideBar_Left.getVisibility()!=View.INVISIBLE){
                    Animation leftHideBarShow;

                    if (afterDrop) {
                        leftHideBarShow = AnimationUtils.loadAnimation(this, R.anim.left_sidebar_hide_move);
                        if (SHOW_FOLDER == 1) {
                            leftHideBarShow = AnimationUtils.loadAnimation(this, R.anim.left_sidebar_hide_move_for_right);
                        }
                    } else {
                        leftHideBarShow = AnimationUtils.loadAnimation(this, R.anim.left_sidebar_hide_cancel);
                        if (SHOW_FOLDER == 1) {
                            leftHideBarShow = AnimationUtils.loadAnimation(this, R.anim.left_sidebar_hide_cancel_for_right);
                        }
                    }
                    sideBar_Left.startAnimation(leftHideBarShow);

                    leftHideBarShow.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            sideBar_Left.setVisibility(View.INVISIBLE);
                            sideBar_Left.clearAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    ShaderAnim.hideView(shaderLayout);
                }
            }
        }
    }

    /**
     * Mirrors changeLeftSideBarShow for the right sidebar, with the same mode flag and the same
     * choice of move or cancel animations.
     */
    private void changeRightSideBarShow(boolean mode, boolean afterDrop){
        if(mode){
            if(!sideBar_Right.mode) {
                sideBar_Right.mode = true;
                if(sideBar_Right.getVisibility()!=View.VISIBLE){
                    sideBar_Right.setVisibility(View.VISIBLE);

                    Animation rightSideBarShow = AnimationUtils.loadAnimation(this, R.anim.right_sidebar_show);
                    if (SHOW_FOLDER == 1) {
                        rightSideBarShow = AnimationUtils.loadAnimation(this, R.anim.right_sidebar_show_for_right);
                    }
                    sideBar_Right.startAnimation(rightSideBarShow);

                    rightSideBarShow.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                    ShaderAnim.showView(shaderLayout);
                }
            }
        } else {
            if(sideBar_Right.mode) {
                sideBar_Right.mode = false;
                if(sideBar_Right.getVisibility()!=View.INVISIBLE){
                    Animation rightHideBarShow;

                    if (afterDrop) {
                        rightHideBarShow = AnimationUtils.loadAnimation(this, R.anim.right_sidebar_hide_move);
                        if (SHOW_FOLDER == 1) {
                            rightHideBarShow = AnimationUtils.loadAnimation(this, R.anim.right_sidebar_hide_move_for_right);
                        }
                    } else {
                        rightHideBarShow = AnimationUtils.loadAnimation(this, R.anim.right_sidebar_hide_cancel);
                        if (SHOW_FOLDER == 1) {
                            rightHideBarShow = AnimationUtils.loadAnimation(this, R.anim.right_sidebar_hide_cancel_for_right);
                        }
                    }
                    sideBar_Right.startAnimation(rightHideBarShow);
                    rightHideBarShow.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            sideBar_Right.setVisibility(View.INVISIBLE);
                            sideBar_Right.clearAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                    ShaderAnim.hideView(shaderLayout);
                }
            }
        }
    }

    /**
     * The drop x is converted to the sidebar's own coordinates by subtracting its left edge; y is
     * used as given. A miss on the folder rows or an invalid app index closes both bars with the
     * cancel animation; a hit closes them with the move animation, moves the app at appIndex to
     * the folder row, and broadcasts "change_folder_view".
     */
    void removeAppForSideBar(NewFolderSideBar sideBar, int appIndex, float x, float y){
        AppInfo appInfo;
        int folderIndex = sideBar.pointToPosition((int)(x-sideBar.getLeft()),(int)y);
        if(folderIndex<0){
            changeLeftSideBarShow(false, false);
            changeRightSideBarShow(false,false);
        } else {
            if (appIndex < 0) {
                changeLeftSideBarShow(false, false);
                changeRightSideBarShow(false,false);
            } else {
                appInfo = appsAdapter.getData().get(appIndex);

                changeLeftSideBarShow(false, true);
                changeRightSideBarShow(false,true);

                OfCacheManager.removeAppToIndex(folderIndex, appInfo);
                MESSAGE.send("change_folder_view", null, null);
            }
        }
    }

    //-------------------- 桌面模拟 --------------------------

    private void clearAllLauncher(){
        // Enables the MockupLauncher component only while the HOME intent is sent, then returns it
        // to the state declared in the manifest.
        PackageManager pm = this.getPackageManager();
        ComponentName mockupComponent = new ComponentName("fenveto.onefinger.androidfree", "fenveto.onefinger.androidfree.newmain.MockupLauncher");
        pm.setComponentEnabledSetting(mockupComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(startMain);

        pm.setComponentEnabledSetting(mockupComponent, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
    }

    private void cleanAllLauncher() {
        PackageManager pm = this.getPackageManager();
        ComponentName alias1 = new ComponentName("fenveto.onefinger.androidfree", "fenveto.onefinger.androidfree.LauncherAlias1");
        ComponentName alias2 = new ComponentName("fenveto.onefinger.androidfree", "fenveto.onefinger.androidfree.LauncherAlias2");

        // Uses the platform constants ENABLED = 1 and DISABLED = 2, so "3 - alias1State" always
        // gives the opposite state. After the call exactly one alias is enabled and the two swap on
        // every call. A component in the default state counts as not disabled, so alias1 becomes
        // disabled and alias2 enabled.
        int alias1State = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        if (pm.getComponentEnabledSetting(alias1) == alias1State) {
            alias1State = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        }

        pm.setComponentEnabledSetting(alias1, alias1State, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(alias2, 3 - alias1State, PackageManager.DONT_KILL_APP);
    }

    /**
     * Resolves the default HOME activity; the result is null when the resolution lands in the
     * system package "android", as it does when no default home has been chosen.
     */
    public static String getLauncherPackageName(Context context) {
        // 获取默认的Launcher设置
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        final ResolveInfo res = context.getPackageManager().resolveActivity(intent, 0);
        if (res.activityInfo == null) {
            return null;
        }
        if (res.activityInfo != null && !res.activityInfo.packageName.equals("android")) {
            return res.activityInfo.packageName;
        } else {
            return null;
        }
    }

    //-------------------------------

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press, with repeat count 0, is handled here and consumed. On pages 0
        // and 3 it closes the first of edit bar, gallery window or wallpaper mode that is open,
        // and does nothing if none is. Pages 1 and 4 go to page 0, page 2 to -1 and page 5 to 1;
        // other pages and keys fall to the default handling.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            switch (menu.getCurrentPage()) {
                case 0:
                case 3:
                    Log.e("1116", "主页");
                    if (bottomLayout != null && bottomLayout.getVisibility() == View.VISIBLE) {
                        exitEditMode();
                    } else if (windowLayout != null && windowLayout.getVisibility() == View.VISIBLE) {
                        hideWindow();
                    } else {
                        switch (STATE) {
                            case STATE_WALLPAPER:
                                changeState(STATE_NORMAL);
                                break;
                        }
                    }
                    break;
                case 1:
                    Log.e("1116", "左一");
                    menu.showLeftMenu(0, true);
                    break;
                case 2:
                    Log.e("1116", "左二");
                    menu.showLeftMenu(-1, true);
                    break;
                case 4:
                    Log.e("1116", "右一");
                    menu.showLeftMenu(0, true);
                    break;
                case 5:
                    Log.e("1116", "右二");
                    menu.showLeftMenu(1, true);
                    break;


                default:

                    result = super.onKeyDown(keyCode, event);
                    break;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    //------------------- 手势 --------------------------------

    public void longPress() {
        // Public entry to edit mode for gesture handlers outside this activity.
        gotoEditMode();
    }

    // ------------------- 新手引导 -------------------

    public void checkGuidance(){
        // Opens the guidance screen without a transition.
        Intent intent = new Intent(this, GuidanceActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * The first-run dialog appears only when the widget list is scrolled to its very end: the last
     * item must be visible with its bottom flush against the list's height.
     */
    private void showGuidanceForInit(){
        pluginListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // firstVisibleItem:当前能看见的第一个Item的索引值
            // visibleItemCount：当前能看见的列表项个数（小半个也算）
            // totalItemCount：列表项总数
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (visibleItemCount + firstVisibleItem == totalItemCount) {
                    // firstVisibleItem + visibleItemCount equals totalItemCount here, so this
                    // child index is the last visible row: for 10 items with first 6 and 4
                    // visible, child 3.
                    View lastVisibleItemView = pluginListView.getChildAt(totalItemCount - firstVisibleItem - 1);
                    if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == view.getHeight()) {
                        showGuidForInit();
                    }
                }

            }
        });
    }

    /**
     * Runs once, because "isGuidance" is set after showing. popY is half the screen height minus
     * 260 dp, for example 960 − 780 = 180 px on a 1920 px screen at density 3; both buttons remove
     * the scroll listener, and "got" also opens the features screen.
     */
    private void showGuidForInit(){
        if(CONFIG.get(LxActivity.this, "isGuidance") == null) {
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            int popY = metric.heightPixels / 2;
            popY -= AppUtils.dp2px(260);
            Log.e("0227", "popY: " + popY);
            GuidanceDialog guidanceDialog = new GuidanceDialog(LxActivity.this, R.layout.dialog_guid_init,
                    new int[]{R.id.got, R.id.setting});
            guidanceDialog.setOnCenterItemClickListener(new GuidanceDialog.OnCenterItemClickListener() {
                @Override
                public void OnCenterItemClick(GuidanceDialog dialog, View view) {
                    switch (view.getId()) {
                        case R.id.got:
                            pluginListView.setOnScrollListener(null);
                            LxActivity.this.startActivity(new Intent(LxActivity.this, FeaturesActivity.class));
                            break;
                        case R.id.setting:
                            pluginListView.setOnScrollListener(null);
                            break;
                        default:
                            break;
                    }
                }
            });
            guidanceDialog.setProperty(0, popY);
            guidanceDialog.getWindow().setDimAmount(0.4f);
            guidanceDialog.show();
            CONFIG.set(LxActivity.this, "isGuidance", true);
        }
    }

    private void showGuidanceForHome(){
        // The "homeGuidance" key is set before the screen opens, so the home guidance (style 0)
        // shows at most once.
        if(CONFIG.get(LxActivity.this, "homeGuidance") == null) {
            CONFIG.set(LxActivity.this, "homeGuidance", true);
            Intent intent = new Intent(LxActivity.this, GuidanceHomeActivity.class);
            intent.putExtra("style", 0);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    private void showGuidanceForJump(){
        // As with the home guidance, "jumpGuidance" limits the jump guidance (style 1) to one
        // showing.
        if(CONFIG.get(LxActivity.this, "jumpGuidance") == null) {
            CONFIG.set(LxActivity.this, "jumpGuidance", true);
            Intent intent = new Intent(LxActivity.this, GuidanceHomeActivity.class);
            intent.putExtra("style", 1);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Shown after the load screen while "data_refresh" is "true"; the setting button writes
     * "false", so later loads skip it.
     */
    private void showGuidForData(){
        GuidanceDataDialog guidanceDialog = new GuidanceDataDialog(LxActivity.this, R.layout.dialog_guid_data,
                new int[]{R.id.setting});
        guidanceDialog.setOnCenterItemClickListener(new GuidanceDataDialog.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(GuidanceDataDialog dialog, View view) {
                switch (view.getId()) {
                    case R.id.setting:
                        CONFIG.set(LxActivity.this, "data_refresh", "false");
                        break;
                    default:
                        break;
                }
            }
        });
        guidanceDialog.setProperty(0, 0);
        guidanceDialog.getWindow().setDimAmount(0.4f);
        guidanceDialog.show();
    }
}
