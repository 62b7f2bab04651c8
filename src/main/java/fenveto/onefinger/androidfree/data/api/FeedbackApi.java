/*
 * Request body for feedbackPost; its two serialized names match the query keys that feedbackGet
 * uses.
 */
package fenveto.onefinger.androidfree.data.api;

import com.google.gson.annotations.SerializedName;

public class FeedbackApi {
    @SerializedName("feedbackType")
    public String feedbackType;
    @SerializedName("feedbackText")
    public String feedbackText;
}
