/*
 * Screen that loads a native ad and shows it, or shows a failure prompt. onCreate binds the views,
 * creates the ad UI for the static mADState and subscribes adObserver to PAdSurfer's observable.
 * onNext reads the ad from ADFacebookCache and either draws it into adLayout through
 * CreateADUIManager or calls showADFail. Tapping fab spins fabButton and repeats the request, and
 * onNext stops the spin.
 */
package fenveto.onefinger.androidfree.newmain.ad;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.newmain.AdSurferAnim;
import fenveto.onefinger.androidfree.newmain.AdSurferTitleAnim;
import fenveto.onefinger.androidfree.newmain.ad.extend.CreateADUIManager;
import fenveto.onefinger.androidfree.newmain.load.LoadingView;

import rx.Observer;
import rx.Subscription;

public class ADSurferActivity extends AppCompatActivity {

    @Bind(R.id.weatherunit_toolbar) RelativeLayout titleLayout;
    @Bind(R.id.titleView) TextView titleView;
    @Bind(R.id.load_view) LoadingView loadView;
    @Bind(R.id.ad_layout) CardView adLayout;
    @Bind(R.id.prompt_send_fail) TextView promptSendFail;
    @Bind(R.id.fab) CardView fab;
    @Bind(R.id.fab_button) ImageView fabButton;

    public static final int AD_FACEBOOK = 1;
    public static final int AD_YOUAPPI = 2;
    /**
     * Static, so every instance of this activity uses the same choice; requestADForLx sends a
     * request only for AD_FACEBOOK.
     */
    private static int mADState = AD_FACEBOOK; /* if ad state change define value */

    private PAdSurfer mPAd;
    Subscription adSubscription;
    CreateADUIManager mUIManager = new CreateADUIManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_ad_surfer);
        super.onCreate(savedInstanceState);

        // Must come after setContentView, because binding looks the views up in the inflated
        // layout; initTitle and initView use those fields.
        ButterKnife.bind(this);

        initTitle();

        initView();
    }

    private void initTitle() {

        titleView.setText(getString(R.string.ad_shuffle));
        titleView.getPaint().setFakeBoldText(true);
    }

    private void initView() {

        // Creates the ad UI before the request, so getAdUI has something to return when createUI
        // runs after a successful load.
        mUIManager.createAdUI(mADState);
        requestADForLx();
    }

    private void showADFail() {

        loadView.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the ad card's space in the layout.
        adLayout.setVisibility(View.INVISIBLE);
        promptSendFail.setVisibility(View.VISIBLE);
    }

    private void requestADForLx() {

        if (mPAd == null) {

            // One PAdSurfer serves all requests, but each request builds a new observable and
            // NativeAd and replaces adSubscription.
            mPAd = new PAdSurfer();
        }

        switch (mADState) {

            case AD_FACEBOOK:

                adSubscription = mPAd.getAdSurferForFacebook(this).subscribe(adObserver);
                break;

            case AD_YOUAPPI:

                break;
        }
    }

    /**
     * onNext gets false when the SDK reported an error and true when the ad loaded; onError is
     * reached only if the observable itself fails.
     */
    Observer adObserver = new Observer<Boolean>() {
        @Override
        public void onCompleted() {


        }

        @Override
        public void onError(Throwable e) {

            showADFail();
        }

        @Override
        public void onNext(Boolean loaded) {

            // Stops the fab spin whatever the outcome; mAnim stays null until fab has been tapped
            // once.
            if (mAnim != null) {

                mAnim.cancel();
            }

            if (!loaded) {

                if (ADFacebookCache.getInstance().getError() != null) {

                    Log.e("0220", "ad facebook error: " + ADFacebookCache.getInstance().getError().getErrorCode()
                            + " ,message: " + ADFacebookCache.getInstance().getError().getErrorMessage());
                }

                showADFail();
            } else {

                // Success still needs the cache to return an ad; if it returns null, the failure
                // prompt is shown.
                if (ADFacebookCache.getInstance().getNativeAd() != null) {

                    Log.i("0220", "ad facebook success");
                    createUI();
                } else {

                    showADFail();
                }
            }
        }
    };

    private void createUI() {

        mUIManager.getAdUI().createUI(adLayout, this);
        showADForLx();
    }

    private void showADForLx() {

        promptSendFail.setVisibility(View.GONE);

        // If the title bar is not visible, the loader is swapped for the ad card and fab, and the
        // title slides from its negative height to 0; otherwise only the card is shown.
        if (titleLayout.getVisibility() != View.VISIBLE) {

            AdSurferAnim.changeView(loadView, adLayout, fab);
            AdSurferTitleAnim.showView(titleLayout, -titleLayout.getHeight(), 0f);
        } else {

            adLayout.setVisibility(View.VISIBLE);
        }

        mUIManager.getAdUI().refreshUI(this);
    }

    ObjectAnimator mAnim;
    @OnClick(R.id.fab)
    void refreshAd() {

        if (mAnim == null) {

            // Built once and reused: 0 to 359 degrees in 500 ms, linear and restarting, so
            // fabButton turns steadily about twice a second.
            mAnim = ObjectAnimator.ofFloat(fabButton, "rotation", 0f, 359f);
            mAnim.setDuration(500);
            mAnim.setInterpolator(new LinearInterpolator());
            mAnim.setRepeatMode(ValueAnimator.RESTART);
            mAnim.setRepeatCount(ValueAnimator.INFINITE);
        }
        mAnim.start();

        requestADForLx();
    }

    @Override
    protected void onDestroy() {
        // Releases the ad request subscription and stops the refresh spin when the screen is
        // destroyed.
        super.onDestroy();

        if (adSubscription != null) {

            adSubscription.unsubscribe();
        }

        if (mAnim != null) {

            mAnim.cancel();
        }
    }

}
