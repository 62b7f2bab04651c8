/*
 * One geocoding result with its address components, formatted address, place id and type tags.
 */
package fenveto.onefinger.androidfree.data.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocationGoogleBean {
    @SerializedName("address_components")
    public List<LocationGoogleData> address_components;
    /**
     * Left as Object, so Gson produces a generic map rather than a typed structure.
     */
    @SerializedName("geometry")
    public Object geometry;
    @SerializedName("formatted_address")
    public String formatted_address;
    @SerializedName("place_id")
    public String place_id;
    @SerializedName("types")
    public List<String> types;
}
