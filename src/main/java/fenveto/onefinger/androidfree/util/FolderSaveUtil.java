/*
 * Stores a string list in CONFIG under one key. add appends an entry and saves, get returns the
 * stored list, and remove deletes one entry and saves. Each method loads the list fresh from
 * CONFIG, so no state is held between calls.
 */
package fenveto.onefinger.androidfree.util;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.base.CONFIG;

/**
 * Keeps a list of package names under the fenveto_wallpapers config key.
 */
public class FolderSaveUtil {
    static final String SAVE_WALLPAPER = "fenveto_wallpapers";

    public static void addNewApp(String apkPackage){
        List<String> packageList = new ArrayList<String>();
        try{
            // If loading fails, the new package is appended to an empty list, and the save below
            // then replaces whatever was stored with that single entry.
            packageList = CONFIG.loadArray(SAVE_WALLPAPER);
        }catch(Exception e){
            Log.e("hide","add read err: "+e);
            e.printStackTrace();
        }
        // There is no duplicate check: adding the same package twice stores it twice, and
        // removeNewApp drops only one copy.
        packageList.add(apkPackage);
        Log.e("hide","add pak: "+apkPackage);
        try {
            CONFIG.saveArray(SAVE_WALLPAPER,packageList);
        }catch(IOException e){
            Log.e("hide","add save err: "+e);
            e.printStackTrace();
        }
    }

    public static List<String> getNewApps(){
        List<String> packageList = new ArrayList<String>();
        try{
            // Any load failure returns an empty list instead of throwing.
            packageList = CONFIG.loadArray(SAVE_WALLPAPER);
        }catch(Exception e){
            Log.e("hide","add read err: "+e);
            e.printStackTrace();
        }
        return packageList;
    }

    /**
     * Removes only the first matching entry and reports whether one was found. The list is saved
     * back even when nothing matched, but not when it could not be loaded.
     */
    public static boolean removeNewApp(String packageName){
        boolean isDelete = false;
        List<String> packageList = new ArrayList<String>();
        try{
            packageList = CONFIG.loadArray(SAVE_WALLPAPER);
        }catch(Exception e){
            e.printStackTrace();
            return isDelete;
        }
        Log.e("hide","for remove pak -- : "+packageName);
        for (int i=0;i<packageList.size();i++) {
            String name = packageList.get(i);
            if (packageName.equals(name)) {
                Log.e("hide","equals -- index: "+i);
                // Removing by index and breaking at once keeps the loop from reading past the
                // shifted elements.
                packageList.remove(i);
                isDelete = true;
                break;
            }
        }
        try{
            CONFIG.saveArray(SAVE_WALLPAPER,packageList);
        }catch(IOException e){
            Log.e("hide","remove save err: "+e);
            e.printStackTrace();
        }
        return isDelete;
    }

}
