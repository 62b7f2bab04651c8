/*
 * Shows the launcher's full app list in a three-column grid over the blurred wallpaper of the
 * current folder, so the user can tap apps to add or remove them. A tap goes from AddAppAdapter to
 * the OnAddItemListener, then the whole grid is redrawn so the selection circles follow. Two fast
 * scrollers, one on each side, drive the same list; each moves the other's handle so both stay in
 * step, and each shows the title indicator of the opposite side. Taps that arrive with no listener
 * set are ignored, so setAddItemListener should be called first.
 */
package fenveto.onefinger.androidfree.newmain.addapp;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.newmain.all.PinyinSectionTitleIndicator;
import fenveto.onefinger.androidfree.newmain.all.animator.SectionIndicatorTransLeftAnimator;
import fenveto.onefinger.androidfree.newmain.all.animator.SectionIndicatorTransRightAnimator;
import fenveto.onefinger.androidfree.newmain.launcher.AppInfo;
import fenveto.onefinger.androidfree.newmain.launcher.LauncherAppState;
import fenveto.onefinger.androidfree.util.OfCacheManager;
import fenveto.onefinger.androidfree.util.PhotoCacheUtils;

import org.valrerel.android.demo.fastscroller.AbsRecyclerViewFastScroller;
import org.valrerel.android.demo.fastscroller.vertical.VerticalRecyclerGridFastScroller;

public class AddAppsFragment extends Fragment
{
    AddAppAdapter adapter;
    OnAddItemListener mListener;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_add_apps_lx, container, false);
    
        String coverImage = OfCacheManager.getCurrentFolderWallpaper();
        // The blurred copy is read from the wallpaper path with ".blur.jpg" appended.
        Bitmap cover_blur = PhotoCacheUtils.loadImage(coverImage + ".blur.jpg", true);
        rootView.setBackgroundDrawable(new BitmapDrawable(cover_blur));
		
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
	
	
		recyclerView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.trans_20));
		
        VerticalRecyclerGridFastScroller fastScrollerRight = (VerticalRecyclerGridFastScroller) rootView.findViewById(R.id.fast_scroller_right);
		fastScrollerRight.setHandleBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_corner_fastscroller_right));
		fastScrollerRight.setHandleAround(5);
        PinyinSectionTitleIndicator sectionTitleIndicatorRight = (PinyinSectionTitleIndicator) rootView.findViewById(R.id.fast_indicator_right);
        SectionIndicatorTransRightAnimator rightAnimator = new SectionIndicatorTransRightAnimator(sectionTitleIndicatorRight);
        sectionTitleIndicatorRight.setAnimator(rightAnimator);
	
	
		VerticalRecyclerGridFastScroller fastScrollerLeft = (VerticalRecyclerGridFastScroller) rootView.findViewById(R.id.fast_scroller_left);
		fastScrollerLeft.setHandleBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_corner_fastscroller_left));
		fastScrollerLeft.setHandleAround(3);
		
		PinyinSectionTitleIndicator sectionTitleIndicatorLeft = (PinyinSectionTitleIndicator) rootView.findViewById(R.id.fast_indicator_left);
        SectionIndicatorTransLeftAnimator leftAnimator = new SectionIndicatorTransLeftAnimator(sectionTitleIndicatorLeft);
		sectionTitleIndicatorLeft.setAnimator(leftAnimator);
	
        // Built from the launcher model's full app list; the adapter works on its own copy.
        adapter = new AddAppAdapter(LauncherAppState.getInstance().getModel().mBgAllAppsList.data);
		// Set before setAdapter so the first bound rows already get click handlers.
		adapter.setOnItemClickListener(new AddAppAdapter.onItemClickListener()
		{
			@Override
			public void onItemClick(View view, int position)
			{
				if (mListener != null)
				{
					// The listener decides whether the app is added or removed; the full redraw
					// then refreshes every selection circle.
					mListener.addOrDelItem(adapter.getItem(position));
					notifyAdapter();
				}
			}

			@Override
			public void onItemLongClick(View view, int position)
			{

			}
		});
        recyclerView.setAdapter(adapter);
        fastScrollerRight.setRecyclerView(recyclerView);
		
        recyclerView.addOnScrollListener(fastScrollerRight.getOnScrollListener());
        // The right scroller reports to the left indicator, and the left scroller below reports to
        // the right one.
        fastScrollerRight.setSectionIndicator(sectionTitleIndicatorLeft);
		
		fastScrollerLeft.setRecyclerView(recyclerView);
		recyclerView.addOnScrollListener(fastScrollerLeft.getOnScrollListener());
		fastScrollerLeft.setSectionIndicator(sectionTitleIndicatorRight);
	
		
		/**
		 * 当移动左边滚动块的时候
		 */
		fastScrollerLeft.setOnScrollBarListener(new AbsRecyclerViewFastScroller.OnScrollBarMoveListener()
		{
			@Override
			public void onScroll(float scrollProgress)
			{
				// Dragging the left handle also drives the right scroller and moves its handle to
				// the same progress, keeping both bars in step.
				fastScrollerRight.moveFastScrollerForTouch(scrollProgress);
				fastScrollerRight.moveHandleToPosition(scrollProgress);
			}
		});
		
		/**
		 * 当移动右边滚动块的时候
		 */
		fastScrollerRight.setOnScrollBarListener(new AbsRecyclerViewFastScroller.OnScrollBarMoveListener()
		{
			@Override
			public void onScroll(float scrollProgress)
			{
				// Mirror of the left listener, so a drag on either side moves both handles.
				fastScrollerLeft.moveFastScrollerForTouch(scrollProgress);
				fastScrollerLeft.moveHandleToPosition(scrollProgress);
			}
		});
		
        // Applied after the adapter; when the view has no layout manager yet, scrolling starts at
        // position 0.
        setRecyclerViewLayoutManager(recyclerView);
        
        return rootView;
    }
    
    //set AddItem listener
    public void setAddItemListener(OnAddItemListener addListener)
    {
        this.mListener = addListener;
    }
    
    /**
     * Installs a vertical three-column grid, keeping the first fully visible item in view when a
     * layout manager already exists.
     */
    public void setRecyclerViewLayoutManager(RecyclerView recyclerView)
    {
        int scrollPosition = 0;
        
        // If a layout manager has already been set, get current scroll position.
        if (recyclerView.getLayoutManager() != null)
        {
            // GridLayoutManager extends LinearLayoutManager, so this cast also holds for a grid
            // set by an earlier call.
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }
        
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.scrollToPosition(scrollPosition);
    }

    /**
     * Redraws all rows; does nothing before onCreateView has built the adapter.
     */
    public void notifyAdapter()
    {
        if (this.adapter != null)
        {
            this.adapter.notifyDataSetChanged();
        }
    }

    //AddItemListener
    public interface OnAddItemListener
    {
        /**
         * Called with the tapped app; the implementer chooses whether to add or remove it.
         */
        void addOrDelItem(AppInfo appInfo);
    }
}
