package fenveto.onefinger.androidfree.device;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import fenveto.onefinger.androidfree.MainApplication;
import fenveto.onefinger.androidfree.util.OfCacheManager;

/**
 * Stands in for the device starting the app in a new process (not part of the app). Robolectric
 * runs every test in one JVM, so the app's static state would outlive the test that made it; call
 * {@link #start()} before a test to put back what a new process begins with.
 */
public class FreshProcess {

    public static void start() throws Exception {
        MainApplication.needJumpLoad = true;
        OfCacheManager.mCurrentFolderIndex = 0;
        set("fenveto.onefinger.androidfree.util.OfCacheManager", "mFolders", null);
        ((Map<?, ?>) get("fenveto.onefinger.androidfree.util.OfCacheManager", "mAllUserApp")).clear();
        set("fenveto.onefinger.androidfree.util.OfCacheRecordManager", "mHideFolders", null);
        set("fenveto.onefinger.androidfree.base.CONFIG", "mSharedPreferences", null);
        set("fenveto.onefinger.androidfree.newmain.wallpaper.WallpaperAdapter", "IMAGE_MODE", 1);
        set("fenveto.onefinger.androidfree.util.WeatherUtil", "instance", null);
        set("fenveto.onefinger.androidfree.service.MusicList", "list_object", null);
        // Receivers of the last test's activities are gone with its process.
        List<?> receivers = (List<?>) get("fenveto.onefinger.androidfree.base.MESSAGE", "receivers");
        synchronized (receivers) {
            receivers.clear();
        }
    }

    private static Field field(String className, String name) throws Exception {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Object get(String className, String name) throws Exception {
        return field(className, name).get(null);
    }

    private static void set(String className, String name, Object value) throws Exception {
        field(className, name).set(null, value);
    }
}
