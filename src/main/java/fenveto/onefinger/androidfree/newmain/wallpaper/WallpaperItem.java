package fenveto.onefinger.androidfree.newmain.wallpaper;

import java.util.List;

/**
 * One album of local images: the name of the folder they are in and their paths.
 */
public class WallpaperItem {
    private final String parentName;
    private final List<String> imagePaths;

    /**
     * The list is kept, not copied, so paths added to it later belong to this album.
     */
    public WallpaperItem(String parentName, List<String> imagePaths) {
        this.parentName = parentName;
        this.imagePaths = imagePaths;
    }

    public String getParentName() {
        return parentName;
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }
}
