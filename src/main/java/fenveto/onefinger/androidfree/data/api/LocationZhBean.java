/*
 * A city record that pairs Chinese and English names for city, province, country and leader, plus
 * an id and a country code. lat and lon are strings and must be parsed to doubles before they can
 * feed getHPWeather.
 */
package fenveto.onefinger.androidfree.data.api;

import com.google.gson.annotations.SerializedName;

public class LocationZhBean {
    @SerializedName("id")
    public String id;
    @SerializedName("cityZh")
    public String cityZh;
    @SerializedName("cityEn")
    public String cityEn;
    @SerializedName("leaderEn")
    public String leaderEn;
    @SerializedName("lat")
    public String lat;
    @SerializedName("countryEn")
    public String countryEn;
    @SerializedName("lon")
    public String lon;
    @SerializedName("provinceZh")
    public String provinceZh;
    @SerializedName("countryZh")
    public String countryZh;
    @SerializedName("leaderZh")
    public String leaderZh;
    @SerializedName("provinceEn")
    public String provinceEn;
    @SerializedName("countryCode")
    public String countryCode;
}
