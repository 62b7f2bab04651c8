package fenveto.onefinger.androidfree;

import android.app.Application;
import android.graphics.Typeface;
import android.util.Log;

import fenveto.onefinger.androidfree.util.SpfManager;

public class MyApp extends android.app.Application {

    public static Typeface TEXT_TYPE;

    @Override
    public void onCreate() {
        // getInstance() returns null until this line runs.
        mInstance = this;
        SpfManager.init(getApplicationContext());

        try {
            // If the font asset fails to load, TEXT_TYPE stays null, so callers must check for
            // null before applying it.
            TEXT_TYPE = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        } catch (Exception e) {
            Log.i("MyApp", "加载第三方字体失败。");
            TEXT_TYPE = null;
        }

        super.onCreate();
    }

    private static MyApp mInstance;

    public static MyApp getInstance() {
        return mInstance;
    }

}
