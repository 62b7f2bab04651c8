package fenveto.onefinger.androidfree.newmain.wallpaper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.util.OfCacheWallpaperManager;
import fenveto.onefinger.androidfree.util.SDCardUtil;

/**
 * The album list of the wallpaper picker. Row 0 is the bundled wallpapers; row p after it is
 * the image folder getKey(p) of the scanned groups, in name order. Each row shows the album's
 * first image, its name and how many images it holds.
 */
public class WindowAdapter extends RecyclerView.Adapter<WindowAdapter.Holder> {

    public interface onItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView name;
        TextView count;

        Holder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.window_cover);
            name = (TextView) itemView.findViewById(R.id.window_name);
            count = (TextView) itemView.findViewById(R.id.window_count);
        }
    }

    private final Context mContext;
    private final HashMap<String, List<String>> mGroups;
    private final List<String> mKeys;
    private onItemClickListener mListener;

    /**
     * The map is read, not copied, so it must not change while the list shows it.
     */
    public WindowAdapter(Context context, HashMap<String, List<String>> groups) {
        mContext = context;
        mGroups = groups;
        mKeys = new ArrayList<>(groups.keySet());
        Collections.sort(mKeys);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    /**
     * The folder name shown at a position of 1 or more.
     */
    public String getKey(int position) {
        return mKeys.get(position - 1);
    }

    @Override
    public int getItemCount() {
        return mKeys.size() + 1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_window_album, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        if (position == 0) {
            List<String> wallpapers = OfCacheWallpaperManager.getWallpaperCaches();
            holder.name.setText(R.string.window_default_wallpapers);
            holder.count.setText(String.valueOf(wallpapers.size()));
            if (wallpapers.isEmpty()) {
                Glide.clear(holder.cover);
            } else {
                Glide.with(mContext).load(SDCardUtil.photos(wallpapers.get(0)).getPath()).centerCrop().into(holder.cover);
            }
        } else {
            String key = getKey(position);
            List<String> images = mGroups.get(key);
            holder.name.setText(key);
            holder.count.setText(String.valueOf(images.size()));
            // Every scanned group holds at least the image that created it.
            Glide.with(mContext).load(images.get(0)).centerCrop().into(holder.cover);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onItemLongClick(v, holder.getAdapterPosition());
                }
                return true;
            }
        });
    }
}
