/*
 * Update details: name, title, text content, a list of pictures and the APK file reference, each
 * read from the matching JSON key.
 */
package fenveto.onefinger.androidfree.data.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateBean {
    @SerializedName("name")
    public String name;
    @SerializedName("title")
    public String title;
    @SerializedName("pics")
    public List<PicsBean> pics;
    @SerializedName("content")
    public String content;
    @SerializedName("apkfile")
    public String apkfile;
}
