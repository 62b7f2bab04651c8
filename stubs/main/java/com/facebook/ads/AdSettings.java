// Stand-in for com.facebook.ads.AdSettings of the Facebook Audience Network SDK, which this build does not serve.
package com.facebook.ads;

/**
 * Global ad settings. No video is ever served here, so autoplay is off everywhere.
 */
public class AdSettings {

    public static boolean isVideoAutoplay() {
        return false;
    }

    public static boolean isVideoAutoplayOnMobile() {
        return false;
    }
}
