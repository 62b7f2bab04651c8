/*
 * Splash activity that runs two paths at once and leaves once both are done. First, a worker
 * thread started in onCreate seeds CONFIG from bundled assets on first install, checks the
 * wallpaper copies in the photo cache and on external storage, and asks for permissions. Second,
 * each time the window gains focus, an intro animation runs, and the end of the intro image's
 * animation starts an endless pulse. Both paths end by calling jumpActivity, which shares the
 * volatile canJump flag. The second caller waits for MainApplication.iconDone, pauses the pulse,
 * returns result 18 with the install extra and finishes.
 */
package fenveto.onefinger.androidfree.prepare;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.List;
import java.util.Locale;

import fenveto.onefinger.androidfree.MainApplication;
import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.ASSET;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.newmain.permission.PermissionsChecker;
import fenveto.onefinger.androidfree.util.AddFolderHelper;
import fenveto.onefinger.androidfree.util.AppUtils;
import fenveto.onefinger.androidfree.util.ImageUtil;
import fenveto.onefinger.androidfree.util.OfCacheHomeManager;
import fenveto.onefinger.androidfree.util.OfCacheManager;
import fenveto.onefinger.androidfree.util.OfCacheRecordManager;
import fenveto.onefinger.androidfree.util.PhotoCacheUtils;
import fenveto.onefinger.androidfree.util.SDCardUtil;
import fenveto.onefinger.androidfree.widget.ToastUtils;
import fenveto.onefinger.androidfree.widget.drag.ACache;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewLoadActivity extends AppCompatActivity {
    /**
     * Checked only by copyWallpapers, which mirrors the wallpaper cache to external storage only
     * when this permission is already granted.
     */
    static final String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set to true only in a launch where installLx ran; it goes back to the caller as the
     * "install" extra.
     */
    private boolean install = false;
    /**
     * Replaced on the worker thread by the default Locale's language; "zh" picks the *_zh asset
     * lists, and any other value picks the English ones.
     */
    private String language = "zh";
    private FrameLayout bgLayout;
    private RelativeLayout coverLayout;
    private ImageView loadImage;
    private ProgressBar loadProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so that the window and the inflated views
        // use this theme.
        setTheme(R.style.MyTheme);
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_load_new);

        initView();

        // initData does asset parsing and file copying off the main thread; when it finishes, it
        // becomes one of the two callers of jumpActivity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }).start();
    }

    private void initView() {
        bgLayout = (FrameLayout) findViewById(R.id.bg_layout);
        coverLayout = (RelativeLayout) findViewById(R.id.cover_layout);
        loadImage = (ImageView) findViewById(R.id.load_image);
        loadProgress = (ProgressBar) findViewById(R.id.load_progress);
    }

    /**
     * Three animator groups start together and all last 2600 ms: the cover fades in, the
     * background zooms from 1 to 1.2, and the logo grows from 0.8 to 1.2. The logo alpha keyframes
     * 0, 0.1 and 1 are evenly spaced, so at 1300 ms it is only at 0.1 and brightens mostly in the
     * second half.
     */
    private void startAnim() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(coverLayout, "alpha", 0f, 1f);
        anim.setDuration(2600);//设置动画时间
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                coverLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        anim.start();

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(bgLayout, View.SCALE_X, 1f, 1.2f);
        animatorX.setDuration(2600);//设置动画时间
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(bgLayout, View.SCALE_Y, 1f, 1.2f);
        animatorY.setDuration(2600);//设置动画时间
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.start();

        ObjectAnimator imageAnimatorX = ObjectAnimator.ofFloat(loadImage, View.SCALE_X, 0.8f, 1.2f);
        imageAnimatorX.setDuration(2600);//设置动画时间
        ObjectAnimator imageAnimatorY = ObjectAnimator.ofFloat(loadImage, View.SCALE_Y, 0.8f, 1.2f);
        imageAnimatorY.setDuration(2600);//设置动画时间
        ObjectAnimator imageAlphaAnim = ObjectAnimator.ofFloat(loadImage, "alpha", 0f, 0.1f, 1f);
        imageAlphaAnim.setDuration(2600);
        AnimatorSet imageAnimatorSet = new AnimatorSet();
        imageAnimatorSet.playTogether(imageAnimatorX, imageAnimatorY, imageAlphaAnim);
        imageAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                Log.e("1130", "1 start ~~~");
                loadImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Log.e("1130", "1 end ~~~");
                Log.e("0216", "jump for animation end");
                jumpActivity();

                // Only while the activity stays: once jumpActivity has finished it, nothing would
                // pause the endless pulse.
                if (!isFinishing()) {
                    startLoadAnim();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        imageAnimatorSet.start();
    }

    /**
     * Pulses the logo from 1.2 to 1.5 and back, 3500 ms each way, with no end. It starts at 1.2,
     * where the intro left the logo, so the size does not jump.
     */
    private void startLoadAnim() {
        ObjectAnimator imageAnimatorX = ObjectAnimator.ofFloat(loadImage, View.SCALE_X, 1.2f, 1.5f);
        imageAnimatorX.setDuration(3500);//设置动画时间
        imageAnimatorX.setRepeatMode(ValueAnimator.REVERSE);//循环模式
        imageAnimatorX.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator imageAnimatorY = ObjectAnimator.ofFloat(loadImage, View.SCALE_Y, 1.2f, 1.5f);
        imageAnimatorY.setDuration(3500);//设置动画时间
        imageAnimatorY.setRepeatMode(ValueAnimator.REVERSE);//循环模式
        imageAnimatorY.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(imageAnimatorX, imageAnimatorY);
        animatorSet.start();
    }

    /**
     * Holds only the pulse set; it is written on the main thread and is read there through
     * runOnUiThread in jumpActivity.
     */
    AnimatorSet animatorSet;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.e("1130", "focus: " + hasFocus);
        if (hasFocus) {
            startAnim();
        }
    }

    /**
     * The order matters: the two reset blocks clear "install" before it is tested below, so either
     * reset leads to installLx running in the same launch.
     */
    private void initData() {
        language = Locale.getDefault().getLanguage();
        CONFIG.set("language", language);

        // When there are no recorded apps, ACache is cleared and install is reset; data_refresh is
        // set only if an install had happened before.
        List<String> hideApps = OfCacheRecordManager.getRecordAppList();
        if (hideApps == null || hideApps.size() == 0) {
            if (CONFIG.get(this, "install") != null) {
                CONFIG.set(this, "data_refresh", "true");
            }
            ACache.get(MainApplication.getInstance()).clear();
            CONFIG.set(this, "install", null);
        }

        // A one-time reset: the first launch without the isClear2 flag clears ACache and forces a
        // reinstall, and then records the flag.
        if (CONFIG.get(this, "isClear2") == null) {
            ACache.get(MainApplication.getInstance()).clear();
            CONFIG.set(this, "install", null);
            CONFIG.set(this, "isClear2", true);
        }

        // A one-time reload of the widget lists, matching the widget part of parseWidget; on a
        // fresh install both of them run.
        if (CONFIG.get(this, "updateWidgetForAD") == null) {
            JSONArray widgets = ASSET.loadJSONs("widgets.json");
            CONFIG.set(this, "widgets_en", widgets);
            JSONArray widgets_zh = ASSET.loadJSONs("widgets_zh.json");
            CONFIG.set(this, "widgets_zh", widgets_zh);
            if (!"zh".equalsIgnoreCase(language)) {
                CONFIG.set(this, "widgets", widgets);
            } else {
                CONFIG.set(this, "widgets", widgets_zh);
            }
            CONFIG.set(this, "updateWidgetForAD", true);
        }

        if (CONFIG.get(this, "install") == null) {
            installLx();
            install = true;
            CONFIG.set(this, "install", true);
        }
        // With no mirror flag, only the app cache is verified before the mirror copy is tried;
        // with the flag, the copies on external storage are checked against the cache.
        // checkWallpapers may clear the flag, so the next launch takes the first branch.
        if (CONFIG.get(this, "wallpaper_sdcard") == null) {
            checkWallpapersCache();
            copyWallpapers();
        } else {
            checkWallpapers();
        }
        MESSAGE.send("init_finish", null, null);
        // This runs after copyWallpapers, so on a first launch without storage permission nothing
        // is mirrored; wallpaper_sdcard stays null and the next launch tries again.
        getJurisdiction();
        jumpActivity();
        Log.e("0216", "jump for init data");
    }

    /**
     * initCache comes first because createWallpapers reads OfCacheManager.getAllFolders; the logs
     * give the elapsed milliseconds after each step.
     */
    private void installLx() {
        long startTime = System.currentTimeMillis();
        OfCacheManager.initCache();

        Log.e("1201", "1 -- time: " + (System.currentTimeMillis() - startTime));

        createWallpapers();

        Log.e("1201", "2 -- time: " + (System.currentTimeMillis() - startTime));

        parseWidget();

        Log.e("1201", "3 -- time: " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Makes sure the wallpapers folder exists, then copies each folder's default coverImage asset,
     * and the new-folder cover, into the photo cache and builds the image cache for each. The
     * Error thrown when mkdir fails is not caught in initData; mkdir creates only the last path
     * level.
     */
    private void createWallpapers() {
        File fsoSdcardFolder;
        fsoSdcardFolder = SDCardUtil.photos("wallpapers");
        if (!SDCardUtil.exists(fsoSdcardFolder.getPath())) {
            if (!fsoSdcardFolder.mkdir()) {
                throw new Error("[FSO]" + fsoSdcardFolder.getPath());
            }
        }
        List<AllFoldersItem> infos = OfCacheManager.getAllFolders();
        if (infos != null) {
            for (AllFoldersItem item : infos) {
                String image = item.coverImage;
                File fsoImage = PhotoCacheUtils.photos(image);
                ASSET.copy(image, fsoImage.getPath());
                ImageUtil.createImageCache(false, fsoImage.getPath(), image);
            }
        }
        String image = AddFolderHelper.getNewFolderWallpaperCover();
        File fsoImage = PhotoCacheUtils.photos(image);
        ASSET.copy(image, fsoImage.getPath());
        ImageUtil.createImageCache(false, fsoImage.getPath(), image);
    }

    /**
     * For each folder the wallpaper is four files: the base name plus .bar.jpg, .rect.jpg and
     * .blur.jpg, so "a.jpg" also needs "a.jpg.bar.jpg" and the others. If any copy on external
     * storage is missing and all four are in the app cache, they are copied back. Otherwise the
     * folder falls back to its default cover, which is rebuilt from assets, and the mirror flag is
     * cleared.
     */
    private void checkWallpapers() {
        List<AllFoldersItem> infos = OfCacheManager.getAllFolders();
        boolean showToast = false;
        if (infos != null) {
            for (AllFoldersItem item : infos) {
                String image = OfCacheManager.getFolderWallpaper(item);
                String ext = "";
                final String barExt = ".bar.jpg";
                final String rectExt = ".rect.jpg";
                final String blurExt = ".blur.jpg";

                File fsoImage = PhotoCacheUtils.sdcardPhotos(image + ext);
                File fsoBar = PhotoCacheUtils.sdcardPhotos(image + barExt);
                File fsoRect = PhotoCacheUtils.sdcardPhotos(image + rectExt);
                File fsoBlur = PhotoCacheUtils.sdcardPhotos(image + blurExt);

                File sdCacheFile = PhotoCacheUtils.photos(image + ext);
                File sdCacheBar = PhotoCacheUtils.photos(image + barExt);
                File sdCacheRect = PhotoCacheUtils.photos(image + rectExt);
                File sdCacheBlur = PhotoCacheUtils.photos(image + blurExt);

                Log.e("0307", "check: " + image);
                if (!fsoImage.exists() || !fsoBar.exists()
                        || !fsoRect.exists() || !fsoBlur.exists()) {
                    Log.e("0307", "check true: " + image);
                    if (sdCacheFile.exists() && sdCacheBar.exists() && sdCacheRect.exists() && sdCacheBlur.exists()) {
                        AppUtils.copyFile(sdCacheFile.getPath(), fsoImage.getPath());
                        AppUtils.copyFile(sdCacheBar.getPath(), fsoBar.getPath());
                        AppUtils.copyFile(sdCacheRect.getPath(), fsoRect.getPath());
                        AppUtils.copyFile(sdCacheBlur.getPath(), fsoBlur.getPath());
                        // After a restore, the toast is raised only when the folder's user cover
                        // differs from its default cover.
                        if (!item.userCoverImage.equals(item.coverImage)) {
                            showToast = true;
                        }
                    } else {
                        item.userCoverImage = item.coverImage;
                        image = item.coverImage;
                        File fso = PhotoCacheUtils.photos(image);
                        ASSET.copy(image, fso.getPath());
                        ImageUtil.createImageCache(false, fso.getPath(), image);
                        Log.e("0307", "check finish: " + image);
                        showToast = true;
                        CONFIG.set(this, "wallpaper_sdcard", null);
                    }
                }
            }
        }
        // At most one toast is shown, however many folders were reset or restored.
        if (showToast) {
            ToastUtils.showLong(this, "Wallpaper cach data was cleared, so it will show default wallpaper.");
        }
    }

    /**
     * Checks only the app photo cache. Any folder missing one of its four files is reset to its
     * default coverImage, rebuilt from assets, and the mirror flag is cleared; one localized toast
     * reports the loss.
     */
    private void checkWallpapersCache() {
        List<AllFoldersItem> infos = OfCacheManager.getAllFolders();
        boolean showToast = false;
        if (infos != null) {
            for (AllFoldersItem item : infos) {
                String image = OfCacheManager.getFolderWallpaper(item);
                String ext = "";
                final String barExt = ".bar.jpg";
                final String rectExt = ".rect.jpg";
                final String blurExt = ".blur.jpg";

                File sdCacheFile = PhotoCacheUtils.photos(image + ext);
                File sdCacheBar = PhotoCacheUtils.photos(image + barExt);
                File sdCacheRect = PhotoCacheUtils.photos(image + rectExt);
                File sdCacheBlur = PhotoCacheUtils.photos(image + blurExt);
                Log.e("0307", "l - cache: " + sdCacheFile + " ,cache bar: " + sdCacheBar + " ,cache rect: " + sdCacheRect + " ,cache blur: " + sdCacheBlur);
                if (!sdCacheFile.exists() || !sdCacheBar.exists()
                        || !sdCacheRect.exists() || !sdCacheBlur.exists()) {
                    Log.e("0307", "cache: " + !sdCacheFile.exists() + " ,cache bar: " + !sdCacheBar.exists() + " ,cache rect: " + !sdCacheRect.exists() + " ,cache blur: " + !sdCacheBlur.exists());
                    item.userCoverImage = item.coverImage;
                    image = item.coverImage;
                    File fso = PhotoCacheUtils.photos(image);
                    ASSET.copy(image, fso.getPath());
                    ImageUtil.createImageCache(false, fso.getPath(), image);
                    Log.e("0307", "check cache finish: " + image);
                    showToast = true;
                    CONFIG.set(this, "wallpaper_sdcard", null);
                }
            }
        }
        if (showToast) {
            ToastUtils.showLong(this, getString(R.string.prompt_lost_wallpaper));
        }
    }

    /**
     * Copies the whole wallpapers folder from the photo cache to external storage and sets
     * wallpaper_sdcard to true, which sends later launches to checkWallpapers.
     */
    private void copyWallpapers() {
        PermissionsChecker checker = new PermissionsChecker(this);
        if (!checker.lacksPermissions(PERMISSIONS)) {
            File sdcardFolder = PhotoCacheUtils.sdcardPhotos("wallpapers");
            File wallpapersFolder = PhotoCacheUtils.photos("wallpapers");
            AppUtils.copyFolder(wallpapersFolder.getPath(), sdcardFolder.getPath());
            CONFIG.set(this, "wallpaper_sdcard", true);
        }
    }

    /**
     * Writes the default configuration from the bundled assets. alias, hidden and lockscreen start
     * as empty objects, and the folder and widget lists are chosen by the language field.
     */
    private void parseWidget() {
        //clear previous config
        JSONObject alias = new JSONObject();
        CONFIG.set(this, "alias", alias);
        CONFIG.set(this, "hidden", new JSONObject());
        // The lock screen has no cover until one is picked for it (WallPapersActivity, index -1).
        CONFIG.set(this, "lockscreen", new JSONObject());

        //ALL FOLDER TYPES
        JSONArray allfolders = ASSET.loadJSONs("allfolderstypes.json");
        CONFIG.set(this, "allfolderstypes", allfolders);

        //FOLDERS
        JSONArray folders = ASSET.loadJSONs("folders.json");
        CONFIG.set(this, "folders_en", folders);
        JSONArray folders_zh = ASSET.loadJSONs("folders_zh.json");
        CONFIG.set(this, "folders_zh", folders_zh);
        if (!"zh".equalsIgnoreCase(language)) {
            CONFIG.set(this, "folders", folders);
        } else {
            CONFIG.set(this, "folders", folders_zh);
        }

        //SETTING
        JSONObject setting = ASSET.loadJSON("setting.json");
        CONFIG.set(this, "setting", setting);

        // Called after the folders and setting entries are stored and before the widgets are
        // written.
        OfCacheHomeManager.initSystemHome();

        //WIDGETS
        JSONArray widgets = ASSET.loadJSONs("widgets.json");
        CONFIG.set(this, "widgets_en", widgets);
        JSONArray widgets_zh = ASSET.loadJSONs("widgets_zh.json");
        CONFIG.set(this, "widgets_zh", widgets_zh);
        if (!"zh".equalsIgnoreCase(language)) {
            CONFIG.set(this, "widgets", widgets);
        } else {
            CONFIG.set(this, "widgets", widgets_zh);
        }

        JSONObject folders_setting = ASSET.loadJSON("folders_setting.json");
        CONFIG.set(this, "folders_setting", folders_setting);

        // The old home's covers list and its quick-apps and contacts widgets.
        CONFIG.set(this, "wallpapers", ASSET.loadJSONs("wallpapers.json"));
        CONFIG.set(this, "systemwidgets", ASSET.loadJSON("systemwidgets.json"));
    }

    /**
     * Callback that performCodeWithPermission stores; it is invoked at most once and then set to
     * null.
     */
    public interface PermissionCallback {
        /**
         * 获取到权限
         */
        void hasPermission();

        /**
         * 拒绝获取权限
         */
        void noPermission();
    }

    /**
     * The request code passed to requestPermissions by performCodeWithPermission.
     */
    int permissionRequestCode = 100;
    private NewLoadActivity.PermissionCallback permissionCallback;

    /**
     * Asks for storage, contacts and coarse location at once; both callbacks only log, so the jump
     * never waits on the answer.
     */
    public void getJurisdiction() {
        performCodeWithPermission("XX App请求访问相机权限", new NewLoadActivity.PermissionCallback() {
            @Override
            public void hasPermission() {
                Log.e("0216", "jump for permission");
            }

            @Override
            public void noPermission() {
                Log.e("0216", "jump for permission");
            }
        }, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Returns without calling back when no permission is given. Below Android M, permissions are
     * granted at install, so hasPermission fires at once. On M and above it fires at once only if
     * every permission is held; otherwise all of them are requested and the callback stays stored.
     */
    public void performCodeWithPermission(String desc, NewLoadActivity.PermissionCallback callback, String... permission) {
        if (permission == null || permission.length == 0) {
            return;
        }
        permissionCallback = callback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermissionGranted(permission)) {
                requestPermission(desc, permissionRequestCode, permission);
            } else {
                if (permissionCallback != null) {
                    permissionCallback.hasPermission();
                    permissionCallback = null;
                }
            }
        } else {
            if (permissionCallback != null) {
                permissionCallback.hasPermission();
                permissionCallback = null;
            }
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(value = Build.VERSION_CODES.M)
    private boolean checkPermissionGranted(String[] permissions) {
        // Stops at the first permission not granted: with storage granted and contacts denied it
        // returns false without checking location.
        boolean flag = true;
        for (String p : permissions) {
            if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    @SuppressLint("NewApi")
    private void requestPermission(String desc, int requestCode, String[] permissions) {
        // Also when denied before: asked again, the system shows its dialog once more.
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        boolean cameraAccepted;
        switch (permsRequestCode) {

            case 200:

                cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (cameraAccepted) {
                    //所需请求权限已打开！
                    Log.e("0210", "success ???");
                } else {
                    //所需请求权限已拒绝！
                    Log.e("0210", "not success ???");
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // Set by the first of init data / animation end; the second caller performs the jump
    private volatile boolean canJump = false;

    /**
     * Called twice: once at the end of initData on the background thread, and once when the intro
     * image animation ends on the main thread. Whichever arrives second does the jump. The wait
     * polls MainApplication.iconDone every 500 ms with no limit, so when the animation end comes
     * second before the icons are done, a worker thread waits and jumps instead of the main thread.
     */
    private void jumpActivity() {
        // canJump set means this is the second caller; a worker spawned here calls back in with
        // the flag already true and goes straight to the wait.
        if (canJump) {
            if (!MainApplication.iconDone && Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        jumpActivity();
                    }
                }).start();
                return;
            }
            // The wait runs only off the main thread; an interrupt is logged and the polling goes
            // on.
            while (!MainApplication.iconDone) {
                try {
                    Log.e("0216", "sleep for icon done");
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.e("0216", "ok for icon done ~~~~~~~~~~~~~~~~~~~~~~~~~~~");
            // Only the looping pulse from startLoadAnim is stored in this field. If the animation
            // end is the second caller on the main thread, this runs before startLoadAnim, so the
            // field is still null here; on a worker the pulse has started meanwhile. An animator
            // may only be paused on a Looper thread, so the field is read and paused there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (animatorSet != null) {
                        animatorSet.pause();
                    }
                }
            });
            // The result code 18 and the install extra are what the caller receives; the exit
            // animation replaces the default, with no enter animation.
            MainApplication.needJumpLoad = false;
            final Intent intent = new Intent();
            intent.putExtra("install", install);
            setResult(18, intent);
            finish();
            overridePendingTransition(0, R.anim.activity_zoom_exit);
        } else {
            // The first caller only sets the flag and returns, leaving the jump to the other path.
            canJump = true;
        }
    }
}
