/*
 * Shows a collapsing app bar above a three-column grid of 128 sample entries that can be
 * long-pressed and dragged to reorder. The app bar's offset listener sets state to expanded,
 * collapsed or in between. onMove reads that state to decide whether to collapse the bar or scroll
 * the list. Dragging is handled by MyItemTouchHelper with a MyItemTouchCallback built on the
 * adapter. When a drag ends, onFinishDrag stores the list in ACache under "items". onCreate runs
 * initData before initView, so the adapter is built over a filled list.
 */
package fenveto.onefinger.androidfree.newmain;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.widget.drag.ACache;
import fenveto.onefinger.androidfree.widget.drag.DividerGridItemDecoration;
import fenveto.onefinger.androidfree.widget.drag.Item;
import fenveto.onefinger.androidfree.widget.drag.MyItemTouchCallback;
import fenveto.onefinger.androidfree.widget.drag.MyItemTouchHelper;
import fenveto.onefinger.androidfree.widget.drag.MyLayoutManager;
import fenveto.onefinger.androidfree.widget.drag.OnRecyclerItemClickListener;
import fenveto.onefinger.androidfree.widget.drag.RecyclerAdapter;
import fenveto.onefinger.androidfree.widget.drag.VibratorUtil;

public class MyActivity extends AppCompatActivity implements MyItemTouchCallback.OnDragListener {

    private CollapsingToolbarLayout   collapsingToolbarLayout;
    private ImageView iv;
    private Toolbar   toolbar;
    private AppBarLayout appbar;
    private MyItemTouchHelper itemTouchHelper;

    private RecyclerView recyclerView;
    private List<Item> results = new ArrayList<>();
    /**
     * Null until the first offset callback, so the first callback always assigns a value.
     */
    private CollapsingToolbarLayoutState state;

    private enum CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        iv = (ImageView) findViewById(R.id.backdrop);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //顶部Toolbar布局
        toolbar.setNavigationIcon(R.drawable.test_drawer_home);

        //顶部收缩布局
        collapsingToolbarLayout.setTitle("DesignLibrarySample");
        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE);
        collapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                Log.e("ooo", "offset: " + offset);
                // offset is 0 when the bar is fully expanded and grows negative as it scrolls up.
                // Once its size reaches getTotalScrollRange the bar counts as collapsed. For
                // example, with a range of 400, offsets 0, -150 and -400 give EXPANDED,
                // INTERNEDIATE and COLLAPSED.
                if(offset==0){
                    Log.e("ooo", "展开");
                    if(state!=CollapsingToolbarLayoutState.EXPANDED){
                        state = CollapsingToolbarLayoutState.EXPANDED;
                    }
                }else if(Math.abs(offset)>=appBarLayout.getTotalScrollRange()){
                    Log.e("ooo", "关闭");
                    if(state!=CollapsingToolbarLayoutState.COLLAPSED){
                        state = CollapsingToolbarLayoutState.COLLAPSED;
                    }
                }else{
                    Log.e("ooo", "中间");
                    if(state!=CollapsingToolbarLayoutState.INTERNEDIATE){
                        if(state==CollapsingToolbarLayoutState.COLLAPSED){

                        }
                        state= CollapsingToolbarLayoutState.INTERNEDIATE;
                    }
                }

            }
        });


        initData();
        initView();

    }

    private void initData() {
        // Sixteen rounds of eight entries give 128 items with ids 0 to 127 and no gaps. For
        // example, round 2, slot 3 gets id 2*8+3 = 19.
        for (int i = 0; i < 16; i++) {
            results.add(new Item(i * 8 + 0, "收款", R.drawable.icon_business_grey));
            results.add(new Item(i * 8 + 1, "转账", R.drawable.icon_camera_grey));
            results.add(new Item(i * 8 + 2, "余额宝", R.drawable.icon_comics_grey));
            results.add(new Item(i * 8 + 3, "手机充值", R.drawable.icon_communication_grey));
            results.add(new Item(i * 8 + 4, "医疗", R.drawable.icon_custom_grey));
            results.add(new Item(i * 8 + 5, "彩票", R.drawable.icon_daily_grey));
            results.add(new Item(i * 8 + 6, "电影", R.drawable.icon_child_grey));
            results.add(new Item(i * 8 + 7, "游戏", R.drawable.icon_connect_grey));
        }


    }

    private void initView() {
        RecyclerAdapter adapter = new RecyclerAdapter(this, R.layout.app_grid_item, results);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);


        // Three columns; setSpeedSlow is applied before the manager is attached to the view.
        MyLayoutManager mLayoutManager = new MyLayoutManager(this, 3);
        mLayoutManager.setSpeedSlow(); //设置RecyclerView滑动慢一些
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.addItemDecoration(new DividerGridItemDecoration(this));//设置分隔线


        // This activity is registered as the drag listener, so its onFinishDrag runs when a drag
        // ends.
        itemTouchHelper = new MyItemTouchHelper(new MyItemTouchCallback(adapter).setOnDragListener(this));
        itemTouchHelper.attachToRecyclerView(recyclerView);

        //RecyclerView条目点击
        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                //最后一项不能拖动
                if (vh.getLayoutPosition() != results.size()-1) {
                    itemTouchHelper.startDrag(vh);
                    //震动
                    VibratorUtil.Vibrate(MyActivity.this, 70); //震动70ms
                }
            }
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // Indexes results by layout position, so the item found is correct only while the
                // shown order matches the order of results.
                Item item = results.get(vh.getLayoutPosition());
                Toast.makeText(MyActivity.this, item.getId() + " " + item.getName(), Toast.LENGTH_SHORT).show();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

    }

    @Override
    public void onFinishDrag() {
        //对缓存数据进行操作
        ACache.get(this).put("items", (ArrayList<Item>) results);
    }

    public void onMove(boolean scrollTop){
        // While the bar is not fully collapsed, collapsing it comes first. Only once state is
        // COLLAPSED does the list itself scroll, to the position given by the view height plus
        // 300.
        if(state!=CollapsingToolbarLayoutState.COLLAPSED){
            appbar.setExpanded(false);
        }else{
            Log.e("1021", "here");
            recyclerView.smoothScrollToPosition(recyclerView.getHeight()+300);
        }

    }
}
