/*
 * Holds one folder record from the server. Gson's SerializedName maps each server field to its
 * JSON key. Two flags at the end are set locally and are not in the payload. The class is
 * Serializable, so an instance can be written whole with Java serialization.
 */
package fenveto.onefinger.androidfree.data.api.cache;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AllFoldersItem implements Serializable{
	@SerializedName("id")
	public String id;
	@SerializedName("name")
	public String folderName;
	/**
	 * Chinese-language folder name, kept beside folderName. The constructor never sets it, so it
	 * stays null unless Gson or a caller fills it.
	 */
	@SerializedName("name_zh")
	public String folderNameZh;
	@SerializedName("icon")
	public String icon;
	@SerializedName("cover")
	public String coverImage;
	@SerializedName("new")
	public boolean hasNew;
	@SerializedName("appIDs")
	public List<String> appIds;
	@SerializedName("local_appIDs")
	public List<String> localAppIds;
	@SerializedName("hidden")
	public boolean isHidden;
	@SerializedName("user_cover")
	public String userCoverImage;
	@SerializedName("system")
	public boolean isSystem;
	//以上是服务器传递数据
	//以下是本地项目计算的标志位
	public boolean isFirstCreate; //标志此文件夹是否第一次创建
	public boolean canDel;
	/**
	 * Sets six fields only: the booleans stay false, and folderNameZh and userCoverImage stay
	 * null. The last argument fills localAppIds.
	 */
	public AllFoldersItem(String id,String folderName,String icon,String coverImage,List<String> appIds,List<String> localIds){
		this.id=id;
		this.folderName=folderName;
		this.icon=icon;
		this.coverImage=coverImage;
		this.appIds=appIds;
		this.localAppIds=localIds;
	}
}
