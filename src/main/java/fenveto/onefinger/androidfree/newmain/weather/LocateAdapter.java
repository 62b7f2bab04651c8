/*
 * Filterable list of city names for a search screen. setDatas and addDatas put each batch's
 * English names, then its Chinese names, into both the shown list and a backing list. The filter
 * scans the backing list for the query and swaps the shown list for the matches. getView reads
 * only the shown list.
 */
package fenveto.onefinger.androidfree.newmain.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.data.api.LocationBean;
import fenveto.onefinger.androidfree.data.api.LocationZhBean;

public class LocateAdapter extends BaseAdapter implements Filterable {
    MyFilter mFilter;
    /**
     * Shown rows; replaced by the filter result on each publish.
     */
    private List<String> mDatas = new ArrayList<>();
    /**
     * The full list that the filter always searches, so an earlier query never narrows a later
     * one.
     */
    private List<String> mBackData = new ArrayList<>();
    private Context mContext;

    public LocateAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces both lists without calling notifyDataSetChanged; a later addDatas or filter run
     * refreshes the view. For two beans the order becomes en1, en2, zh1, zh2.
     */
    public void setDatas(List<LocationBean> datas) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
            mBackData = new ArrayList<>();
        } else {
            mDatas.clear();
            mBackData.clear();
        }

        for (LocationBean bean : datas) {
            mDatas.add(bean.cityEn);
            mBackData.add(bean.cityEn);
        }
        for (LocationBean bean : datas) {
            mDatas.add(bean.cityZh);
            mBackData.add(bean.cityZh);
        }
    }

    /**
     * Appends to whatever setDatas left, English names first, then refreshes the view.
     */
    public void addDatas(List<LocationZhBean> datas) {
        for (LocationZhBean bean : datas) {
            mDatas.add(bean.cityEn);
            mBackData.add(bean.cityEn);
        }
        for (LocationZhBean bean : datas) {
            mDatas.add(bean.cityZh);
            mBackData.add(bean.cityZh);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocateHolder normalHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_manually_locate, null);
            normalHolder = new LocateHolder();
            normalHolder.cityView = (TextView) convertView.findViewById(R.id.city_view);
            normalHolder.divideView = convertView.findViewById(R.id.divide_view);
            convertView.setTag(normalHolder);
        } else {
            normalHolder = (LocateHolder) convertView.getTag();
        }

        normalHolder.cityView.setText(mDatas.get(position));
        // Hides the divider under the last shown row only.
        if (position == mDatas.size() - 1) {
            normalHolder.divideView.setVisibility(View.GONE);
        } else normalHolder.divideView.setVisibility(View.VISIBLE);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so successive queries all go through the same filter.
        if (mFilter == null) {
            mFilter = new MyFilter();
        }
        return mFilter;
    }

    class LocateHolder {
        TextView cityView;
        View divideView;
    }

    class MyFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            List<String> filterDatas;

            FilterResults results = new FilterResults();

            // An empty or null query returns the backing list itself, not a copy, so the shown
            // list then shares that object.
            if (TextUtils.isEmpty(charSequence)) {
                filterDatas = mBackData;
            } else {
                filterDatas = new ArrayList<>();
                for (String data : mBackData) {
                    // Case-sensitive substring match; e.g. query "an" matches "Lanzhou" but not
                    // "ANKARA".
                    if (data.contains(charSequence)) {
                        Log.e("1226", "contains one: " + data);
                        filterDatas.add(data);
                    }
                }
            }

            // performFiltering runs on the Filter's worker thread, and publishResults below
            // applies the result on the UI thread.
            results.values = filterDatas;
            results.count = filterDatas.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            mDatas = (List<String>) filterResults.values;
            // No matches invalidates the list instead of refreshing it, which the list treats as
            // its data no longer being available.
            if (filterResults.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }
}
