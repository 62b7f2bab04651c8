/*
 * Builds and fills a card view for the native ad held in ADFacebookCache. createUI must run first:
 * it clears the card, inflates the ad layout into it and keeps that layout and its AdChoices
 * container in fields. refreshUI then reads the same cached ad, places an AdChoices view, binds
 * the texts, icon and media through inflateAdForFacebook, and logs touches. Both methods return or
 * do nothing when the cache holds no ad, so refreshUI relies on the fields left by an earlier
 * successful createUI.
 */
package fenveto.onefinger.androidfree.newmain.ad.extend;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.newmain.ad.ADFacebookCache;
import fenveto.onefinger.androidfree.util.AppUtils;

public class CreateUIForFacebookImpl implements ICreateAdUI
{
	/**
	 * Root of the inflated ad layout; set by createUI and reused by refreshUI as the view to fill.
	 */
	private LinearLayout adView;
	/**
	 * Holds the AdChoices view; refreshUI adds to it, so createUI must have set it first.
	 */
	private LinearLayout choiceLayout;
	private AdChoicesView adChoicesView;

	@Override
	public View createUI(CardView adLayout, Context context)
	{
		// With no cached ad the card is left as it was and the caller gets null instead of a view.
		if (ADFacebookCache.getInstance().getNativeAd() == null)
		{
			return null;
		}
		else
		{
			Log.e("0220", "title: " + ADFacebookCache.getInstance().getNativeAd().getAdTitle());
			Log.e("0220", "ad call: " + ADFacebookCache.getInstance().getNativeAd().getAdCallToAction());
			Log.e("0220", "social: " + ADFacebookCache.getInstance().getNativeAd().getAdSocialContext());
			Log.e("0220", "body: " + ADFacebookCache.getInstance().getNativeAd().getAdBody());
			
			adLayout.removeAllViews();
			// Inflated with attachToRoot false so the layout params come from the card, then
			// attached explicitly below.
			adView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ad_facebook_surfer, adLayout, false);
			// Container for the AdChoices view
			choiceLayout = (LinearLayout) adView.findViewById(R.id.choice_layout);
			adLayout.addView(adView);
		}
		
		return adView;
	}
	
	@Override
	public void refreshUI(Context context)
	{
		NativeAd nativeAd = ADFacebookCache.getInstance().getNativeAd();
		if (nativeAd != null)
		{
			// Releases any views registered earlier, so the registration made in this refresh is
			// the one that counts.
			nativeAd.unregisterView();
			adChoicesView = new AdChoicesView(context, nativeAd, true);
			// Index 0 puts the AdChoices view first in its container.
			choiceLayout.addView(adChoicesView, 0);
			inflateAdForFacebook(nativeAd, adView, context);

			// Log touches on each subview of the native ad
			nativeAd.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// Only the press-down is logged; returning false leaves the event unconsumed
					// so the ad still handles it.
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						switch (v.getId())
						{
							case R.id.ad_pic:
								Log.d("0221", "Main image clicked");
								break;
							case R.id.ad_title:
								Log.d("0221", "Call to action button clicked");
								break;
							default:
								Log.d("0221", "Other ad component clicked");
								break;
						}
					}
					return false;
				}
			});
		}
	}
	
	/**
	 * Fills an inflated ad layout with one native ad: title, body, social text and call to action,
	 * the downloaded icon, a media view sized from the cover image, and the click target. adView
	 * must contain every id looked up here.
	 */
	public static void inflateAdForFacebook(NativeAd nativeAd, View adView, final Context context)
	{
		FrameLayout contentLayout = (FrameLayout) adView.findViewById(R.id.content_layout);

		// Create native UI using the ad metadata.
		ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.ad_icon);
		TextView nativeAdTitle = (TextView) adView.findViewById(R.id.ad_name);
		TextView nativeAdBody = (TextView) adView.findViewById(R.id.ad_short);
		MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.ad_pic);
		nativeAdMedia.setListener(new MediaViewListener()
		{
			@Override
			public void onVolumeChange(MediaView mediaView, float volume)
			{
				Log.i("0221", "MediaViewEvent: Volume " + volume);
			}

			@Override
			public void onPause(MediaView mediaView)
			{
				Log.i("0221", "MediaViewEvent: Paused");
			}

			@Override
			public void onPlay(MediaView mediaView)
			{
				Log.i("0221", "MediaViewEvent: Play");
			}

			@Override
			public void onExitFullscreen(MediaView mediaView)
			{
				Log.i("0221", "MediaViewEvent: ExitFullscreen");
			}

			@Override
			public void onEnterFullscreen(MediaView mediaView)
			{
				Log.i("0221", "MediaViewEvent: EnterFullscreen");
			}

			@Override
			public void onComplete(MediaView mediaView)
			{
				Log.i("0221", "MediaViewEvent: Completed");
			}
		});
		nativeAdMedia.setAutoplay(AdSettings.isVideoAutoplay());
		nativeAdMedia.setAutoplayOnMobile(AdSettings.isVideoAutoplayOnMobile());
		TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.ad_social_context);
		TextView nativeAdCallToAction = (TextView) adView.findViewById(R.id.ad_call_to_action);

		// Setting the Text.
		nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		nativeAdTitle.setText(nativeAd.getAdTitle());
		nativeAdBody.setText(nativeAd.getAdBody());

		// Downloading and setting the ad icon.
		NativeAd.Image adIcon = nativeAd.getAdIcon();
		NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

		// Size the media view from the cover image's aspect ratio, capped at a third of the screen height
		NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
		int adW = adCoverImage.getWidth();
		int adH = adCoverImage.getHeight();
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int adViewWidth;
		// Before layout has run the view's width is 0, so the full screen width is used instead.
		if (adView.getWidth() > 0)
		{
			// from parent
			adViewWidth = adView.getWidth();
		}
		else
		{
			// from Screen
			adViewWidth = displayMetrics.widthPixels;
		}

		// The width is scaled by the cover's aspect ratio, then capped at a third of the screen.
		// Example: width 1080 and a 1200x628 cover give 1080/1200*628 = 565; on a 1920-pixel-high
		// screen the cap is 640, so 565 stays.
		int adViewHeight = (int) (((double) adViewWidth / adW) * adH);
		adViewHeight = Math.min(adViewHeight, (displayMetrics.heightPixels / 3));
		nativeAdMedia.setLayoutParams(new FrameLayout.LayoutParams(adViewWidth, adViewHeight));

		// Bind the media view to the native ad; clicks are registered separately below.
		nativeAdMedia.setNativeAd(nativeAd);
		
		// The content frame gets the media height plus 40 dp converted to pixels, at the same
		// width as the media.
		int innerHeight = adViewHeight + AppUtils.dp2px(40);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(adViewWidth, innerHeight));
		
		// Only the call-to-action text is registered with the ad for interaction.
		nativeAd.registerViewForInteraction(nativeAdCallToAction);
	}
	
}
