/*
 * About screen whose views ButterKnife binds in onCreate. The title is set and drawn bold. The
 * Facebook icon and the privacy link each open a fixed web address through an ACTION_VIEW intent,
 * and the back view finishes the activity.
 */
package fenveto.onefinger.androidfree.main.right.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fenveto.onefinger.androidfree.R;

/**
 * About界面
 */

public class NewAboutActivity extends AppCompatActivity {

    @Bind(R.id.titleView)
    TextView titleView;
    @Bind(R.id.iv_facebook)
    ImageView ivFacebook;
    @Bind(R.id.privacy_polic)
    TextView privacyPolic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_new);
        // Must come after setContentView so the ids resolve. It must also come before initTitle,
        // which dereferences titleView.
        ButterKnife.bind(this);
        initTitle();
        initView();
    }

    private void initTitle() {
        titleView.setText(getString(R.string.setting_about));
        // Fake bold thickens the glyphs of the current typeface without needing a bold font.
        titleView.getPaint().setFakeBoldText(true);
    }

    private void initView() {
    }

    /**
     * Hands the address to whichever app handles ACTION_VIEW. startActivity throws
     * ActivityNotFoundException if no app does.
     */
    private void gotoWeb(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        startActivity(intent);
    }

    @OnClick({R.id.privacy_polic, R.id.iv_facebook})
    public void gotoPage(View view) {
        // Both bound views arrive here. Any other id reaches default and does nothing.
        switch (view.getId()) {
            case R.id.privacy_polic:
                gotoWeb("http://www.homescreen.example/privacy.html");
                break;
            case R.id.iv_facebook:
                gotoWeb("https://www.facebook.com/examplehomescreen");
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.backView)
    public void back() {
        finish();
    }
}
