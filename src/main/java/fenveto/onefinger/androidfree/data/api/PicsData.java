/*
 * Wrapper that maps the JSON key "pics" to a list of PicsBean.
 */
package fenveto.onefinger.androidfree.data.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PicsData {
    @SerializedName("pics")
    public List<PicsBean> pics;
}
