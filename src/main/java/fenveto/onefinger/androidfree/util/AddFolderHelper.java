/*
 * Builds the placeholder folder that is offered for creating a new folder, using fixed icon and
 * wallpaper values and a name that does not clash with any existing folder name.
 */
package fenveto.onefinger.androidfree.util;

import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.MainApplication;
import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;

public class AddFolderHelper {
	private static final String CREATE_FOLDER_ICON = "add_folder";
	private static final String NEW_FOLDER_ICON = "custom"; //提示创建文件夹的文件夹图标
	private static final String NEW_FOLDER_WALLPAPER = "wallpapers/Custom.jpg"; //提示创建文件夹的壁纸


	public static AllFoldersItem getAddFolderItem(String id){
		// The folder starts with two freshly made empty lists, so it shares no list with any other
		// folder.
		AllFoldersItem newFolder = new AllFoldersItem(id,getNewFolderName(),NEW_FOLDER_ICON,NEW_FOLDER_WALLPAPER,new ArrayList<String>(),new ArrayList<String>());
		return newFolder;
	}

	public static String getNewFolderIcon(){
		return NEW_FOLDER_ICON;
	}

	public static String getNewFolderWallpaperCover(){
		return NEW_FOLDER_WALLPAPER;
	}

	public static String getCreateFolderIcon(){
		return CREATE_FOLDER_ICON;
	}

	private static String getNewFolderName(){
		String baseName = MainApplication.getInstance().getResources().getString(R.string.new_folder_name);
		List<String> existNames = new ArrayList<String>();
		List<AllFoldersItem> existFolder = OfCacheManager.getAllFolders();
		for(AllFoldersItem folder : existFolder){
			String folderName = OfCacheManager.getFolderName(folder);
			// Only names containing the base are kept, which covers every candidate the loop below
			// can produce.
			if(folderName.contains(baseName)){
				existNames.add(folderName);
			}			
		}
		//生成一个“新的文件夹”或“新的文件夹N”的不重名的文件夹名称
		int count = 0;
		String newFolderName = baseName + (count == 0 ? "" : count);
		// Tries the base name, then base+1, base+2 and so on; with folders "New folder" and "New
		// folder1" present, it returns "New folder2".
		while(existNames.contains(newFolderName)){
			count++;
			newFolderName = baseName + count;
		}
		return newFolderName;
	}

	
}
