// Stand-in for com.facebook.ads.AdError of the Facebook Audience Network SDK, which this build does not serve.
package com.facebook.ads;

/**
 * Why an ad load failed: a numeric code and a readable message.
 */
public class AdError {

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
