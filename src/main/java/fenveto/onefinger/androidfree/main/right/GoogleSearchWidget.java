/*
 * Shows a search box that, when tapped anywhere, opens the installed Google search app if it is
 * present. Otherwise it opens the Google home page in a browser through an ACTION_VIEW intent.
 */
package fenveto.onefinger.androidfree.main.right;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.APP;
import fenveto.onefinger.androidfree.util.AppUtils;

@SuppressLint("HandlerLeak")
public class GoogleSearchWidget extends LinearLayout {
	
	Activity context;
	/** 整体内容的view */
	private View continerView;
	private TextView searchTv;
	/**
	 * The context must be an Activity, because the constructor casts it to one; it is used later
	 * to start the app or the browser.
	 */
	public GoogleSearchWidget(Context context) {
		super(context);
		this.context = (Activity)context;
		init();
	}
	private void init(){
		continerView = View.inflate(context, R.layout.layout_widget_search, this);
		searchTv = (TextView)continerView.findViewById(R.id.search_tv);
		// The listener sits on the whole inflated container rather than on searchTv alone, so a
		// tap anywhere in the widget starts the search.
		continerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String appID = "com.google.android.googlequicksearchbox";
				if(AppUtils.isAppInstalled(context, appID)){
			    	APP.openApp(context, appID);
				}else{
					Uri uri = Uri.parse("http://www.google.com");
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);     
					context.startActivity(intent);
				}
			}
		});
	}
}
