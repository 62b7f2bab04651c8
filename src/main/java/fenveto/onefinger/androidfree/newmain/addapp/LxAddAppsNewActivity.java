/*
 * Lets the user choose which apps belong to the current folder, up to an optional maximum.
 * onCreate copies the folder's cached apps into the static selection list and rebuilds the icon
 * strip through initData. Taps in AddAppsFragment and taps on strip icons both go through
 * selectApp and deselectApp, which keep the list, the strip and the counter in step. The done
 * button writes the selection back through OfCacheManager, broadcasts "add_app" and exits, while
 * the back key exits without writing anything.
 */
package fenveto.onefinger.androidfree.newmain.addapp;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.DIALOG;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.newmain.launcher.AppInfo;
import fenveto.onefinger.androidfree.newmain.launcher.LauncherAppState;
import fenveto.onefinger.androidfree.util.AppUtils;
import fenveto.onefinger.androidfree.util.OfAdManager;
import fenveto.onefinger.androidfree.util.OfCacheManager;

/**
 * Picks the apps for the current folder. Selected apps appear as icons in a horizontal strip,
 * newest at the left. mSelectedApps is static and is set to null on exit, and onCreate builds a new list
 * each time.
 */
public class LxAddAppsNewActivity extends FragmentActivity {
    RelativeLayout toolbar;
    PackageManager packageManager;
    public static List<AppInfo> mSelectedApps;
    /**
     * Upper bound read from the "maxCount" extra. The default of 0, used when the extra is
     * missing, means no limit, because selectApp only checks the bound when it is positive.
     */
    public int maxCount;
    HorizontalScrollView selectedScrollView;
    ViewGroup selectedViewGroup;
    ImageView doneButton;
    TextView numText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_apps_new_lx);

        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        TextView titleView = (TextView) toolbar.findViewById(R.id.titleView);
        titleView.setText(getIntent().getStringExtra("title"));
        titleView.getPaint().setFakeBoldText(true);

        selectedScrollView = (HorizontalScrollView) findViewById(R.id.selectedScrollView);
        selectedViewGroup = (ViewGroup) findViewById(R.id.selectedViewGroup);

        maxCount = getIntent().getIntExtra("maxCount", 0);
        numText = (TextView) findViewById(R.id.numText);

        doneButton = (ImageView) findViewById(R.id.doneButton);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every selected app is added before the whole selection goes to
                // cleanAppForCurrentFolder. The broadcast and exit come last because exitActivity
                // sets mSelectedApps to null.
                if (mSelectedApps!=null) {
                    for (AppInfo app : mSelectedApps) {
                        OfCacheManager.addAppForCurrentFolder(app);
                    }
                }

                OfCacheManager.cleanAppForCurrentFolder(mSelectedApps);
                MESSAGE.send("add_app", null, null);
                exitActivity();
            }
        });


        packageManager = getPackageManager();
        mSelectedApps = new ArrayList<>();
        mSelectedApps.addAll(OfCacheManager.getCurrentFolderApps());

        for (int i=0; i<mSelectedApps.size(); i++) {
            Log.e("1216", "index: " + i + " ,value: " + mSelectedApps.get(i));
        }
        numText.setText(mSelectedApps.size() + "");

        // initData also enforces maxCount, so if the cached folder holds more apps than the limit,
        // the extras are skipped and each one shows a toast.
        initData();

        // After recreation the fragment manager restores the earlier fragment, so a new one is
        // created only on first start and the restored one is looked up otherwise. Either one
        // gets the listener, which is not restored.
        if (savedInstanceState==null) {
            addappsFragment = new AddAppsFragment();
            replaceCurrentFragment(addappsFragment);
        } else {
            addappsFragment = (AddAppsFragment) getSupportFragmentManager().findFragmentById(R.id.sample_content_fragment);
        }
        addappsFragment.setAddItemListener(new AddAppsFragment.OnAddItemListener() {
            @Override
            public void addOrDelItem(AppInfo addItem) {
                selectApp(addItem);
            }
        });

        // Scrolls the strip to its left end, where the newest icon sits. The delay lets the strip
        // lay out its icons before the scroll is made.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                selectedScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
            }
        }, 100);
    }

    private void replaceCurrentFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.sample_content_fragment, fragment);
        ft.commit();
    }

    /**
     * Rebuilds both the strip and mSelectedApps from the current contents of mSelectedApps.
     */
    public void initData() {
        // The copy must be taken before the clear, because selectApp reads and grows
        // mSelectedApps. Without the clear, every app would be found already selected and removed.
        selectedViewGroup.removeAllViews();
        List<AppInfo> ids = new ArrayList<>();
        ids.addAll(mSelectedApps);
        mSelectedApps.clear();
        // Re-add in reverse order, since each icon is inserted at the front
        ListIterator<AppInfo> li = ids.listIterator(ids.size());
        // selectApp appends to the list but inserts each icon at the front. Walking backwards
        // therefore keeps the strip in the old order and reverses the list: [A, B, C] gives the
        // strip A B C and the list [C, B, A]. A duplicate entry toggles off, so [A, A] leaves
        // nothing selected.
        while (li.hasPrevious()) {
            selectApp(li.previous());
        }
    }

    AddAppsFragment addappsFragment;

    /**
     * Toggles one app. The limit check runs first, so once the selection is full, even tapping an
     * already selected app only shows the toast and leaves it selected. Returns true only when the
     * app was added. With maxCount 3 and [A, B], selecting C adds it and returns true; selecting D
     * afterwards toasts and returns false.
     */
    boolean selectApp(final AppInfo app) {
        if (maxCount > 0 && mSelectedApps.size() >= maxCount) {
            DIALOG.toast(getResources().getString(R.string.alert_max));
            return false;
        } else if (mSelectedApps.contains(app)) {
            deselectApp(app);

            return false;
        } else {
            mSelectedApps.add(app);

            ImageView iconView = new ImageView(this);

            iconView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The tag ties each icon to its AppInfo, which deselectApp matches with
                    // equals. The fragment's adapter is notified because this tap does not come
                    // through the fragment.
                    AppInfo deselected = (AppInfo) v.getTag();

                    deselectApp(deselected);

                    addappsFragment.notifyAdapter();

                }

            });

            // Each icon is a 50dp square with 10dp margins on every side, converted to pixels.
            int iconSize = AppUtils.dp2px(50);
            int iconPadding = AppUtils.dp2px(10);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            layoutParams.setMargins(iconPadding, iconPadding, iconPadding, iconPadding);

            iconView.setLayoutParams(layoutParams);

            iconView.setTag(app);

            // Looks the icon up in the launcher's cache by component. When it is missing, the two
            // ad packages get their own drawables, and any other app keeps an empty image.
            Bitmap icon = LauncherAppState.getInstance().getIconCache().getAllIcons().get(app.getIntent().getComponent());

            iconView.setImageBitmap(icon);

            if (icon==null) {
                if (app.getIntent().getComponent().getPackageName().equals(OfAdManager.getAppStoreAdPackageName())) {
                    iconView.setImageDrawable(OfAdManager.getAppStoreAdIcon());
                } else {
                    if (app.getIntent().getComponent().getPackageName().equals(OfAdManager.getSurferAdPackageName())) {
                        iconView.setImageDrawable(OfAdManager.getSurferAdIcon());
                    }
                }
            }


            // Index 0 puts the newest icon at the left end of the strip.
            selectedViewGroup.addView(iconView, 0);

            // The child count equals mSelectedApps.size() as long as every add and remove changes both.
            numText.setText(selectedViewGroup.getChildCount() + "");

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    selectedScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
                }
            }, 100);
        }

        return true;
    }

    /**
     * Removes the first equal entry from the list and the first icon whose tag equals the app. If
     * the app is absent, both steps do nothing and the counter is only rewritten.
     */
    void deselectApp(AppInfo app) {
        mSelectedApps.remove(app);

        for (int i = 0; i < selectedViewGroup.getChildCount(); i++) {
            ImageView img = (ImageView) selectedViewGroup.getChildAt(i);

            if (img.getTag().equals(app)) {
                selectedViewGroup.removeView(img);
                break;
            }
        }

        numText.setText(selectedViewGroup.getChildCount() + "");
    }

    private void exitActivity() {
        // Clearing the static list releases the selection. The hide animation replaces the default
        // close transition.
        mSelectedApps = null;
        finish();
        overridePendingTransition(0, R.anim.all_app_hide);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press exits, and that path skips the saving done by
        // the done button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
