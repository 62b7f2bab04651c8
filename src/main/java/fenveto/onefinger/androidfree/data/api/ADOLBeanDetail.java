/*
 * One recommended app row inside ADOLBeanRec.recrows. It carries display data, a store page link,
 * an impression URL and optional banners. The primitive fields keep their default of 0 when the
 * JSON omits them, so a zero rating or payout may simply mean the value was absent.
 */
package fenveto.onefinger.androidfree.data.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ADOLBeanDetail {
    @SerializedName("appId")
    public int appId;
    @SerializedName("nativeAppId")
    public String nativeAppId;
    @SerializedName("campaignId")
    public int campaignId;
    @SerializedName("applicationName")
    public String applicationName;
    @SerializedName("shortDescription")
    public String shortDescription;
    /**
     * Read as a double, so fractional ratings survive.
     */
    @SerializedName("rating")
    public double rating;
    @SerializedName("iconUrl")
    public String iconUrl;
    @SerializedName("storePageUrl")
    public String storePageUrl;
    @SerializedName("downloadCount")
    public int downloadCount;
    @SerializedName("payout")
    public int payout;
    @SerializedName("impressionUrl")
    public String impressionUrl;
    @SerializedName("developerName")
    public String developerName;
    /**
     * A list of banner variants, which may be null or empty.
     */
    @SerializedName("banners")
    public List<ADOLBeanAppDetailBanner> banners;
    @SerializedName("idx")
    public int idx;
}
