/*
 * Hosts an all-apps fragment under a titled toolbar, slides both views in shortly after start, and
 * on Back plays two exit animations one after the other before finishing. onCreate either adds a
 * new AllAppsFragment or, after a restore, finds the one the fragment manager re-added, so
 * allappsFragment is set before the delayed entrance and the exit path use it. The isExited flag
 * lets exitActivity run only once. The fragment's hide animation ends by starting the toolbar's,
 * and the toolbar's end calls finish with no window transition.
 */
package fenveto.onefinger.androidfree.newmain.all;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.newmain.AllAppAnim;

public class LxAllAppsNewActivity extends FragmentActivity {
    AllAppsFragment allappsFragment;
    RelativeLayout toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_apps_new_lx);

        toolbar=(RelativeLayout)findViewById(R.id.toolbar);
        TextView titleView=(TextView)toolbar.findViewById(R.id.titleView);
        titleView.setText(R.string.all_app);
        // Fake bold makes the paint draw the title thicker without needing a bold typeface.
        titleView.getPaint().setFakeBoldText(true);

        // The fragment is created only on a fresh start. After a restore the fragment manager
        // re-adds the fragment itself, and allappsFragment is looked up there.
        if (savedInstanceState == null) {
            allappsFragment=new AllAppsFragment();
            replaceCurrentFragment(allappsFragment);
        } else {
            allappsFragment=(AllAppsFragment)getSupportFragmentManager().findFragmentById(R.id.sample_content_fragment);
        }

        // Heights are read when the runnable runs, 100 ms after onCreate, not in onCreate itself,
        // where views are not laid out yet and report 0. Each view is passed a start of minus its
        // own height and an end of 0; for example, a 150 px toolbar goes from -150 to 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AllAppAnim.showView(toolbar,-toolbar.getHeight(),0,allappsFragment.getView(),-allappsFragment.getView().getHeight(),0);
            }
        },100);
    }

    private void replaceCurrentFragment(Fragment newFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The container id is the same one the restore branch in onCreate searches, so a restored
        // fragment is found there.
        transaction.replace(R.id.sample_content_fragment, newFragment);
        transaction.commit();
    }

    /**
     * Guards against repeated Back presses while the exit animations run; it is never reset, so
     * the exit sequence starts at most once.
     */
    boolean isExited;
    private void exitActivity() {
        if(isExited)
            return;
        isExited=true;
        Animation animationSet = AnimationUtils.loadAnimation(this, R.anim.select_app_view_hide);
        allappsFragment.getView().startAnimation(animationSet);
        // The listener is attached after startAnimation but still receives the end event, because
        // the animation advances on later frames, not during this call.
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                allappsFragment.getView().setVisibility(View.GONE);
                hideToolbarAndFinish();
            }

        });
    }

    private void hideToolbarAndFinish() {
        Animation animationSet = AnimationUtils.loadAnimation(this, R.anim.select_app_hide);
        toolbar.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                finish();
                // Passing 0 for both removes the system close transition, since the two custom
                // animations have already hidden the content.
                overridePendingTransition(0,0);
            }

        });

    }

    /**
     * Only the first Back event (repeat count 0) starts the exit and is consumed; held-key repeats
     * and all other keys go to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;

        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            exitActivity();
            handled = true;
        } else
            handled = super.onKeyDown(keyCode, event);

        return handled;

    }
}
