/*
 * One picture entry; img holds its image reference as a string.
 */
package fenveto.onefinger.androidfree.data.api;

import com.google.gson.annotations.SerializedName;

public class PicsBean {
    @SerializedName("img")
    public String img;
}
