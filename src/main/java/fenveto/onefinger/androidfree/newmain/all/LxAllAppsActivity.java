/*
 * Shows an all-apps screen over the current folder's blurred wallpaper, sliding the toolbar and
 * the AllAppView in from above shortly after creation. The back key runs a chained exit: the app
 * view animates out and is hidden, then the toolbar animates out, and only when that ends does the
 * activity finish with no further transition.
 */
package fenveto.onefinger.androidfree.newmain.all;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.FSO;
import fenveto.onefinger.androidfree.main.OFActivity;
import fenveto.onefinger.androidfree.main.sidebar.AllAppView;
import fenveto.onefinger.androidfree.newmain.AllAppAnim;
import fenveto.onefinger.androidfree.util.OfCacheManager;

import org.json.JSONArray;

public class LxAllAppsActivity extends OFActivity {
    public static final String message = "AllAppsActivity";

    JSONArray appIDs;

    AllAppView allAppView;
    RelativeLayout toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_apps_lx);

        allAppView = (AllAppView) findViewById(R.id.allAppView);
        allAppView.mode = true;

        allAppView.setData(new ArrayList<>(), null);

        toolbar = (RelativeLayout)findViewById(R.id.toolbar);

        TextView titleView = (TextView) toolbar.findViewById(R.id.titleView);
        titleView.setText(R.string.all_app);


        String coverImage = OfCacheManager.getCurrentFolderWallpaper();
        // The blurred wallpaper sits next to the photo file resolved by FSO.photos, with
        // ".blur.jpg" appended to its path.
        Bitmap cover_blur = FSO.loadImage(FSO.photos(coverImage).getPath() + ".blur.jpg", true);
        allAppView.setBackgroundDrawable(new BitmapDrawable(cover_blur));


        // for animation
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // getHeight() is 0 before layout, so the delay gives both views time to measure.
                // Each then moves from minus its own height to 0.
                AllAppAnim.showView(toolbar, -toolbar.getHeight(), 0, allAppView, -allAppView.getHeight(), 0);
            }
        }, 100);
    }

    private void initAnimation() {

        // Plays the show animation on the app view alone, after a 300 ms start offset.
        Animation hiddenAction = AnimationUtils.loadAnimation(this, R.anim.select_app_view_show);
        hiddenAction.setStartOffset(300);
        allAppView.startAnimation(hiddenAction);
    }

    private void exitActivity() {

        // The toolbar animation starts only from this animation's end callback, so the two hide in
        // sequence and finish waits for both.
        final Animation hiddenAction = AnimationUtils.loadAnimation(this, R.anim.select_app_view_hide);
        allAppView.startAnimation(hiddenAction);

        hiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                allAppView.setVisibility(View.GONE);
                hideToolbarAndFinish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    private void hideToolbarAndFinish() {

        Animation hiddenAction = AnimationUtils.loadAnimation(this, R.anim.select_app_hide);
        toolbar.startAnimation(hiddenAction);
        hiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Passing 0, 0 suppresses the close transition, since the views have already
                // animated out.
                finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down event starts the exit; repeats from a held key fall through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }


    }


}
