/*
 * Groups image paths under a parent name, either adding the path to the matching group or starting
 * a new one. A group that receives a path is moved to the end of the list.
 */
package fenveto.onefinger.androidfree.newmain.wallpaper;

import java.util.ArrayList;
import java.util.List;

public class WallpaperItemManager {
    List<WallpaperItem> mWallpapers = new ArrayList<>();

    public void addImagePath(String name, String path){
        boolean found = false;
        for (WallpaperItem wallpaper:mWallpapers){
            if(name.equals(wallpaper.getParentName())){
                wallpaper.getImagePaths().add(path);
                // The loop breaks right after changing the list, so the iterator never advances
                // over the modified list.
                mWallpapers.remove(wallpaper);
                mWallpapers.add(wallpaper);
                found = true;
                break;
            }
        }

        if(!found){
            List<String> imagePaths = new ArrayList<String>();
            imagePaths.add(path);
            WallpaperItem wallpaper = new WallpaperItem(name,imagePaths);
            mWallpapers.add(wallpaper);
        }
    }

}
