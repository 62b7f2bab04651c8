/*
 * Adapts a list of AppInfo into a RecyclerView grid of icon-and-name cells and also acts as a
 * SectionIndexer for a fast scroller. The constructor copies the given list, drops every entry
 * whose component belongs to this application's own package, and takes the icon map from the
 * launcher icon cache once. Binding looks up the icon by component name, falls back to two ad
 * drawables for their package names, and wires click and long-click to the listener only if one
 * was set before binding.
 */
package fenveto.onefinger.androidfree.newmain.all;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import fenveto.onefinger.androidfree.MainApplication;
import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.newmain.LxActivity;
import fenveto.onefinger.androidfree.newmain.NumImageView;
import fenveto.onefinger.androidfree.newmain.launcher.AppInfo;
import fenveto.onefinger.androidfree.newmain.launcher.LauncherAppState;
import fenveto.onefinger.androidfree.util.OfAdManager;

public class PinyinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder
        > implements SectionIndexer {

    /**
     * The adapter's own list; removing this app's entry in the constructor leaves the caller's
     * list unchanged.
     */
    List<AppInfo> mModels = new ArrayList<>();
    /**
     * Keyed by ComponentName and filled once in the constructor; icons are not fetched again on
     * bind.
     */
    HashMap<ComponentName, Bitmap> icons = new HashMap<>();

    public PinyinAdapter(List<AppInfo> models) {
        mModels.clear();
        mModels.addAll(models);
        // An explicit Iterator is used so entries can be removed while walking; removing through
        // the list inside a for-each would throw ConcurrentModificationException.
        for (Iterator<AppInfo> iter = mModels.iterator(); iter.hasNext();) {
            AppInfo info = iter.next();
            if(info.getIntent().getComponent().getPackageName().equals(MainApplication.getInstance().getPackageName())) {
                Log.e("0315", "remove: "+info.getIntent().getComponent().getPackageName());
                iter.remove();
            }
        }
        icons = LauncherAppState.getInstance().getIconCache().getAllIcons();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.all_app_grid_item, viewGroup, false);
        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        AppInfo model = mModels.get(position);
        ((MyHolder)viewHolder).appNameText.setText(LxActivity.getAlias(model));
        // The bitmap is set even when it is null, which clears any icon left in a recycled holder;
        // the ad fallbacks below then cover only their two package names.
        Bitmap icon=icons.get(model.getIntent().getComponent());
        ((MyHolder)viewHolder).appIconImage.setImageBitmap(icon);
        if(icon==null){
            if(model.getIntent().getComponent().getPackageName().equals(OfAdManager.getAppStoreAdPackageName()))
                ((MyHolder)viewHolder).appIconImage.setImageDrawable(OfAdManager.getAppStoreAdIcon());
            else if(model.getIntent().getComponent().getPackageName().equals(OfAdManager.getSurferAdPackageName()))
                ((MyHolder)viewHolder).appIconImage.setImageDrawable(OfAdManager.getSurferAdIcon());
        }

        ((MyHolder)viewHolder).appIconImage.setShowCircle(false);

        // The listener is checked at bind time, so it must be set before items are bound or the
        // bound cells get no click handlers.
        if (onItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured from position, so it follows later
                    // moves of the holder.
                    int pos = viewHolder.getLayoutPosition();
                    onItemClickListener.onItemClick(viewHolder.itemView, pos);
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = viewHolder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(viewHolder.itemView, pos);
                    // Returning false leaves the long press unconsumed, so the view can still
                    // perform its normal click when the finger lifts.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    @Override
    public Object[] getSections () {
        // Returns one section per app, so a section index equals the list position.
        return mModels.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Clamps the position to the last index; with 10 apps, position 12 gives 9. An empty list
        // gives -1.
        return position>=mModels.size() ? mModels.size() -1 : position;
    }

    public String getItemPackageName(int position){
        return mModels.get(position).getIntent().getComponent().getPackageName();
    }

    public AppInfo getItem(int position){
        return mModels.get(position);
    }

    private onItemClickListener onItemClickListener;
    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface onItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        NumImageView appIconImage;
        TextView appNameText;
        public MyHolder(View itemView) {
            super(itemView);
            appIconImage=(NumImageView)itemView.findViewById(R.id.icon_image);
            appNameText=(TextView)itemView.findViewById(R.id.icon_name);
        }

    }


}
