/*
 * Lets the user switch weather location between automatic mode (style 1) and manual mode (style
 * 2), and open manual city selection. The locate style and city are kept in the WeatherUtil
 * singleton. Tapping the automatic row toggles the style, and checkUiForLocateStyle repaints the
 * checkbox and label colors from it. onResume re-reads the city and repaints, so coming back from
 * ManuallyLocateActivity shows the latest values.
 */
package fenveto.onefinger.androidfree.newmain.weather;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.util.WeatherUtil;

public class WeatherLocateActivity extends AppCompatActivity {

    @Bind(R.id.titleView)
    TextView titleView;
    @Bind(R.id.auto_locate_text)
    TextView autoLocate;
    @Bind(R.id.auto_locate_check)
    CheckBox checkLocate;
    @Bind(R.id.manually_locate_text)
    TextView manuallyLocate;
    @Bind(R.id.manually_locate_city)
    TextView manuallyLocateCity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_locate);
        ButterKnife.bind(this);
        initTitle();
        initView();
    }

    private void initTitle() {
        titleView.setText(R.string.title_weather_locate);
        titleView.getPaint().setFakeBoldText(true);
    }

    private void initView(){
        // The checkbox is only an indicator. Making it neither clickable nor focusable leaves the
        // row click as the only way to change the style, so its checked state always comes from
        // WeatherUtil.
        checkLocate.setClickable(false);
        checkLocate.setFocusable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String city = WeatherUtil.getInstance().getLocateCity();
        // A null or empty city leaves the text already shown unchanged.
        if(!TextUtils.isEmpty(city))
            manuallyLocateCity.setText(city);
        checkUiForLocateStyle();
    }


    @OnClick(R.id.manually_locate)
    public void setManually(){
        // The city picker opens only in manual mode. In style 1 this tap does nothing.
        if(WeatherUtil.getInstance().getLocateStyle() == 2){
            Intent intent = new Intent(this, ManuallyLocateActivity.class);
            startActivity(intent);
        }
    }

    // locate style 1 is automatic, 2 is manual
    @OnClick(R.id.auto_locate)
    public void checkLocate(){
        // Only style 1 becomes 2. Any other value, including unexpected ones, becomes 1, so
        // repeated taps alternate 1, 2, 1.
        if(WeatherUtil.getInstance().getLocateStyle() == 1)
            WeatherUtil.getInstance().checkLocateStyle(2);
        else
            WeatherUtil.getInstance().checkLocateStyle(1);

        checkUiForLocateStyle();

    }

    private void checkUiForLocateStyle(){
        // Style 1 shows the automatic label in color H and fades both manual texts with
        // transparent1, and style 2 reverses this. Any other value matches no case and leaves
        // colors and the check state as they were.
        switch (WeatherUtil.getInstance().getLocateStyle()){
            case 1:
                autoLocate.setTextColor(ContextCompat.getColor(this, R.color.H));
                checkLocate.setChecked(true);
                manuallyLocate.setTextColor(ContextCompat.getColor(this, R.color.transparent1));
                manuallyLocateCity.setTextColor(ContextCompat.getColor(this, R.color.transparent1));
                break;
            case 2:
                autoLocate.setTextColor(ContextCompat.getColor(this, R.color.transparent1));
                checkLocate.setChecked(false);
                manuallyLocate.setTextColor(ContextCompat.getColor(this, R.color.H));
                manuallyLocateCity.setTextColor(ContextCompat.getColor(this, R.color.H));
                break;
        }
    }


}
