/*
 * Shows screenshot bitmaps as a row of ImageViews, reusing a recycled view when the list gives
 * one. Each image fills the list's height and takes its width from its own aspect ratio.
 */
package fenveto.onefinger.androidfree.main.right.setting.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import fenveto.onefinger.androidfree.base.ACTIVITY;

/**
 * Screenshots of a new version, one image per item at the full height of the list. A null list
 * shows nothing.
 */
public class GoToDownAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Bitmap> bitmaps;

    public GoToDownAdapter(Context context, ArrayList<Bitmap> bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    @Override
    public int getCount() {
        return bitmaps == null ? 0 : bitmaps.size();
    }

    @Override
    public Bitmap getItem(int position) {
        return bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This adapter only ever makes ImageViews, so a recycled view can be cast straight back.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(context);
            // With match_parent height and adjustViewBounds, the wrap_content width follows the
            // bitmap's aspect ratio.
            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A 4dp gap on each side separates neighbouring screenshots.
            int gap = ACTIVITY.dp2px(4);
            image.setPadding(gap, 0, gap, 0);
        }
        image.setImageBitmap(getItem(position));
        return image;
    }
}
