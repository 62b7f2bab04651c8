/*
 * Root of the geocoding response; only the results array is mapped.
 */
package fenveto.onefinger.androidfree.data.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocationGoogleResult {
    @SerializedName("results")
    public List<LocationGoogleBean> results;
}
