/*
 * Flat response of the coordinate weather call. Temperatures, humidity, UV and wind speed are
 * ints, while codes, times and station data stay strings.
 */
package fenveto.onefinger.androidfree.data.api;

import com.google.gson.annotations.SerializedName;

public class HPWeatherResult {
    @SerializedName("code")
    public String code;
    @SerializedName("feel")
    public int feel;
    @SerializedName("high")
    public int high;
    @SerializedName("lid")
    public String lid;
    @SerializedName("localtime")
    public String localtime;
    @SerializedName("low")
    public int low;
    @SerializedName("rh")
    public int rh;
    @SerializedName("station")
    public String station;
    @SerializedName("status")
    public String status;
    @SerializedName("temp")
    public int temp;
    /**
     * Declared as Object, so Gson fills it with generic maps, lists, strings or doubles that the
     * caller must inspect by type.
     */
    @SerializedName("tomorrow")
    public Object tomorrow;
    @SerializedName("update")
    public String update;
    @SerializedName("uv")
    public int uv;
    @SerializedName("weather_page")
    public String weather_page;
    @SerializedName("wn")
    public String wn;
    @SerializedName("ws")
    public int ws;

}
