package fenveto.onefinger.androidfree.guidance.checktype;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells whether the device runs Xiaomi's MIUI, which sets the system property
 * ro.miui.ui.version.name (e.g. "V8"). SystemProperties is hidden from the SDK, so it is reached
 * by reflection.
 */
public class MIUIUtils {

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    public static boolean isMIUI() {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            String versionName = (String) get.invoke(null, KEY_MIUI_VERSION_NAME, "");
            return !TextUtils.isEmpty(versionName);
        } catch (Exception e) {
            // Without the property store nothing marks the system as MIUI.
            return false;
        }
    }
}
