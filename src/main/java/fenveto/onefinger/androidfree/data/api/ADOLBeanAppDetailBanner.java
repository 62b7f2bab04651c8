/*
 * One banner for a recommended app, with its size given as a string. It appears in
 * ADOLBeanDetail.banners.
 */
package fenveto.onefinger.androidfree.data.api;

import com.google.gson.annotations.SerializedName;

public class ADOLBeanAppDetailBanner {
    @SerializedName("bannerUrl")
    public String bannerUrl;
    @SerializedName("bannerSize")
    public String bannerSize;
}
