/*
 * Shows a native ad card together with a refresh control. The constructor inflates the layout,
 * stores the views in static fields and sets today's date. The refresh button spins an endless
 * animation and asks WidgetADFacebookCache to fetch a new ad. The static refreshAD method later
 * stops the spin and binds the cached NativeAd into those same static views. Because that state is
 * static, refreshAD always targets the views of the most recently constructed FeatureWidget.
 */
package fenveto.onefinger.androidfree.main.right;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;

import java.text.SimpleDateFormat;
import java.util.Date;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.newmain.ad.WidgetADFacebookCache;

@SuppressLint("HandlerLeak")
public class FeatureWidget extends LinearLayout {
	/**
	 * The context is static so that refreshAD can reach it without an instance. Every new widget
	 * overwrites this field and the view fields below it.
	 */
	private static Activity context;
	/** 整体内容的view */
	private View continerView;
	private static ImageView icon;
	private static TextView title;
	private static TextView time;
	private static TextView content;
	private static TextView social;
	private static LinearLayout choiceLayout;
	private static AdChoicesView adChoicesView;
	private static TextView clickButton;
	//刷新
	private ImageView refreshButton;
	/**
	 * The animator is created lazily on the first tap and then reused. refreshAD cancels it.
	 */
	private static ObjectAnimator mAnim;
	private RelativeLayout adLayout;
	public FeatureWidget(Context context) {
		super(context);
		FeatureWidget.context = (Activity)context;
		init();
	}
	private void init(){
		continerView = View.inflate(context, R.layout.layout_widget_feature, this);
		icon = (ImageView) continerView.findViewById(R.id.icon);
		title = (TextView) continerView.findViewById(R.id.title);
		time = (TextView) continerView.findViewById(R.id.time);
		content = (TextView) continerView.findViewById(R.id.content);
		social = (TextView) continerView.findViewById(R.id.social);
		clickButton = (TextView) continerView.findViewById(R.id.click_button);
		refreshButton = (ImageView)continerView.findViewById(R.id.button_refresh);
		clickButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.iobit.mobilecare&referrer=utm_source%3Doflauncher");
		        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		});
    	
		//获取当前时间
		long requestTime = System.currentTimeMillis();
		// The pattern "yyyy.MM.dd" produces text such as 2024.03.05, written in the device's
		// default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
	    Date date = new Date(requestTime);
	    String dateText = format.format(date);
		time.setText(dateText);
    	
    	adLayout = (RelativeLayout) continerView.findViewById(R.id.ad_layout);
    	choiceLayout = (LinearLayout) continerView.findViewById(R.id.choice_layout);
    	
		refreshButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
	        	// The animator is built once, with a 500 ms linear 0→359° turn that restarts
	        	// without end. Later taps only restart it.
	        	if (mAnim == null) {
					mAnim = ObjectAnimator.ofFloat(refreshButton, "rotation",
							0.0f, 359f);
					mAnim.setDuration(500);
					mAnim.setInterpolator(new LinearInterpolator());
					mAnim.setRepeatMode(ObjectAnimator.RESTART);
					mAnim.setRepeatCount(ObjectAnimator.INFINITE);
	        	}
	        	mAnim.start();
	    		// The cache is expected to call refreshAD when it is done. That call is what stops
	    		// the spin, since nothing here ends the infinite repeat.
	    		WidgetADFacebookCache.getInstance().refreshAdAndUI(context);
			}
	    });
		
	}
	
	/**
	 * refreshAD does nothing until some caller sets this flag to true. A successful bind clears it
	 * again, so each set allows one rebind. The field is volatile because it can be written from
	 * other threads.
	 */
	public static volatile boolean isRefresh;
	public static void refreshAD(){
		// The spin is cancelled before any early return, so the animation stops even when no ad is
		// bound, for example while isRefresh is false or the cache is empty.
		if (mAnim != null && mAnim.isRunning()) {
			mAnim.cancel();
		}
		if (!isRefresh) return;
		NativeAd nativeAd = WidgetADFacebookCache.getInstance().getNativeAd();
		// Exits while the flag stays set, so a later call can still bind the ad once the cache
		// holds one and a widget has been built.
		if (nativeAd == null || context == null) return;
		isRefresh = false;
		adChoicesView = new AdChoicesView(context, nativeAd, true);
		if (choiceLayout != null) {
			// Existing children are removed before the AdChoices view is inserted at index 0, so
			// repeated refreshes do not stack AdChoices views.
			choiceLayout.removeAllViews();
			choiceLayout.addView(adChoicesView, 0);
		}
		
		
    	// Only clickButton is registered for interaction, so the SDK reports clicks and
    	// impressions from that view alone.
    	nativeAd.registerViewForInteraction(clickButton);
    	
    	nativeAd.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
                // Reacts only on ACTION_DOWN. It returns false, so the touch still reaches the
                // SDK's own click handling. A press on the call-to-action button also queues
                // another ad refresh.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	 switch(view.getId()){
                     case R.id.click_button :
                         Log.d("0310", "Call to action button clicked");
                 		WidgetADFacebookCache.getInstance().refreshAdAndUI(context);
                         break;
                     default:
                         Log.d("0310", "Other ad component clicked");
                         break;
                     }
                }
				return false;
			}
		});
		
		
		if (icon != null) {
			NativeAd.Image adIcon = nativeAd.getAdIcon();
			NativeAd.downloadAndDisplayImage(adIcon, icon);
		}
		if (title != null){
			title.setText(nativeAd.getAdTitle());
		}
		if (time != null) {
			long requestTime = WidgetADFacebookCache.getInstance().getRefreshTime();
			// A refresh time of 0 from the cache is treated as unknown and replaced by the current
			// time.
			if (requestTime == 0) requestTime = System.currentTimeMillis();
			SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
			Date date = new Date(requestTime);
			String dateText = format.format(date);
			time.setText(dateText);
		}
		if (content != null){
			content.setText(nativeAd.getAdBody());
		}
		if (social != null){
			social.setText(nativeAd.getAdSocialContext());
		}
		
	}
	
	/**
	 * The parameter hides the view when it is true: setVisible(true) sets adLayout to GONE. It
	 * needs init to have run, since adLayout is assigned there.
	 */
	public void setVisible(boolean hide){
		adLayout.setVisibility(hide?View.GONE:View.VISIBLE);
	}
}
