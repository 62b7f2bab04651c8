/*
 * Intro screen shown before ADSurferActivity. On the first visit the description stays up until
 * got is tapped; on later visits get is called at once. get swaps the description for the icon,
 * and one second later startJump grows and fades the icon over 2600 ms. When that ends,
 * jumpActivity opens ADSurferActivity and finishes this screen unless back was pressed.
 */
package fenveto.onefinger.androidfree.newmain.ad;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CONFIG;

public class ADSurferDescription extends AppCompatActivity {

    @Bind(R.id.description) LinearLayout description;
    @Bind(R.id.icon) LinearLayout icon;

    /**
     * Cleared by the back key, so the delayed animation does not open the ad screen after the user
     * leaves.
     */
    private boolean isJump = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_ad_surfer_description);

        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        initView();
    }

    private void initView() {

        // the description is shown only on the first visit
        if (CONFIG.get(this, "initSurfer") == null) {

            // Once a non-null value is stored, later launches call get at once.
            CONFIG.set(this, "initSurfer", true);
        } else {

            get();
        }
    }

    @OnClick(R.id.got)
    public void get() {

        // Acts only while the description is visible, so repeated calls schedule just one
        // animation.
        if (description.getVisibility() == View.VISIBLE) {

            description.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);

            // The Handler posts to the current thread's looper, here the main thread, after 1000
            // ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    startJump();
                }
            }, 1000);
        }
    }

    private void startJump() {

        ObjectAnimator imageAnimatorX = ObjectAnimator.ofFloat(icon, View.SCALE_X, 1f, 1.5f);
        imageAnimatorX.setDuration(2600);
        ObjectAnimator imageAnimatorY = ObjectAnimator.ofFloat(icon, View.SCALE_Y, 1f, 1.5f);
        imageAnimatorY.setDuration(2600);
        // Three keyframes split the 2600 ms evenly, so the icon stays opaque for the first half
        // and fades out in the second while it scales from 1 to 1.5.
        ObjectAnimator imageAlphaAnim = ObjectAnimator.ofFloat(icon, "alpha", 1f, 1f, 0f);
        imageAlphaAnim.setDuration(2600);
        AnimatorSet imageAnimatorSet = new AnimatorSet();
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

        if (isJump) {

            Intent intent = new Intent(this, ADSurferActivity.class);
            startActivity(intent);
            finish();
            // Called after startActivity and finish, (0, 0) removes the transition so the switch
            // to the ad screen is immediate.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first down event of a back press counts; super still handles the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            isJump = false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
