/*
 * Feeds the music widget's track list one inflated row per track, using a view holder kept in each
 * row's tag. getCount guards the null list, so the list view asks for no rows in that case.
 */
package fenveto.onefinger.androidfree.main.right;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.service.Music;

/**
 * Rows of the music widget's track list: title above singer. The list is null when MusicList
 * could not read the media store, which shows as an empty list.
 */
public class MusicAdapter extends BaseAdapter {
    private Context context;
    private List<Music> list;

    public MusicAdapter(Context context, List<Music> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row's position, so it changes whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and looked up only once. Recycled rows hand back their holder from the
        // tag, so only the text is rebound.
        if (convertView == null) {
            // Passing parent with attachToRoot false applies the parent's layout params while
            // leaving the list to add the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_music_list, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.music_item_title);
            holder.singer = (TextView) convertView.findViewById(R.id.music_item_singer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Music music = list.get(position);
        holder.title.setText(music.getTitle());
        holder.singer.setText(music.getSinger());
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView singer;
    }
}
