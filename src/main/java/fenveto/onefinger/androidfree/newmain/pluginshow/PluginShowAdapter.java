/*
 * Lists the parsed "widgets" config entries as rows. reloadData reads the array from CONFIG,
 * empties the row cache and refreshes the list. getView builds each visible row on first request
 * and then reuses it by position, ignoring convertView. reorderPlugins moves one entry in place,
 * writes the whole array back to CONFIG, drops the cache and sends a "widgets" message.
 */
package fenveto.onefinger.androidfree.newmain.pluginshow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.Map;

import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.main.right.WidgetListRow;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the entries of the "widgets" config array. Each visible row is built once per reload and
 * then cached by its position.
 */
public class PluginShowAdapter extends BaseAdapter {

    private Context mContext;
    JSONArray widgets = new JSONArray();
    /**
     * Rows keyed by list position. A cached row only matches its entry while the array order is
     * unchanged, so both reloadData and reorderPlugins clear this map.
     */
    Map<Integer, WidgetListRow> buffer = new HashMap<>();

    public PluginShowAdapter(Context context) {
        mContext = context;
        reloadData();
    }

    @Override
    public int getCount() {
        return widgets == null?0:widgets.length();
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
        View view;
        JSONObject widget = widgets.optJSONObject(position);
        // A hidden entry gets a fresh zero-height placeholder that is never cached, so it takes no
        // space but still keeps its index.
        if (widget.optBoolean("hidden")) {
            view = new View(mContext);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        } else if (buffer.containsKey(position)) {
            view = buffer.get(position);
        } else {
            WidgetListRow row;
            // Only the last array index passes true. Hidden entries are counted here, so if the
            // last entry is hidden, no visible row gets the flag.
            if (position == widgets.length() - 1) {

                row = new WidgetListRow(mContext, widget, true);
            } else {
                row = new WidgetListRow(mContext, widget, false);
            }
            row.setTag(position);
            buffer.put(position, row);
            view = row;

        }
        return view;

    }

    public void reloadData() {
        widgets = JSON.parses(CONFIG.get("widgets"));
        buffer.clear();
        notifyDataSetChanged();
    }

    public void reorderPlugins(int oldPos, int newPos) {
        try {
            // Entries between the two positions shift one step toward oldPos, and the held entry
            // lands at newPos; e.g. [a,b,c,d] with oldPos 1 and newPos 3 becomes [a,c,d,b].
            JSONObject temp = widgets.optJSONObject(oldPos);
            if(newPos > oldPos){
                for (int i = oldPos; i < newPos; i++) {
                    widgets.put(i,widgets.optJSONObject(i+1));
                }
            }else if(newPos < oldPos){
                for (int i = oldPos; i > newPos; i--) {
                    widgets.put(i,widgets.optJSONObject(i-1));
                }
            }
            widgets.put(newPos,temp);

            // The new order is saved before the cached rows are dropped: rows are cached by
            // position, and every position from oldPos to newPos now holds another entry.
            CONFIG.set("widgets",widgets);

            buffer.clear();
            MESSAGE.send("widgets",null,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
