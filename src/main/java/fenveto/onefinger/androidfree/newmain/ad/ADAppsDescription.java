/*
 * Intro screen that leads into ADAppsActivity. On first run it stores the "initApps" flag and
 * waits for the user to tap got; on later runs it calls get() at once. get hides the description
 * and shows the icon. One second later startJump grows the icon to 1.5x and fades it over 2.6 s.
 * When the animation ends, jumpActivity opens the ad list and finishes this screen. onDestroy
 * cancels the pending delay and animation.
 */
package fenveto.onefinger.androidfree.newmain.ad;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CONFIG;

public class ADAppsDescription extends AppCompatActivity {
    @Bind(R.id.description)
    LinearLayout description;
    @Bind(R.id.icon)
    LinearLayout icon;
    /**
     * Shared so onDestroy can remove the delayed startJump posted by get.
     */
    Handler mHandler = new Handler();
    /**
     * Held only so onDestroy can remove its listeners and cancel it.
     */
    AnimatorSet mJumpAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ad_app_description);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // When CONFIG.get returns null the flag is stored and the description stays up; any other
        // value skips straight to the animation.
        if (CONFIG.get(this, "initApps") == null) {
            CONFIG.set(this, "initApps", true);
        } else {
            get();
        }
    }

    private void startJump() {
        ObjectAnimator imageAnimatorX = ObjectAnimator.ofFloat(icon, "scaleX", 1f, 1.5f);
        imageAnimatorX.setDuration(2600);
        final ObjectAnimator imageAnimatorY = ObjectAnimator.ofFloat(icon, "scaleY", 1f, 1.5f);
        imageAnimatorY.setDuration(2600);
        // Keyframes 1, 1, 0 keep the icon opaque for the first 1.3 s, then fade it out during the
        // rest.
        final ObjectAnimator imageAlphaAnim = ObjectAnimator.ofFloat(icon, "alpha", 1f, 1f, 0f);
        imageAlphaAnim.setDuration(2600);
        final AnimatorSet imageAnimatorSet = new AnimatorSet();
        mJumpAnim = imageAnimatorSet;
        imageAnimatorSet.playTogether(imageAnimatorX, imageAnimatorY, imageAlphaAnim);
        imageAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                icon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                jumpActivity();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        imageAnimatorSet.start();
    }

    public void jumpActivity() {
        Intent intent = new Intent(ADAppsDescription.this, ADAppsActivity.class);
        startActivity(intent);
        finish();
        // Called right after startActivity and finish, so neither activity plays a transition.
        overridePendingTransition(0, 0);
    }

    @OnClick(R.id.got)
    public void get() {
        // The visibility check makes get act only once; after the description is gone, further
        // taps do nothing.
        if (description.getVisibility() == View.VISIBLE) {
            description.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startJump();
                }
            }, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen stops the delay and the jump, so the list is not opened afterwards.
        // The listeners go first because cancel() also calls onAnimationEnd.
        mHandler.removeCallbacksAndMessages(null);
        if (mJumpAnim != null) {
            mJumpAnim.removeAllListeners();
            mJumpAnim.cancel();
        }
        super.onDestroy();
    }
}
