/*
 * Shows a list of PackageInfo records in a grid, giving each package's application icon and label
 * from the PackageManager. setData swaps in a new list and refreshes the grid. getView reuses
 * recycled cells through a ViewHolder kept in the view's tag.
 */
package fenveto.onefinger.androidfree.newmain;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.R;

public class MyGridAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 before setData is called.
     */
    List<PackageInfo> mApps = new ArrayList<PackageInfo>();
    PackageManager mManager;
    LayoutInflater mInflater;

    public MyGridAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mManager = context.getPackageManager();
    }

    public void setData(List<PackageInfo> apps) {
        mApps = apps;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mApps.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing.
        return mApps.size() > position ? mApps.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new cell is inflated and its two child views are looked up once; recycled cells get
        // them back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.app_grid_item, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.appIconImage = (ImageView) convertView.findViewById(R.id.icon_image);
            viewHolder.appNameText = (TextView) convertView.findViewById(R.id.icon_name);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PackageInfo app = mApps.get(position);

        // The icon and label are loaded from the PackageManager on every bind, not cached.
        Drawable icon = app.applicationInfo.loadIcon(mManager);
        viewHolder.appIconImage.setImageDrawable(icon);
        viewHolder.appNameText.setText(mManager.getApplicationLabel(app.applicationInfo));
        return convertView;
    }

    private class ViewHolder {
        ImageView appIconImage;
        TextView appNameText;
    }
}
