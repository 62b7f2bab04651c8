package fenveto.onefinger.androidfree.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import fenveto.onefinger.androidfree.MainApplication;

/**
 * Small app-wide helpers: unit conversion, resource lookup by name, package info, permission
 * checks and file copies.
 */
public class AppUtils {

    /**
     * Uses the system display metrics, so it works without a Context, even in static initializers.
     * For example, 10 dp at density 3 gives 30 px.
     */
    public static int dp2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    /**
     * Looks a drawable up by its resource name. Returns null when no drawable has that name.
     */
    public static Drawable getDrawableForID(String name) {
        Context context = MainApplication.getInstance();
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    /**
     * The grey variant of a folder icon: icon "music" gives drawable "icon_music_grey".
     */
    public static Drawable getDrawableForGrayID(String icon) {
        return getDrawableForID("icon_" + icon + "_grey");
    }

    /**
     * Looks a string resource up by its name, for example "weather_interval_60".
     */
    public static String getStringForName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getString(id);
    }

    /**
     * Returns "" when the package info cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether the app currently holds the given permission.
     */
    public static boolean isAllowPermission(String permission) {
        return ContextCompat.checkSelfPermission(MainApplication.getInstance(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Root of the shared external storage, or "" when it is not mounted.
     */
    public static String getSDCardPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        return "";
    }

    /**
     * Copies one file, replacing the target and creating its parent directories. Returns false
     * when the copy fails.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        File target = new File(newPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(oldPath);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies a directory tree into newPath, creating it when needed. Existing files are
     * overwritten; a missing source, or a copy onto itself, copies nothing.
     */
    public static void copyFolder(String oldPath, String newPath) {
        File source = new File(oldPath);
        File[] children = source.listFiles();
        if (children == null || source.equals(new File(newPath))) {
            return;
        }
        new File(newPath).mkdirs();
        for (File child : children) {
            String target = newPath + File.separator + child.getName();
            if (child.isDirectory()) {
                copyFolder(child.getPath(), target);
            } else {
                copyFile(child.getPath(), target);
            }
        }
    }
}
