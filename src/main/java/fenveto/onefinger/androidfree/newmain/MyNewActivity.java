/*
 * Lists the installed packages in a grid topped by a header view whose text is set to "ooo".
 * onCreate calls init, which builds the grid, the header and the MyGridAdapter. It then calls
 * refreshData, which queries the PackageManager and hands the result to the adapter. refreshData
 * uses mAdapter, so init must run first.
 */
package fenveto.onefinger.androidfree.newmain;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.widget.drag.GridViewWithHeaderAndFooter;

public class MyNewActivity extends AppCompatActivity{

    private GridViewWithHeaderAndFooter mGridView;
    private MyGridAdapter mAdapter;
    List<PackageInfo> apps = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_new);
        init();
        refreshData();

    }

    private void init() {
        mGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gridView);

        // 添加初始的 View
        View headerView = LayoutInflater.from(this).inflate(
                R.layout.test_view_head, null);
        mGridView.addHeaderView(headerView);

        mAdapter = new MyGridAdapter(this);

        mGridView.setAdapter(mAdapter);

        // 设置header文字
        TextView textview = (TextView) headerView.findViewById(R.id.test);
        textview.setText("ooo");
    }

    private void refreshData() {
        // Flags of 0 ask for the basic package records only; each refresh replaces the adapter's
        // whole list.
        apps = getPackageManager().getInstalledPackages(0);
        mAdapter.setData(apps);
    }
}
