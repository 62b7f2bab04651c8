/*
 * Gson mapping of a folder record: each public field is filled from the JSON key in its
 * SerializedName. Unlike AllFoldersItem, it carries a language key and has no Chinese name, user
 * cover or locally computed flags.
 */
package fenveto.onefinger.androidfree.data.api.cache;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FoldersItem {

		@SerializedName("id")
		public String id;

		@SerializedName("name")
		public String folderName;
		@SerializedName("icon")
		public String icon;
		@SerializedName("cover")
		public String coverImage;
		@SerializedName("new")
		public boolean hasNew;
		@SerializedName("appIDs")
		public List<String> appIds;
		@SerializedName("hidden")
		public boolean isHidden;
		@SerializedName("language")
		public String language;
		@SerializedName("system")
		public boolean isSystem;

}
