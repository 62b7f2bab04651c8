package fenveto.onefinger.androidfree.data.api;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /Api/weather: the weather text and the temperature, both as text.
 */
public class WeatherResult {
    @SerializedName("weather")
    public String weather;
    @SerializedName("temp")
    public String temp;
}
