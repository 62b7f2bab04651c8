/*
 * Turns one Facebook NativeAd load into an Observable<Boolean>. Subscribing sets the ad's listener
 * and starts loadAd; the listener stores the result in ADFacebookCache, then emits false on error
 * or true on load, then completes.
 */
package fenveto.onefinger.androidfree.newmain.ad;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import rx.Observable;
import rx.Subscriber;

public class PAdSurfer {

    private final static String placementID = "YOUR_FACEBOOK_PLACEMENT_ID";

    public Observable<Boolean> getAdSurferForFacebook(final Context context) {

        // Created when the method is called, so every subscription to the returned observable
        // shares this NativeAd and replaces its listener.
        final NativeAd nativeAd = new NativeAd(context, placementID);

        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {

                nativeAd.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {

                        Log.e("0220", "facebook on error");
                        ADFacebookCache.getInstance().setError(adError);
                        // The cache is written before onNext, so observers can read the error or
                        // the ad from it.
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                        Log.e("0220", "facebook on ad loaded");
                        ADFacebookCache.getInstance().setNativeAd(nativeAd);
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                        // Clicks are only logged and emit nothing.
                        Log.e("0220", "facebook on ad click");
                    }
                });

                nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
            }
        });
    }
}
