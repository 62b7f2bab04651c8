// Stand-in for com.facebook.ads.NativeAd of the Facebook Audience Network SDK, which this build does not serve.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * A native ad for one placement. The ad network is not reachable from this build, so every load
 * ends in the listener's onError, posted on the main thread, and the ad's texts and images stay
 * unset (null).
 */
public class NativeAd implements Ad {

    /** The code the ad network gives when it has no ad to fill the placement with. */
    private static final int NO_FILL_ERROR_CODE = 1001;

    public enum MediaCacheFlag {
        ALL
    }

    /**
     * An image of the ad (icon or cover) at its URL, with its size in pixels.
     */
    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private final String placementId;
    private AdListener adListener;
    private View.OnTouchListener touchListener;
    private View registeredView;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(NativeAd.this, new AdError(NO_FILL_ERROR_CODE,
                            "No fill: placement " + placementId + " is not served in this build"));
                }
            }
        });
    }

    /**
     * Touches on the registered view go to listener first.
     */
    public void setOnTouchListener(View.OnTouchListener listener) {
        touchListener = listener;
        if (registeredView != null) {
            registeredView.setOnTouchListener(listener);
        }
    }

    public void registerViewForInteraction(View view) {
        unregisterView();
        registeredView = view;
        view.setOnTouchListener(touchListener);
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnTouchListener(null);
            registeredView = null;
        }
    }

    // Nothing is ever loaded, so the ad has no texts or images.

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    /**
     * Loads the image into the view; a missing image leaves the view as it is.
     */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image != null) {
            Glide.with(imageView.getContext()).load(image.getUrl()).into(imageView);
        }
    }
}
