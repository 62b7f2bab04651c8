/*
 * A settings screen that records in the stored "setting" JSON whether this app is the preferred
 * home app, shows the app version, and sends each row click to another screen. The rows are bound
 * by annotations, and the click methods run other activities, the system home settings, or a web
 * form. Choosing the default launcher opens the system home settings and then ends the app's
 * process; when that screen cannot be opened, a dialog leads to the general system settings
 * instead.
 */
package fenveto.onefinger.androidfree.main.right;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.MainApplication;
import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.ACTIVITY;
import fenveto.onefinger.androidfree.base.CALLBACK;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.DIALOG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.main.OFActivity;
import fenveto.onefinger.androidfree.main.right.setting.FeedbackActivity;
import fenveto.onefinger.androidfree.main.right.setting.NewAboutActivity;
import fenveto.onefinger.androidfree.main.right.setting.NewGesturesActivity;
import fenveto.onefinger.androidfree.main.right.setting.UpdateActivity;
import fenveto.onefinger.androidfree.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends OFActivity {
    JSONObject setting;

    @Bind(R.id.versionText)
    TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout is set before super.onCreate, and versionText is read only after
        // super.onCreate returns.
        setContentView(fenveto.onefinger.androidfree.R.layout.activity_setting);
        useCustomActionBar();
        // Reads the stored settings, replaces default_desktop with the current answer, and writes
        // the whole object back, so the flag follows the system choice each time the screen opens.
        String settingString = CONFIG.get("setting");
        setting = JSON.parse(settingString);
        try {
            boolean isDefault = isMyAppLauncherDefault();
            setting.put("default_desktop", isDefault);
            CONFIG.set("setting", setting);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);


        versionText.setText("Version " + AppUtils.getVersionName(this));

    }

    /**
     * getPreferredActivities fills activities with the preferred components that match the home
     * filter, limited to this package; a non-empty result means the user picked one of this app's
     * activities as the default home.
     */
    public boolean isMyAppLauncherDefault() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        List<IntentFilter> filters = new ArrayList<IntentFilter>();
        filters.add(filter);
        String myPackageName = getPackageName();
        List<ComponentName> activities = new ArrayList<ComponentName>();
        final PackageManager packageManager = getPackageManager();

        // only preferred activities of this package are collected
        packageManager.getPreferredActivities(filters, activities, myPackageName);

        return (activities != null && activities.size() > 0);
    }


    /**
     * An intent that opens the home screen in a new task.
     */
    public Intent getHomeIntent() {
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_HOME);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return i;
    }

    /**
     * The query only logs the number of home activities; if the package manager call fails, it is
     * rethrown as a RuntimeException before any screen opens.
     */
    public void openDefaultLauncherSettings(final Context context) {

        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        final List<ResolveInfo> resolveInfos = new ArrayList<ResolveInfo>();

        try {
            final List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            Log.e("0109", "size: "+infos.size());
        } catch (final Exception e) {
            throw new RuntimeException("Package manager has died", e);
        }

        try {
            // Started from the application object, which is not an activity, so
            // FLAG_ACTIVITY_NEW_TASK is needed; System.exit then ends this process right after the
            // request.
            final Intent settingsIntent = new Intent(Settings.ACTION_HOME_SETTINGS);
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainApplication.getInstance().startActivity(settingsIntent);
            System.exit(0);
        } catch (final Exception e) {
            DIALOG.alert(this.context.getResources().getString(R.string.setting_default_destop), this.context.getResources().getString(R.string.setting_default_destop_desc), new CALLBACK<Object>() {
                @Override
                public void run(boolean isError, Object result) {
                    Intent i = new Intent(Settings.ACTION_SETTINGS);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    ACTIVITY.context.startActivity(new Intent(i));
                }
            });

        }
    }

    public void testCleanLauncher(){
    }

    @OnClick(fenveto.onefinger.androidfree.R.id.defaultRow)
    public void clickDefault() {
        // Passes the inherited context field to openDefaultLauncherSettings.
        openDefaultLauncherSettings(context);
    }

    @OnClick(fenveto.onefinger.androidfree.R.id.guestureRow)
    public void clickGuesture() {
        startActivity(new Intent(this, NewGesturesActivity.class));
    }

    @OnClick(fenveto.onefinger.androidfree.R.id.updateRow)
    public void clickUpdate() {
        startActivity(new Intent(this, UpdateActivity.class));
    }

    @OnClick(R.id.translate_for_us)
    public void clickTranslate() {


        // Opens an external web form in whichever app handles ACTION_VIEW for it.
        Uri uri = Uri.parse("https://docs.google.com/forms/d/e/1FAIpQLSeqlziuX0QiD432Jm-g0EYU2sQLolDItlPdFvt7BBiHMRG0JQ/viewform");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));

    }

    @OnClick(fenveto.onefinger.androidfree.R.id.aboutRow)
    public void clickAbout() {
        startActivity(new Intent(this, NewAboutActivity.class));
    }

    @OnClick(fenveto.onefinger.androidfree.R.id.feedbackRow)
    public void clickFeedback() {
        startActivity(new Intent(this, FeedbackActivity.class));
    }
}
