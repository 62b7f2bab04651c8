// Stand-in for com.facebook.ads.AdListener of the Facebook Audience Network SDK, which this build does not serve.
package com.facebook.ads;

/**
 * Receives the outcome of Ad loads. Callbacks arrive on the main thread.
 */
public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
