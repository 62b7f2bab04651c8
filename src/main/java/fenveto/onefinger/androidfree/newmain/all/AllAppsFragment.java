/*
 * Shows every launcher app in a three-column grid, with a fast scroller on each edge whose handles
 * follow each other. A tap launches the app or, for either ad package, opens a description screen.
 * A long press opens an AppCardDialog that can drop the app from the current folder or start an
 * uninstall. A successful uninstall, reported through onActivityResult, removes the package from
 * every folder's app ids, the record list, the model's app list and OfCacheManager, then refreshes
 * the grid and broadcasts "change_folder_view".
 */
package fenveto.onefinger.androidfree.newmain.all;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CALLBACK;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.main.center.AppCardDialog;
import fenveto.onefinger.androidfree.newmain.ad.ADAppsDescription;
import fenveto.onefinger.androidfree.newmain.ad.ADSurferDescription;
import fenveto.onefinger.androidfree.newmain.all.animator.SectionIndicatorTransLeftAnimator;
import fenveto.onefinger.androidfree.newmain.all.animator.SectionIndicatorTransRightAnimator;
import fenveto.onefinger.androidfree.newmain.launcher.AppInfo;
import fenveto.onefinger.androidfree.newmain.launcher.LauncherAppState;
import fenveto.onefinger.androidfree.util.OfAdManager;
import fenveto.onefinger.androidfree.util.OfCacheManager;
import fenveto.onefinger.androidfree.util.OfCacheRecordManager;
import fenveto.onefinger.androidfree.util.PhotoCacheUtils;

import org.valrerel.android.demo.fastscroller.AbsRecyclerViewFastScroller;
import org.valrerel.android.demo.fastscroller.vertical.VerticalRecyclerGridFastScroller;

