/*
 * Shows an about screen with the app's version and links to social pages, a privacy policy and a
 * translation form. Clicks reach gotoPage through the annotation binding, which picks a URL from
 * the clicked view's id and hands it to gotoWeb. gotoWeb opens the URL with a view intent. init
 * wires the same URLs by direct lookups and anonymous listeners. Because a view holds one click
 * listener, whichever wiring runs last decides what a click does.
 */
package fenveto.onefinger.androidfree.main.right.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.main.OFActivity;
import fenveto.onefinger.androidfree.util.AppUtils;

public class AboutActivity extends OFActivity {
    /**
     * These view fields are assigned only inside init; the bound field versionText is separate
     * from them.
     */
    private ImageView ivFacebook, ivPinterest, ivBrid, ivYoutube;
    private TextView privacyPolic,translateForUs;

    @Bind(R.id.versionText)
    TextView versionText;

    @Override
    protected void onCreate(Bundle inState) {
        // The layout and the custom action bar choice are both set before super.onCreate, so they
        // are already in place when the parent's onCreate runs.
        setContentView(R.layout.activity_about);

        this.useCustomActionBarLeft();
        super.onCreate(inState);

        // versionText is assigned only by the binder, so binding must have happened by this point
        // in onCreate. A version name of 1.2 shows as "Version 1.2".
        versionText.setText("Version " + AppUtils.getVersionName(this));
    }

    /**
     * Sets up the same six links as gotoPage, each with an anonymous listener that passes a fixed
     * URL to gotoWeb.
     */
    private void init() {
        ivFacebook = (ImageView) findViewById(R.id.iv_facebook);
        ivPinterest = (ImageView) findViewById(R.id.iv_pinterest);
        ivBrid = (ImageView) findViewById(R.id.iv_brid);
        ivYoutube = (ImageView) findViewById(R.id.iv_youtube);
        ivFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoWeb("https://www.facebook.com/sampleapp");
            }
        });
        ivPinterest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoWeb("https://www.pinterest.com/sampleapp");
            }
        });
        ivBrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoWeb("https://twitter.com/sampleapp");
            }
        });
        ivYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoWeb("https://www.youtube.com/watch?v=VIDEO_ID");
            }
        });

        privacyPolic=(TextView)findViewById(R.id.privacy_polic);
        privacyPolic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoWeb("http://www.sampleapp.example/privacy.html");
            }
        });

        translateForUs=(TextView)findViewById(R.id.translate_for_us);
        translateForUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoWeb("https://docs.google.com/forms/d/e/FORM_ID/viewform");
            }
        });
    }

    /**
     * The URL is parsed into a Uri and sent as an ACTION_VIEW intent, so the system picks an app
     * that can show it. startActivity throws ActivityNotFoundException if no installed app handles
     * the intent.
     */
    private void gotoWeb(String uri) {
        Uri uriWeb = Uri.parse(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, uriWeb);
        startActivity(intent);
    }

    /**
     * The ids here match the six link views wired in the binder. Any other id falls through to the
     * default case and does nothing.
     */
    @OnClick({R.id.iv_facebook, R.id.iv_pinterest,R.id.iv_brid,R.id.iv_youtube,R.id.translate_for_us,R.id.privacy_polic})
    public void gotoPage(View view) {
        switch (view.getId()) {
            case R.id.iv_facebook:
                gotoWeb("https://www.facebook.com/sampleapp");
                break;
            case R.id.iv_pinterest:
                gotoWeb("https://www.pinterest.com/sampleapp");
                break;
            case R.id.iv_brid:
                gotoWeb("https://twitter.com/sampleapp");
                break;
            case R.id.iv_youtube:
                gotoWeb("https://www.youtube.com/watch?v=VIDEO_ID");
                break;
            case R.id.translate_for_us:
                gotoWeb("https://docs.google.com/forms/d/e/FORM_ID/viewform");
                break;
            case R.id.privacy_polic:
                gotoWeb("http://www.sampleapp.example/privacy.html");
                break;
            default:
                break;
        }
    }

    /**
     * Closing the activity returns the user to the screen that started it.
     */
    @OnClick(R.id.backView)
    public void back() {
        finish();
    }
}
