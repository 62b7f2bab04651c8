/*
 * Update check envelope in which the JSON key "message" carries the typed payload.
 */
package fenveto.onefinger.androidfree.data.api;

import com.google.gson.annotations.SerializedName;

public class UpdateResult<T> {
    @SerializedName("message")
    public T bean;
    @SerializedName("new")
    public boolean newX;
}
