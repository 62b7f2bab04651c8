/*
 * Envelope of the campaign info call. data maps string keys to ADBean entries, and
 * totalNumberOfEntries reports the server's count of those entries.
 */
package fenveto.onefinger.androidfree.data.api;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ADResult {
    @SerializedName("status")
    public int status;
    @SerializedName("statusMessage")
    public String statusMessage;
    @SerializedName("totalNumberOfEntries")
    public int totalNumberOfEntries;
    @SerializedName("data")
    public Map<String, ADBean> data;
}
