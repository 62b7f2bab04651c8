/*
 * One recommendation group: its app rows, a group GUID, a category number and an impression URL
 * for the whole group, distinct from the per-row impressionUrl.
 */
package fenveto.onefinger.androidfree.data.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ADOLBeanRec {
    @SerializedName("recrows")
    public List<ADOLBeanDetail> recrows;
    @SerializedName("recommendationGuid")
    public String recommendationGuid;
    @SerializedName("categoryId")
    public int categoryId;
    @SerializedName("globalImpressionUrl")
    public String globalImpressionUrl;
}
