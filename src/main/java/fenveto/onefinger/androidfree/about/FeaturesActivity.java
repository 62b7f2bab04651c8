/*
 * Guide menu screen. Each of its two buttons broadcasts a MESSAGE key, one for the gesture guide
 * and one for the operation guide, with null payloads. It then closes the screen, so whatever
 * handles that key shows the guide itself.
 */
package fenveto.onefinger.androidfree.about;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.MESSAGE;

public class FeaturesActivity extends AppCompatActivity {

    @Bind(R.id.titleView)
    TextView titleView;

    @OnClick(R.id.gesture_guide)
    public void guideGesture() {
        MESSAGE.send("show_guid_gesture", null, null);
        finish();
    }

    @OnClick(R.id.operation_guide)
    public void guideOperation() {
        MESSAGE.send("show_guid_operation", null, null);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_features);
        // Binding must come after setContentView, because the views are looked up in the inflated
        // layout. It must also come before initTitle, which uses titleView.
        ButterKnife.bind(this);

        initTitle();
        initView();
    }

    private void initTitle() {
        titleView.setText(R.string.title_guide);
        titleView.getPaint().setFakeBoldText(true);
    }

    private void initView() {

    }

}
