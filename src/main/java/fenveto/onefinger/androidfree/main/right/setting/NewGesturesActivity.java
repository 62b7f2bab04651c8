/*
 * Lets the user pick one of two gesture settings, FOLDER_LEFT or FOLDER_RIGHT, stored through the
 * GesturesUtil singleton. When the screen is created it records the current value and marks the
 * matching radio. Each click stores the new value at once and swaps the two radio images. In
 * onStop, a "change_gestures" message is sent through MESSAGE.send only if the stored value
 * differs from the one recorded at creation.
 */
package fenveto.onefinger.androidfree.main.right.setting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.util.GesturesUtil;

/**
 * 手势界面
 */
public class NewGesturesActivity extends AppCompatActivity {
    @Bind(R.id.titleView)
    TextView titleView;
    @Bind(R.id.setting_centigrade_radio)
    ImageView folderLeftRadio;
    @Bind(R.id.setting_fahrenheit_radio)
    ImageView folderRightRadio;
    /**
     * The setting as it was when the screen was created. onStop compares against it to decide
     * whether to announce a change.
     */
    int oldGestures;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_gestures_new);
        ButterKnife.bind(this);
        initTitle();
        initView();
    }

    private void initTitle() {
        titleView.setText(getString(R.string.setting_guesture));
        titleView.getPaint().setFakeBoldText(true);
    }

    private void initView() {
        oldGestures = GesturesUtil.getInstance().getGestures();
        // FOLDER_LEFT and FOLDER_RIGHT select a radio; any other stored value writes nothing and
        // leaves both images as the layout defines them.
        switch (oldGestures) {
            case GesturesUtil.FOLDER_LEFT:
                setFolderLeft();
                break;
            case GesturesUtil.FOLDER_RIGHT:
                setFolderRight();
                break;
        }
    }

    /**
     * The value is stored before the images change, so the choice is saved even if the screen
     * closes right afterwards. Calling this from initView re-stores the value that was just read.
     */
    private void setFolderLeft() {
        GesturesUtil.getInstance().setGestures(GesturesUtil.FOLDER_LEFT);
        folderLeftRadio.setImageResource(R.drawable.btn_select_on);
        folderRightRadio.setImageResource(R.drawable.btn_select_off);
    }

    @OnClick({R.id.setting_centigrade})
    public void clickFolderLeft() {
        setFolderLeft();
    }

    private void setFolderRight() {
        GesturesUtil.getInstance().setGestures(GesturesUtil.FOLDER_RIGHT);
        folderLeftRadio.setImageResource(R.drawable.btn_select_off);
        folderRightRadio.setImageResource(R.drawable.btn_select_on);
    }

    @OnClick({R.id.setting_fahrenheit})
    public void clickFolderRight() {
        setFolderRight();
    }

    @OnClick(R.id.backView)
    public void back() {
        finish();
    }

    @Override
    protected void onStop() {
        // Only the net change counts. For example, if the setting starts as FOLDER_RIGHT and the
        // user taps left and then right, the values are equal and no message is sent.
        if(oldGestures != GesturesUtil.getInstance().getGestures()) {
            MESSAGE.send("change_gestures",null,null);
        }
        super.onStop();
    }
}
