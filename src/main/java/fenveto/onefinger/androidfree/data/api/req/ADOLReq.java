/*
 * Plain request holder with eight fields that the constructor sets together and that are read or
 * replaced through matching getters and setters. No value is checked, so null strings and any int
 * values pass through unchanged. The UserBean argument is stored as a reference, so later changes
 * to that object show up in this request.
 */
package fenveto.onefinger.androidfree.data.api.req;

public class ADOLReq {
    private int apiVersion;
    private String accessToken;
    private int maxApps;
    private String creativeSize;
    private String platform;
    private String userToken;
    private String publishertoken;
    private UserBean userInfo;

    /**
     * Arguments are stored in the order of the fields, with no defaults. A caller must supply
     * every value, including the three token strings and the user object.
     */
    public ADOLReq(int apiVersion, String accessToken, int maxApps, String creativeSize, String platform, String userToken, String publishertoken, UserBean userInfo) {
        this.apiVersion = apiVersion;
        this.accessToken = accessToken;
        this.maxApps = maxApps;
        this.creativeSize = creativeSize;
        this.platform = platform;
        this.userToken = userToken;
        this.publishertoken = publishertoken;
        this.userInfo = userInfo;
    }

    public int getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getMaxApps() {
        return maxApps;
    }

    public void setMaxApps(int maxApps) {
        this.maxApps = maxApps;
    }

    public String getCreativeSize() {
        return creativeSize;
    }

    public void setCreativeSize(String creativeSize) {
        this.creativeSize = creativeSize;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    /**
     * The accessor names follow the lower-case field name publishertoken, unlike the camel-case
     * userToken and accessToken.
     */
    public String getPublishertoken() {
        return publishertoken;
    }

    public void setPublishertoken(String publishertoken) {
        this.publishertoken = publishertoken;
    }

    public UserBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserBean userInfo) {
        this.userInfo = userInfo;
    }
}
