/*
 * Holds one process-wide Facebook native ad, the time it was stored and the last load error.
 * PAdSurfer writes it and ADSurferActivity reads it, and getNativeAd returns null once the ad is
 * 10,800,000 ms old or more.
 */
package fenveto.onefinger.androidfree.newmain.ad;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;

public class ADFacebookCache {

    private NativeAd nativeAd;

    private AdError error;

    private long refreshTime;

    private ADFacebookCache() {

    }

    public static ADFacebookCache getInstance() {

        return ADFacebookHolder.instance;
    }

    /**
     * The JVM creates the instance once, when getInstance first touches this holder class.
     */
    private static class ADFacebookHolder {

        private static ADFacebookCache instance = new ADFacebookCache();
    }

    public NativeAd getNativeAd() {

        // a cached ad is only handed out for three hours
        if (System.currentTimeMillis() - refreshTime < 3 * 60 * 60 * 1000) {

            return nativeAd;
        }
        return null;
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
        // refreshTime is left as it was, and setNativeAd leaves error in place.
        nativeAd = null;
    }
}
