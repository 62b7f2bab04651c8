/*
 * Last page, a read-only preview of the folder built so far. onActivityCreated finds the views and
 * fills them from AddFolderActivity.folder. It shows the name, uses the cover image as the
 * background, and puts the image at the cover path plus .blur.jpg, passed through IMAGE.reverse,
 * behind the grid. The grid shows each chosen app's icon and label from the package manager, and
 * the page swallows all touches.
 */
package fenveto.onefinger.androidfree.main.plug;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.FSO;
import fenveto.onefinger.androidfree.base.IMAGE;
import fenveto.onefinger.androidfree.main.widget.IconView;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddFolder_Step4 extends Fragment {
    private View view;
    private PackageManager packageManager;
    /**
     * Taken from folder's appIDs, which case 1 only sets from a non-empty list; the adapter
     * indexes it directly.
     */
    private JSONArray appids;
    ImageView rl_bg;
    GridView gv_app;
    TextView folder_name ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_addfolder_4, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        rl_bg = (ImageView) view.findViewById(R.id.rl_bg);
        gv_app = (GridView) view.findViewById(R.id.gv_app);
        folder_name = (TextView) view.findViewById(R.id.folder_name);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initData() {
        JSONObject folder = AddFolderActivity.folder;
        //文件夹名称
        String name = folder.optString("name");
        // 应用
        appids = folder.optJSONArray("appIDs");
        //壁纸图片路径
        String image = folder.optString("cover");
        //设置文件夹名称到view上
        folder_name.setText(name);
        // Both images are resolved from the cover value through FSO.photos; the second one is the
        // same path with .blur.jpg appended.
        final Bitmap imagemap = FSO.loadImage(FSO.photos(image).getPath(), true);
        rl_bg.setImageBitmap(imagemap);

        final Bitmap imagemap2 = FSO.loadImage(FSO.photos(image).getPath() + ".blur.jpg", true);
        gv_app.setBackground(new BitmapDrawable(IMAGE.reverse(imagemap2)));
        // 需要显示到GridView的信息
        packageManager = getActivity().getPackageManager();
        //显示到GridView
        gv_app.setAdapter(new GridviewAdapter());

        // The earlier step pages stay added beneath this one, so consuming every touch keeps taps
        // from reaching them through it.
        getView().setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
     }

    // gridview的adapter
    class GridviewAdapter extends BaseAdapter {

        /**
         * One cell per app id. getItem returns the raw id, or null past the end, and getItemId is
         * just the position.
         */
        @Override
        public int getCount() {
            return appids.length();
        }

        @Override
        public Object getItem(int position) {
            return appids.opt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each id is looked up as a package name. If no such package is installed, the
            // exception is logged and an empty IconView is returned, so the grid still has one
            // cell per id.
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(
                        (String) appids.opt(position), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            IconView iconView = new IconView(getActivity());

            if (packageInfo != null) {
                iconView.setData(
                        false,
                        packageInfo.applicationInfo.loadIcon(packageManager),
                        packageInfo.applicationInfo.loadLabel(packageManager)
                                .toString());
            }
            return iconView;

        }
    }

}
