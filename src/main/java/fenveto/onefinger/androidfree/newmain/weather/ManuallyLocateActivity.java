/*
 * Lets the user pick a weather city by typing into a search box above a list of city names.
 * onCreate sets the layout, binds the views with ButterKnife, styles the title, wires the adapter
 * and listeners, and finally loads names from LocalCacheManager into LocateAdapter. Each text
 * change runs the adapter's filter. Tapping a row stores that name through WeatherUtil and closes
 * the screen.
 */
package fenveto.onefinger.androidfree.newmain.weather;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.lang.reflect.Field;
import java.util.ArrayList;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.data.api.LocationBean;
import fenveto.onefinger.androidfree.data.api.LocationZhBean;
import fenveto.onefinger.androidfree.util.LocalCacheManager;
import fenveto.onefinger.androidfree.util.WeatherUtil;

public class ManuallyLocateActivity extends AppCompatActivity {
    LocateAdapter mAdapter;
    ArrayList<LocationBean> mLocations;
    ArrayList<LocationZhBean> mZhLocations;
    @Bind(R.id.titleView)
    TextView titleView;
    @Bind(R.id.searchView)
    SearchView mSearchView;
    @Bind(R.id.listView)
    ListView mListView;
    @Bind(R.id.current_city)
    TextView currentCity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manually_locate);
        // The layout must be set first, since the binder looks the views up in it.
        ButterKnife.bind(this);

        initTitle();
        // Must run before initDatas, which fills the adapter created here.
        initView();
        initDatas();
    }

    private void initTitle() {
        titleView.setText(R.string.choice_manually_locate);
        titleView.getPaint().setFakeBoldText(true);
    }

    private void initView() {
        mAdapter = new LocateAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setTextFilterEnabled(true);
        mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem reads the filtered list, so the position maps to the name shown in the
                // tapped row.
                WeatherUtil.getInstance().setLocateCity((String) mAdapter.getItem(position));
                finish();
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Non-empty text shows the list and filters it. Empty text clears the filter,
                // hides the list and shows the current-city label instead.
                if (!TextUtils.isEmpty(newText)) {
                    if (mListView.getVisibility() == View.INVISIBLE) {
                        mListView.setVisibility(View.VISIBLE);
                        currentCity.setVisibility(View.GONE);
                    }
                    mAdapter.getFilter().filter(newText);
                } else {
                    mListView.clearTextFilter();
                    mListView.setVisibility(View.INVISIBLE);
                    currentCity.setVisibility(View.VISIBLE);
                }
                // Returning false leaves the default handling to the SearchView.
                return false;
            }
        });

        //移除默认搜索Icon
        int magId = getResources().getIdentifier("android:id/search_mag_icon", null, null);
        // The platform's search icon is looked up by resource name and shrunk to 0 by 0 so it
        // takes no room.
        ImageView magImage = (ImageView) mSearchView.findViewById(magId);
        magImage.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

        if (mSearchView != null) {
            try {
                // Reads the private mSearchPlate field by reflection to clear the search plate
                // background; any failure leaves the default background.
                Field searchPlateField = mSearchView.getClass().getDeclaredField("mSearchPlate");
                searchPlateField.setAccessible(true);
                View searchPlate = (View) searchPlateField.get(mSearchView);
                searchPlate.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
            }

        }


        // The query text field is also found by its platform id name and given 16sp text, with
        // R.color.H for both text and hint.
        int id = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) mSearchView.findViewById(id);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(ContextCompat.getColor(this, R.color.H));
        textView.setHintTextColor(ContextCompat.getColor(this, R.color.H));

        String currentCityString = WeatherUtil.getInstance().getLocateCity();
        // Both branches show the list and hide the label. A saved city only sets the label text,
        // which appears once the query is emptied.
        if (!TextUtils.isEmpty(currentCityString)) {
            currentCity.setText(currentCityString);
            currentCity.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            currentCity.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }


    private void initDatas() {
        mLocations = LocalCacheManager.getLocations();
        Log.e("1226", "the location size: " + mLocations.size());
        mZhLocations = LocalCacheManager.getZhLocations();
        Log.e("1226", "the zh location size: " + mZhLocations.size());
        // setDatas does not refresh the list; the addDatas call right after does, covering both
        // batches.
        mAdapter.setDatas(mLocations);
        mAdapter.addDatas(mZhLocations);
    }

}
