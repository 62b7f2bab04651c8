/*
 * A List<Item> held by reference feeds one cell per item, and onBindViewHolder fills the icon and
 * the label from the item at that position. MyItemTouchCallback.onMove calls move each time the
 * dragged holder passes over another one. move reorders the list and then reports the move, so
 * RecyclerView animates its views to match.
 */
package fenveto.onefinger.androidfree.widget.drag;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import fenveto.onefinger.androidfree.R;

/**
 * Binds Items into the given cell layout (icon_image, icon_name). Moves reorder the caller's own
 * list, so it always holds the order shown.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private final int layoutId;
    private final List<Item> items;

    public RecyclerAdapter(Context context, int layoutId, List<Item> items) {
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        // The list is kept by reference and not copied, so each move shows up in the caller's
        // list.
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView adds the view itself, while passing parent still
        // lets the layout params resolve.
        return new ViewHolder(inflater.inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Item item = items.get(position);
        holder.icon.setImageResource(item.getImg());
        holder.name.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Moves the item at from to to, shifting the ones between by one place.
     */
    public void move(int from, int to) {
        // Adjacent swaps shift the items in between instead of exchanging the two ends. Moving 0
        // to 3 in A B C D gives B C D A, which matches notifyItemMoved(0, 3).
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            // When from equals to, no swap runs. An index outside the list makes Collections.swap
            // throw.
            for (int i = from; i > to; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            // Each cell layout needs these two ids with these view types. Otherwise the cast
            // fails, or binding throws on a null view.
            icon = (ImageView) itemView.findViewById(R.id.icon_image);
            name = (TextView) itemView.findViewById(R.id.icon_name);
        }
    }
}
