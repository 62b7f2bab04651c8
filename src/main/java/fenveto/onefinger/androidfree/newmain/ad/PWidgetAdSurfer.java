/*
 * Widget counterpart of PAdSurfer: each subscription creates its own NativeAd, starts loading it
 * and reports through WidgetADFacebookCache. It emits false on error or true once loaded, then
 * completes.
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

public class PWidgetAdSurfer {

    private final static String placementID = "YOUR_FACEBOOK_WIDGET_PLACEMENT_ID";

    public Observable<Boolean> getWidgetAdForFacebook(final Context context) {

        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {

                // Built inside call, so every subscription, one per widget refresh, loads a
                // separate ad object.
                final NativeAd nativeAd = new NativeAd(context, placementID);

                nativeAd.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {

                        Log.e("0222", "facebook on error");
                        WidgetADFacebookCache.getInstance().setError(adError);
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                        Log.e("0222", "facebook on ad loaded");
                        // The ad goes into the cache before onNext, so WidgetADFacebookCache's
                        // observer finds it when it checks.
                        WidgetADFacebookCache.getInstance().setNativeAd(nativeAd);
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                        Log.e("0222", "facebook on ad click");
                    }
                });

                // MediaCacheFlag.ALL asks the SDK to cache all of the ad's media as part of the
                // load.
                nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
            }
        });
    }
}
