/*
 * Singleton that both stores the widget's Facebook native ad and starts its loads. refreshAd and
 * refreshAdAndUI subscribe adObserver to PWidgetAdSurfer, whose listener writes the ad or error
 * here. adObserver then sets FeatureWidget.isRefresh to whether an ad is held, and calls
 * FeatureWidget.refreshAD only after a refreshAdAndUI request succeeds.
 */
package fenveto.onefinger.androidfree.newmain.ad;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;

import fenveto.onefinger.androidfree.main.right.FeatureWidget;

import rx.Observer;
import rx.Subscription;

public class WidgetADFacebookCache {

    private NativeAd nativeAd;

    private AdError error;

    /**
     * Starts at 0, so the first refreshAd always loads; setRefreshTime(0) forces the next one to
     * load as well.
     */
    private long refreshTime;

    private PWidgetAdSurfer mPAd;
    Subscription adSubscription;

    private WidgetADFacebookCache() {

    }

    public static WidgetADFacebookCache getInstance() {

        return ADFacebookHolder.instance;
    }

    private static class ADFacebookHolder {

        private static WidgetADFacebookCache instance = new WidgetADFacebookCache();
    }

    public NativeAd getNativeAd() {

        // Unlike ADFacebookCache, no age check is made here.
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {

        this.nativeAd = nativeAd;
        refreshTime = System.currentTimeMillis();
    }

    public AdError getError() {

        return error;
    }

    public void setError(AdError error) {

        this.error = error;
        // refreshTime is kept, so the wait counts from the last success: a success at minute 0 and
        // a failure at minute 10 mean refreshAd does nothing at minute 20 and loads at minute 30.
        nativeAd = null;
    }

    public long getRefreshTime() {

        return refreshTime;
    }

    public void setRefreshTime(long refreshTime) {

        this.refreshTime = refreshTime;
    }

    public void refreshAd(Context context) {

        // reload only once the last ad is at least thirty minutes old
        if (!(System.currentTimeMillis() - refreshTime < 30 * 60 * 1000)) {

            // With refreshTime 0, the elapsed time is far above 1,800,000 ms and a load starts;
            // exactly 1,800,000 ms also loads.
            if (mPAd == null) {

                mPAd = new PWidgetAdSurfer();
            }

            adSubscription = mPAd.getWidgetAdForFacebook(context).subscribe(adObserver);
        }
    }

    public void refreshAdAndUI(Context context) {

        // Set before subscribing so onNext sees it; volatile makes the write visible if the
        // callback runs on another thread.
        nowRefresh = true;

        if (mPAd == null) {

            mPAd = new PWidgetAdSurfer();
        }

        adSubscription = mPAd.getWidgetAdForFacebook(context).subscribe(adObserver);
    }

    Observer adObserver = new Observer<Boolean>() {
        @Override
        public void onCompleted() {

            Log.i("0222", "ad facebook on completed");
        }

        @Override
        public void onError(Throwable e) {

            Log.i("0222", "ad facebook error: " + e);
            FeatureWidget.isRefresh = false;
        }

        @Override
        public void onNext(Boolean loaded) {

            Log.i("0222", "ad facebook on next");
            if (!loaded) {

                if (WidgetADFacebookCache.getInstance().getError() != null) {

                    Log.e("0222", "ad facebook error: " + WidgetADFacebookCache.getInstance().getError().getErrorCode()
                            + " ,message: " + WidgetADFacebookCache.getInstance().getError().getErrorMessage());
                }

                FeatureWidget.isRefresh = false;
            } else {

                if (WidgetADFacebookCache.getInstance().getNativeAd() != null) {

                    Log.i("0222", "ad facebook success");
                    FeatureWidget.isRefresh = true;

                    // Cleared before refreshAD, so each forced request refreshes the widget at
                    // most once.
                    if (nowRefresh) {

                        nowRefresh = false;
                        FeatureWidget.refreshAD();
                    }
                } else {

                    Log.i("0222", "ad facebook is null ???");
                    FeatureWidget.isRefresh = false;
                }
            }
        }
    };

    volatile boolean nowRefresh = false;

    public void stopRefresh() {

        if (adSubscription != null) {

            // Only the latest subscription is dropped; the ad listener writes to this cache
            // directly, so a load already in flight can still store its ad.
            adSubscription.unsubscribe();
        }
    }
}
