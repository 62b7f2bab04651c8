/*
 * Envelope of the recommendation POST. It holds a numeric status, a warning flag, a status
 * message, the recommendation data, and error details kept as a raw JSON string rather than
 * parsed.
 */
package fenveto.onefinger.androidfree.data.api;

import com.google.gson.annotations.SerializedName;

public class ADOLResult {
    @SerializedName("status")
    public int status;
    @SerializedName("warning")
    public boolean warning;
    @SerializedName("errorJsonString")
    public String errorJsonString;
    @SerializedName("statusMessage")
    public String statusMessage;
    @SerializedName("data")
    public ADOLBean data;
}
