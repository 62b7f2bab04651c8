/*
 * Gson writes these four private fields under their SerializedName keys.
 */
package fenveto.onefinger.androidfree.data.api.req;

import com.google.gson.annotations.SerializedName;

/**
 * The userInfo part of an ADOLReq body: who asks for the recommendations.
 */
public class UserBean {
    @SerializedName("userAgent")
    private String userAgent;
    @SerializedName("ip")
    private String ip;
    @SerializedName("platform")
    private String platform;
    @SerializedName("advertisingId")
    private String advertisingId;

    /**
     * The fields have no setters, so their values are fixed here at construction.
     */
    public UserBean(String userAgent, String ip, String platform, String advertisingId) {
        this.userAgent = userAgent;
        this.ip = ip;
        this.platform = platform;
        this.advertisingId = advertisingId;
    }
}
