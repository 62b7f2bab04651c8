/*
 * Base activity that, on every start, checks the lock-screen setting unless the activity's class
 * name is listed in no_check. It also offers helpers that hide the platform action bar and install
 * a custom one. The check sits in the static onStart(Activity), so it can also be run for
 * activities not derived from this class.
 */
package fenveto.onefinger.androidfree.main;

import android.app.ActionBar;
import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.ACTIVITY;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;

public class OFActivity extends ACTIVITY {

    /**
     * 无需检测锁屏
     */
    public static final Map<String, Object> no_check = new HashMap<String, Object>() {
        {
            put("co.chuangdian.fenveto.SplashActivity", null);
            put("co.chuangdian.fenveto.lockscreen.LockScreenActivity", null);
            put("co.chuangdian.fenveto.folders.setting.HomeActivity", null);
            put("co.chuangdian.fenveto.widgets.setting.HomeActivity", null);
            put("uc.VideoPlayActivity", null);
            put("uc.allapp.AllAppActivity", null);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();

        onStart(this);
    }

    public static void onStart(Activity context) {
        // Matches the exact runtime class name, so a subclass of a listed activity is still
        // checked.
        if (no_check.containsKey(context.getClass().getName())) return;

        // Lock
        boolean lockScreenSwitch = JSON.parse(CONFIG.get("setting")).optJSONObject("lockscreen").optBoolean("switch");
        if (lockScreenSwitch) {
            CONFIG.get("AppPauseTime");
        }
    }

    /**
     * The three helpers differ only in the layout passed to fixActionBar together with the
     * rootView id.
     */
    protected void useCustomActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.hide();
        fixActionBar(R.id.rootView, R.layout.actionbar);

    }


    protected void useCustomActionBarLeft() {
        ActionBar actionBar = getActionBar();
        actionBar.hide();
        fixActionBar(R.id.rootView, R.layout.actionbar_left);

    }

    protected void useCustomActionBarAddFolder(){
        ActionBar actionBar = getActionBar();
        actionBar.hide();
        fixActionBar(R.id.rootView, R.layout.actionbar_addfolder);
    }
}
