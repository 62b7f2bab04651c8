/*
 * Response to either feedback call, carrying a single result string.
 */
package fenveto.onefinger.androidfree.data.api;

import com.google.gson.annotations.SerializedName;

public class FeedbackResult {
    @SerializedName("result")
    public String result;
}
