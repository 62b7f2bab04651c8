package fenveto.onefinger.androidfree.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import fenveto.onefinger.androidfree.MainApplication;

/**
 * Base activity of the app.
 */
public class ACTIVITY extends FragmentActivity {

    /**
     * The activity created or resumed last. MainActivity, which is not an ACTIVITY, sets it itself.
     */
    public static Context context;

    /**
     * Result of performCodeWithPermission.
     */
    public interface PermissionCallback {
        /**
         * 获取到权限
         */
        void hasPermission();

        /**
         * 拒绝获取权限
         */
        void noPermission();
    }

    static final int PERMISSION_REQUEST_CODE = 100;

    private PermissionCallback permissionCallback;

    /**
     * True once setContentView has been called, so onCreate knows there are views to bind.
     */
    private boolean contentSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // Subclasses that set their layout before super.onCreate get their @Bind views here.
        if (contentSet) {
            ButterKnife.bind(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        context = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        contentSet = true;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        contentSet = true;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        contentSet = true;
    }

    /**
     * Image picks started by CAMERA.openUri come back here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CAMERA.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Puts the layout actionBarLayout at the top of the view rootViewId, which must be a ViewGroup
     * of the content already set.
     */
    protected void fixActionBar(int rootViewId, int actionBarLayout) {
        ViewGroup rootView = (ViewGroup) findViewById(rootViewId);
        View actionBar = getLayoutInflater().inflate(actionBarLayout, rootView, false);
        rootView.addView(actionBar, 0);
    }

    /**
     * Runs callback.hasPermission() when every permission is held, and otherwise asks for them; the
     * answer calls hasPermission() if all are granted, else noPermission(). desc is shown as a toast
     * when the system says an explanation is due.
     */
    public void performCodeWithPermission(String desc, PermissionCallback callback, String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            if (!isAllowPermission(permission)) {
                granted = false;
                break;
            }
        }

        if (granted) {
            callback.hasPermission();
            return;
        }

        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                Toast.makeText(this, desc, Toast.LENGTH_LONG).show();
                break;
            }
        }

        permissionCallback = callback;
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE || permissionCallback == null)
            return;

        PermissionCallback callback = permissionCallback;
        permissionCallback = null;

        // An empty result means the request was interrupted, which counts as refused.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }

        if (granted)
            callback.hasPermission();
        else
            callback.noPermission();
    }

    public static boolean isAllowPermission(String permission) {
        return ContextCompat.checkSelfPermission(MainApplication.getInstance(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * dp to pixels, rounded. Example: 4dp on a density 3 screen gives 12.
     */
    public static int dp2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Id of the drawable with this name, or 0 when there is none.
     */
    public int getDrawableID(String name) {
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

}
