/*
 * Wraps SharedPreferences for a first-launch flag, a saved tab title and string key-value pairs,
 * each kept in its own preferences file ("login", "title", "update"). init must be called with a
 * Context before any read or write, because every method opens its file through the static
 * appContext and throws NullPointerException otherwise.
 */
package fenveto.onefinger.androidfree.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * description ：SharePreferenced管理类
 */
public class SpfManager {

    /**
     * Created lazily by getSpf; the static methods do not need it.
     */
    public static SpfManager spfManager;
    private static Context appContext;
    //給標題賦值的key
    public static String TITLE="jsontitle";

    public static String CONTENT="content";

    public static String NAME = "name";

    public static String APKFILE = "apkfile";

    private Bitmap bitmap1;
    private Bitmap bitmap2;

    private SpfManager() {}

    /**
     * Must run before any other call; a second call replaces the stored Context for all later
     * calls.
     */
    public static void init(Context context) {
        appContext = context;
    }

    /**
     * Creates the instance on the first call and returns the same one afterward.
     */
    public static SpfManager getSpf() {
        if (spfManager == null)
            spfManager = new SpfManager();
        return spfManager;
    }

    public static void saveFirst() {
        SharedPreferences sp = appContext.getSharedPreferences("login",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putBoolean("isFirst", false);
        // commit writes to disk before returning, unlike apply in saveString.
        editor.commit();
    }

    public boolean getFirst() {
        SharedPreferences sp = appContext.getSharedPreferences("login",
                Context.MODE_PRIVATE);
        // Defaults to true, so a launch reads as the first until saveFirst has run once.
        return sp.getBoolean("isFirst", true);
    }
    /*************************************標題欄的存取 開始****************************************/
    public void saveTitle(String title){

        // Empty or null titles are ignored, leaving the previous value in place.
        if (!TextUtils.isEmpty(title)){
            SharedPreferences sp = appContext.getSharedPreferences("title", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            editor.putString("tab",title);
            editor.commit();
        }


    }

    public String getTitle(){
        SharedPreferences sp = appContext.getSharedPreferences("title", Context.MODE_PRIVATE);
        return sp.getString("tab", "原生");
    }
    /*************************************標題欄的存取 結 束****************************************/

    public void saveString(String key,String value) {
        SharedPreferences sp = appContext.getSharedPreferences("update",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
            // apply updates the in-memory values at once and writes to disk in the background.
            editor.apply();
    }

    public String getString(String key,String defValue) {
        SharedPreferences sp = appContext.getSharedPreferences("update",
                Context.MODE_PRIVATE);
        return sp.getString(key,defValue);
    }
}
