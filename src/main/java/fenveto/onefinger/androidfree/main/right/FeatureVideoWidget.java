/*
 * Shows a feature card whose image is filled on demand from an ad feed. Tapping the content text
 * runs getAD, which fetches an ADResult on an IO thread and gets the result back on the main
 * thread. The result's map of ad entries is narrowed to one image URL, which Glide loads into the
 * image view. Tapping the image does nothing.
 */
package fenveto.onefinger.androidfree.main.right;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Iterator;
import java.util.Map;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.data.ApiManager;
import fenveto.onefinger.androidfree.data.api.ADBean;
import fenveto.onefinger.androidfree.data.api.ADResult;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressLint("HandlerLeak")
public class FeatureVideoWidget extends LinearLayout {
	
	Activity context;
	/** 整体内容的view */
	private View continerView;
	private ImageView imageVideo;
	private TextView contentText;
	private TextView titleText;
	/**
	 * The context must be an Activity, because the constructor casts it to one; it is kept so that
	 * startActivity-style calls and Glide can use it.
	 */
	public FeatureVideoWidget(Context context) {
		super(context);
		this.context = (Activity)context;
		init();
	}
	private void init(){
		continerView = View.inflate(context, R.layout.layout_widget_feature_video, this);
		imageVideo = (ImageView)continerView.findViewById(R.id.image_video);
		titleText = (TextView)continerView.findViewById(R.id.feature_title);
		contentText = (TextView)continerView.findViewById(R.id.feature_content);
		contentText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new request is made on each tap, with no guard against requests that overlap,
				// so the image that loads last is the one shown.
				getAD();
			}
		});
		imageVideo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
	}
	
	/**
	 * The work is split between threads: subscribeOn(io) runs the network call off the UI thread,
	 * and observeOn(mainThread) delivers onNext and onError on the UI thread, where Glide and the
	 * view can be touched. onCompleted needs no action.
	 */
	private void getAD() {
		ApiManager.getADShuffle()
		.subscribeOn(Schedulers.io())
	    .observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<ADResult>() {
			@Override
			public void onCompleted() {
			}
			
			@Override
			public void onError(Throwable e) {
				// A failure is only logged, and the image view keeps whatever it showed before.
				Log.e("ggggg", "ad error: " + e);
			}
			
			@Override
			public void onNext(ADResult result) {
				Log.e("ggggg", "ad result: " + result.data.size());
				// Keeps the creatives map of the first entry reached. The loop goes on through
				// every entry only to log each app's name and its creative count.
				Map<String, String> showTempImage  = null;
				Map<String, ADBean> data = result.data;
				for (Iterator<String> iter = data.keySet().iterator(); iter.hasNext();) {
					String adManager_id = iter.next();
					ADBean adBean = data.get(adManager_id);
					Log.e("ggggg", "app name: " + adBean.app_details.app_name + " ,pic's size: " + adBean.creatives.size());
					// Which entry counts as "first" follows the iteration order of the map that
					// result.data holds, not the order of the server response.
					if (showTempImage  == null) showTempImage = adBean.creatives;
				}
				// The same first-wins rule picks one URL from the chosen creatives map. For
				// example, with creatives {a: u1, b: u2} iterated a, then b, imageUrl becomes u1.
				String imageUrl = null;
				for (Iterator<String> iter = showTempImage.keySet().iterator(); iter.hasNext();) {
					String adManager_id = iter.next();
					String url = showTempImage.get(adManager_id);
					if (imageUrl == null) imageUrl = url;
				}
				// centerCrop scales the image to fill imageVideo and trims the overflow, rather
				// than letting the image letterbox.
				Glide.with(context).load(imageUrl).centerCrop().into(imageVideo);
			}
		});
	}
}
