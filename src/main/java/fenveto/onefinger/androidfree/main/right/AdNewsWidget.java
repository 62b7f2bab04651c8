/*
 * Inflates the ad-news layout into this LinearLayout and tells its ADLoadView to show its repeat
 * button, so the widget is ready as soon as it is constructed.
 */
package fenveto.onefinger.androidfree.main.right;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.newmain.ad.ADLoadView;

@SuppressLint("HandlerLeak")
public class AdNewsWidget extends LinearLayout {
	
	Activity context;
	/** 整体内容的view */
	private View continerView;
	private ADLoadView adLoadView;
	/**
	 * The context must be an Activity, because the constructor casts it to one.
	 */
	public AdNewsWidget(Context context) {
		super(context);
		this.context = (Activity)context;
		init();
	}
	private void init(){
		continerView = View.inflate(context, R.layout.layout_widget_ad_news, this);
		adLoadView = (ADLoadView)continerView.findViewById(R.id.ad_load);
		// This is called on the view found in the inflated layout, so the layout must contain the
		// ad_load view as an ADLoadView.
		adLoadView.showRepeatBtn();
	}
}
