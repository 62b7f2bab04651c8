/*
 * Generic list holder; with no @SerializedName, Gson reads the JSON key "bean".
 */
package fenveto.onefinger.androidfree.data.api;

import java.util.List;

public class LocationResult<T> {
    public List<T> bean;
}
