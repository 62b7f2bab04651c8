/*
 * Turns the letter-to-packages map into list rows, one AllAppSection per index letter in Chinese
 * collation order. Each row gets a fresh grid adapter whose tiles show one package each. A tile
 * looks up its label on a background task and is marked selected when its package is in the
 * selection list shared with AllAppView. Tapping a tile either launches the app or flips its
 * selection and reports the new state through the callback.
 */
package fenveto.onefinger.androidfree.main.sidebar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import fenveto.onefinger.androidfree.base.APP;
import fenveto.onefinger.androidfree.base.CALLBACK;
import fenveto.onefinger.androidfree.main.widget.IconView;
import fenveto.onefinger.androidfree.util.AppUtils;

/**
 * 
 * 以数组形式显示所有应用程序
 * 
 */
public class SectionAdapter extends BaseAdapter {
    /**
     * Maps each index letter to its package names; the key set is sorted again on every getView
     * call.
     */
    public Map<String, List<String>> allApp = new HashMap<String, List<String>>();
    private Context mContext;

    CALLBACK<String> callback;
    /**
     * setData points this at AllAppView's own list, so tiles read the current selection each time
     * they are rebound.
     */
    List<String> appIDs = new ArrayList<String>();
    PackageManager packageManager;
    AllAppView allAppView;

    public SectionAdapter(AllAppView allAppView, Map<String, List<String>> allApp, CALLBACK<String> callback) {
        this.mContext = allAppView.getContext();
        this.callback = callback;
        this.allApp = allApp;
        this.allAppView = allAppView;
        packageManager = mContext.getPackageManager();
    }

    public void setData(List<String> appIDs) {
        // A null list is ignored, and the previous one is kept.
        if (appIDs != null) {
            this.appIDs = appIDs;
        }
    }

    @Override
    public int getCount() {
        // One row per index letter, not one per app.
        return this.allApp.keySet().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AllAppSection viewHolder;

        if (convertView == null) {
            viewHolder = new AllAppSection(mContext);
            // The listener is attached once, when the section view is first created, and recycled
            // sections keep it; taps do nothing while callback is null.
            viewHolder.appGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (callback != null) {
                        String appID = (String) view.getTag();
                        // When mode is set the tap launches the app; otherwise the tile's mark is
                        // flipped before the callback, which may undo it through a grid redraw.
                        if (allAppView.mode) {
                            APP.openApp((Activity) mContext, appID);
                        } else {
                            IconView iconView = (IconView) view;
                            boolean select = iconView.getSelect();
                            if (!select) {
                                select = true;
                            } else {
                                select = false;
                            }
                            iconView.setSelect(select);
                            callback.run(select, appID);
                        }
                    }
                }
            });
        } else {
            viewHolder = (AllAppSection) convertView;
        }

        Set<String> index = allApp.keySet();
        String[] keyList = index.toArray(new String[index.size()]);
        // Using the same collator as the side bar keeps this position in line with the index that
        // the side bar scrolls to.
        Arrays.sort(keyList, Collator.getInstance(Locale.CHINA));
        String key = keyList[position];
        final List<String> apps = allApp.get(key);

        // The row count is the app count divided by four, rounded up: 9 apps give 2 from the
        // division plus 1 for the remainder, so 3 rows, and the section is 3 × IconView.HEIGHT dp
        // tall.
        int line = (int) Math.floor(apps.size() / 4);
        if (apps.size() % 4 != 0) {
            line++;
        }
        int height = AppUtils.dp2px(IconView.HEIGHT) * line;

        viewHolder.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        viewHolder.indexTextView.setText(key);

        // A new grid adapter holding this row's package list is created on every bind.
        viewHolder.appGridView.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return apps.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                IconView iconView;
                if (convertView == null) {
                    iconView = new IconView(mContext);
                    iconView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dp2px(IconView.HEIGHT)));
                } else {
                    iconView = (IconView) convertView;
                }

                String appID = apps.get(position);
                iconView.setTag(appID);
                // The label arrives later from a background task, while the selection mark is set
                // at once from the shared list.
                getBitmapFromNet(iconView, appID);
                iconView.setSelect(appIDs.contains(appID));

                return iconView;
            }
        });

        return viewHolder;
    }

    class PlaceHolder {
        IconView iconView;
    }

    /**
     * Starts one AsyncTaskImageLoad per bind, which reads the package's label from the package
     * manager.
     */
    public void getBitmapFromNet(IconView iconView, String appID) {
        AsyncTaskImageLoad iconLoad = new AsyncTaskImageLoad();
        iconLoad.execute(iconView, appID);
    }

    class IconCalss {

        Drawable icon;
        String title;

        public IconCalss() {
            super();
        }

        public IconCalss(Drawable icon, String title) {
            super();
            this.icon = icon;
            this.title = title;
        }

    }

    /**
     * doInBackground looks up the label off the main thread and leaves the icon null;
     * onPostExecute then passes both to the tile taken from the first parameter.
     */
    class AsyncTaskImageLoad extends AsyncTask<Object, Void, IconCalss> {
        IconView iconView;

        @Override
        protected IconCalss doInBackground(Object... params) {
            iconView = (IconView) params[0];
            String appID = (String) params[1];

            IconCalss ic = null;

            try {
                ApplicationInfo info = packageManager.getApplicationInfo(appID, 0);
                String title = (String) packageManager.getApplicationLabel(info);
                Drawable icon = null;
                ic = new IconCalss(icon, title);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            return ic;
        }

        @Override
        protected void onPostExecute(IconCalss result) {
            // A null result means the package was not found, so the tile keeps whatever it showed
            // before.
            if (result != null) {
                iconView.setData(false, result.icon, result.title);
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

    }

}
