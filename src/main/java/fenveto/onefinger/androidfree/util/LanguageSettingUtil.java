package fenveto.onefinger.androidfree.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import fenveto.onefinger.androidfree.base.CONFIG;

/**
 * Keeps the app's language in step with the system: stores the language code under CONFIG
 * "language" and applies it to the app's resources. init must run before getInstance.
 */
public class LanguageSettingUtil {

    private static LanguageSettingUtil instance;

    private final Context context;

    private LanguageSettingUtil(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new LanguageSettingUtil(context.getApplicationContext());
    }

    public static LanguageSettingUtil getInstance() {
        return instance;
    }

    /**
     * language is a code such as "zh" or "en".
     */
    public void setSystemLanguage(String language) {
        CONFIG.set(context, "language", language);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = new Locale(language);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
