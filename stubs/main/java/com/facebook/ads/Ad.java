// Stand-in for com.facebook.ads.Ad of the Facebook Audience Network SDK, which this build does not serve.
package com.facebook.ads;

/**
 * An ad that can be loaded; the listener callbacks hand it back.
 */
public interface Ad {
}
