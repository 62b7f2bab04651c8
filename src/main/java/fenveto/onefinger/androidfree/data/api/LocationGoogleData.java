/*
 * Gson fills these three fields from the JSON keys named in each SerializedName.
 */
package fenveto.onefinger.androidfree.data.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One entry of a geocode result's address_components.
 */
public class LocationGoogleData {
    @SerializedName("long_name")
    public String long_name;
    @SerializedName("short_name")
    public String short_name;
    /**
     * One component can have several types.
     */
    @SerializedName("types")
    public List<String> types;
}
