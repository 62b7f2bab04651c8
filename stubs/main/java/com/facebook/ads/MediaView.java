// Stand-in for com.facebook.ads.MediaView of the Facebook Audience Network SDK, which this build does not serve.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows a native ad's cover image. No video is served, so autoplay and the listener only record
 * what they are given.
 */
public class MediaView extends FrameLayout {

    private final ImageView coverView;
    private MediaViewListener listener;
    private boolean autoplay;
    private boolean autoplayOnMobile;

    public MediaView(Context context) {
        this(context, null);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setListener(MediaViewListener listener) {
        this.listener = listener;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public void setAutoplayOnMobile(boolean autoplayOnMobile) {
        this.autoplayOnMobile = autoplayOnMobile;
    }

    public void setNativeAd(NativeAd nativeAd) {
        NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), coverView);
    }
}