public class AllAppsFragment extends Fragment {
    RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_all_apps_lx, container, false);


        // The background is the blurred copy of the current folder's wallpaper, stored next to it
        // under the ".blur.jpg" suffix.
        String coverImage = OfCacheManager.getCurrentFolderWallpaper();
        Bitmap cover_blur = PhotoCacheUtils.loadImage(coverImage + ".blur.jpg", true);
        rootView.setBackgroundDrawable(new BitmapDrawable(cover_blur));

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        recyclerView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.trans_20));
        final VerticalRecyclerGridFastScroller fastScroller_right = (VerticalRecyclerGridFastScroller) rootView.findViewById(R.id.fast_scroller_right);
        fastScroller_right.setHandleBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_corner_fastscroller_right));
        fastScroller_right.setHandleAround(5);
        PinyinSectionTitleIndicator sectionTitleIndicator_right = (PinyinSectionTitleIndicator) rootView.findViewById(R.id.fast_indicator_right);
        SectionIndicatorTransRightAnimator sectionIndicatorTransRightAnimator = new SectionIndicatorTransRightAnimator(sectionTitleIndicator_right);
        sectionTitleIndicator_right.setAnimator(sectionIndicatorTransRightAnimator);

        final VerticalRecyclerGridFastScroller fastScroller_left = (VerticalRecyclerGridFastScroller) rootView.findViewById(R.id.fast_scroller_left);
        fastScroller_left.setHandleBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_corner_fastscroller_left));
        fastScroller_left.setHandleAround(3);
        PinyinSectionTitleIndicator sectionTitleIndicator_left = (PinyinSectionTitleIndicator) rootView.findViewById(R.id.fast_indicator_left);
        SectionIndicatorTransLeftAnimator sectionIndicatorTransLeftAnimator = new SectionIndicatorTransLeftAnimator(sectionTitleIndicator_left);
        sectionTitleIndicator_left.setAnimator(sectionIndicatorTransLeftAnimator);

        // Set the adapter onto the recycler view, then connect the scrollers
        // and indicators (must be executed AFTER setting the adapter).
        final PinyinAdapter adapter = new PinyinAdapter(LauncherAppState.getInstance().getModel().mBgAllAppsList.data);
        adapter.setOnItemClickListener(new PinyinAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppInfo appInfo = adapter.getItem(position);
                String packageName = appInfo.getIntent().getComponent().getPackageName();
                // Ad packages are checked before launching, so they open their description screens
                // instead of their own intent.
                if (packageName.equals(OfAdManager.getSurferAdPackageName())) {
                    // to ad surfer
                    Intent intent = new Intent(getActivity(), ADSurferDescription.class);
                    startActivity(intent);
                    return;
                } else {
                    if (packageName.equals(OfAdManager.getAppStoreAdPackageName())) {
                        // to ad apps
                        Intent intent = new Intent(getActivity(), ADAppsDescription.class);
                        startActivity(intent);
                        return;
                    }
                }

                // Any exception from starting the app's intent ends in a toast instead of
                // propagating.
                try {
                    getActivity().startActivity(appInfo.getIntent());
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Unknown app!", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {
                showDialog(adapter.getItem(position));
            }
        });
        recyclerView.setAdapter(adapter);

        // Each scroller drives the indicator on the opposite edge: the right scroller shows its
        // section in the left indicator, and the left scroller in the right one.
        fastScroller_right.setRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(fastScroller_right.getOnScrollListener());
        fastScroller_right.setSectionIndicator(sectionTitleIndicator_left);

        fastScroller_left.setRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(fastScroller_left.getOnScrollListener());
        fastScroller_left.setSectionIndicator(sectionTitleIndicator_right);

        // Dragging one scroller reports its progress, and the listener moves the other scroller's
        // position and handle to the same progress, so both handles stay level.
        fastScroller_left.setOnScrollBarListener(new AbsRecyclerViewFastScroller.OnScrollBarMoveListener() {
            @Override
            public void onScroll(float scrollProgress) {
                fastScroller_right.moveFastScrollerForTouch(scrollProgress);
                fastScroller_right.moveHandleToPosition(scrollProgress);
            }
        });

        fastScroller_right.setOnScrollBarListener(new AbsRecyclerViewFastScroller.OnScrollBarMoveListener() {
            @Override
            public void onScroll(float scrollProgress) {
                fastScroller_left.moveFastScrollerForTouch(scrollProgress);
                fastScroller_left.moveHandleToPosition(scrollProgress);
            }
        });

        // Finally, set the layout manager on the recycler view.
        setRecyclerViewLayoutManager(recyclerView);

        return rootView;
    }


    /**
     * Keeps the scroll position when the layout manager is replaced: an existing manager is asked
     * for its first fully visible item before the new grid takes over. On the call from
     * onCreateView no manager is set yet, so the grid starts at 0. The cast holds for a grid
     * because GridLayoutManager extends LinearLayoutManager.
     */
    public void setRecyclerViewLayoutManager(RecyclerView mRecyclerView) {
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (mRecyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.scrollToPosition(scrollPosition);
    }


    private void showDialog(final AppInfo app) {
        // The dialog reports an option code. Code 2 drops the app from the current folder, and
        // code 3 starts the system uninstall for its package with request code 50. Every code,
        // including unhandled ones, broadcasts "change_folder_view".
        AppCardDialog appCard = new AppCardDialog(getActivity(), app, OfCacheManager.getFolderName(OfCacheManager.getCurrentFolder()), new CALLBACK<Integer>() {
            @Override
            public void run(boolean hasError, Integer opt) {
                String appID = app.getIntent().getComponent().getPackageName();
                switch (opt) {
                    case 2:
                        OfCacheManager.removeAppForCurrentFolder(app);
                        break;

                    case 3:
                        // Remembered so onActivityResult knows which app the result is about.
                        // EXTRA_RETURN_RESULT asks the uninstaller to report the outcome as a
                        // result code.
                        delApp = app;

                        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                        intent.setData(Uri.parse("package:" + appID));
                        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                        startActivityForResult(intent, 50);
                        break;
                }

                MESSAGE.send("change_folder_view", null, null);
            }
        }, true);
        appCard.getWindow().setDimAmount(0.4f);
        appCard.show();

    }


    /**
     * Set only by the uninstall option and never cleared, so it still holds the last app after a
     * cancel.
     */
    public AppInfo delApp;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 50:
                // Only RESULT_OK runs the cleanup; cancel and any other code just show a toast.
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(getActivity(), "Uninstall succeeded!", Toast.LENGTH_SHORT).show();
                    delAppSuccess();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(getActivity(), "Uninstall canceled!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Uninstall Failed!", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    private void delAppSuccess() {
        // Does nothing when no uninstall was requested from this fragment.
        if (delApp!=null) {
            String packageName = delApp.getIntent().getComponent().getPackageName();
            Log.e("0215", "del: " + packageName);
            List<AllFoldersItem> allFolders = OfCacheManager.getAllFolders();
            for (AllFoldersItem folder : allFolders) {
                List<String> classNames = folder.localAppIds;
                for (String className : classNames) {
                    // Folder ids are class names, and the package is taken as everything before
                    // the last dot: "com.example.app.MainActivity" gives "com.example.app".
                    String folderPackageName = className.substring(0, className.lastIndexOf("."));
                    if (packageName.equals(folderPackageName)) {
                        Log.e("0215", "ok del: " + packageName + " ~~~~~~~~~~~~");
                        // Only the first match in each folder is removed. Breaking right after the
                        // removal keeps the for-each iterator from advancing over the changed
                        // list.
                        classNames.remove(className);
                        break;
                    }
                }
            }

            // The same remove-and-break pattern drops the first matching package from the record
            // list, then from the model list that the adapter shows.
            List<String> hideApps = OfCacheRecordManager.getRecordAppList();
            for (String hideApp : hideApps) {
                if (packageName.equals(hideApp)) {
                    Log.e("0215", "ok del for record: " + packageName + " ~~~~~~~~~~~~");
                    hideApps.remove(hideApp);
                    break;
                }
            }


            List<AppInfo> allApps = LauncherAppState.getInstance().getModel().mBgAllAppsList.data;
            for (AppInfo appInfo : allApps) {
                if (packageName.equals(appInfo.getIntent().getComponent().getPackageName())) {
                    Log.e("0215", "remove for all apps");
                    allApps.remove(appInfo);
                    break;
                }
            }

            OfCacheManager.deleteMateApp(packageName);

            // The grid redraws from the trimmed model list, and the broadcast lets folder views
            // rebuild.
            recyclerView.getAdapter().notifyDataSetChanged();
            MESSAGE.send("change_folder_view", null, null);
        }

    }
}
