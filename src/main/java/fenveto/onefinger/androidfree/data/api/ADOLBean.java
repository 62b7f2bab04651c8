/*
 * Payload of ADOLResult: a list of recommendation groups, each one an ADOLBeanRec.
 */
package fenveto.onefinger.androidfree.data.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ADOLBean {
    @SerializedName("recs")
    public List<ADOLBeanRec> recs;

}
