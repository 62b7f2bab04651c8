package fenveto.onefinger.androidfree.device;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import org.robolectric.shadows.ShadowPackageManager;

import fenveto.onefinger.androidfree.MainApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device (not part of the app): the apps a phone has installed before the
 * launcher starts, put into Robolectric's package manager before MainApplication reads them, and
 * the network, where the stand-in servers answer.
 */
public class DeviceApplication extends MainApplication {
    /** package, launcher activity, label: the apps this device has. */
    public static final String[][] APPS = {
            {"com.android.dialer", "com.android.dialer.DialtactsActivity", "Phone"},
            {"com.spotify.music", "com.spotify.music.MainActivity", "Spotify"},
            {"com.android.settings", "com.android.settings.Settings", "Settings"},
            {"com.example.notes", "com.example.notes.NotesActivity", "Notes"},
            {"com.example.zebra", "com.example.zebra.MainActivity", "Zebra Run"},
            {"com.example.weixin", "com.example.weixin.MainActivity", "微信"},
    };

    @Override
    public void onCreate() {
        try {
            Servers.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (String[] app : APPS) {
            install(this, app[0], app[1], app[2]);
        }
        super.onCreate();
    }

    /**
     * Delivers a package broadcast (added, removed, replaced) to each receiver the manifest
     * declares for it, as the system does: a new receiver instance for each broadcast.
     */
    public static void packageChanged(android.content.Context context, String action, String pkg) throws Exception {
        Intent intent = new Intent(action, android.net.Uri.parse("package:" + pkg));
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            android.content.BroadcastReceiver receiver = (android.content.BroadcastReceiver)
                    Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance();
            receiver.onReceive(context, intent);
        }
    }

    /** Uninstalls a package that install() put on the device, its launchable activity with it. */
    public static void uninstall(android.content.Context context, String pkg, String activity) {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        pm.removeActivity(new ComponentName(pkg, activity));
        pm.removePackage(pkg);
    }

    /** Installs a package with one launchable activity, as the package installer would. */
    public static void install(android.content.Context context, String pkg, String activity, String label) {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = pkg;
        appInfo.name = label;
        appInfo.nonLocalizedLabel = label;
        appInfo.enabled = true;
        appInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = appInfo;
        info.versionName = "1.0";
        pm.installPackage(info);
        ComponentName component = new ComponentName(pkg, activity);
        ActivityInfo activityInfo = pm.addActivityIfNotPresent(component);
        activityInfo.nonLocalizedLabel = label;
        activityInfo.applicationInfo = appInfo;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
    }
}
