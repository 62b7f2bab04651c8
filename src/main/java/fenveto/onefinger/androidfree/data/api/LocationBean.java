package fenveto.onefinger.androidfree.data.api;

import com.google.gson.annotations.SerializedName;

/**
 * One city of the local.json asset, with its English and Chinese names.
 */
public class LocationBean {
    @SerializedName("cityEn")
    public String cityEn;
    @SerializedName("cityZh")
    public String cityZh;
}
