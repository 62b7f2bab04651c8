/*
 * Lets the user pick centigrade (1) or fahrenheit (2) and keeps that choice in WeatherUtil's
 * singleton. On start, initView reads the stored unit and calls the matching click handler. That
 * handler writes the value back and draws the radio images to match. Each handler saves the unit,
 * swaps the two images and then notifies WeatherWidget.
 */
package fenveto.onefinger.androidfree.newmain.weather;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.main.right.WeatherWidget;
import fenveto.onefinger.androidfree.util.WeatherUtil;

public class WeatherUnitActivity extends AppCompatActivity {

    @Bind(R.id.titleView)
    TextView titleView;
    @Bind(R.id.setting_centigrade_radio)
    ImageView centigradeRadio;
    @Bind(R.id.setting_fahrenheit_radio)
    ImageView fahrenheitRadio;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_unit);
        ButterKnife.bind(this);
        initTitle();
        initView();
    }

    private void initTitle(){
        titleView.setText(R.string.choice_weather_unit);
        titleView.getPaint().setFakeBoldText(true);
    }

    // Weather unit: 1 = centigrade, 2 = fahrenheit
    private void initView(){
        // Reusing the handlers means opening the screen rewrites the same unit and notifies the
        // widget again. A stored value other than 1 or 2 leaves both images as laid out.
        switch (WeatherUtil.getInstance().getWeatherUnit()){
            case 1:
                setCentigrade();
                break;
            case 2:
                setFahrenheit();
                break;
        }
    }
    @OnClick(R.id.setting_centigrade)
    public void setCentigrade() {
        WeatherUtil.getInstance().setWeatherUnit(1);
        centigradeRadio.setImageResource(R.drawable.btn_select_on);
        fahrenheitRadio.setImageResource(R.drawable.btn_select_off);
        // This call runs after the new unit has been saved, so the widget is told only once the
        // store holds the new value.
        WeatherWidget.setWeatherUnit();
    }

    @OnClick(R.id.setting_fahrenheit)
    public void setFahrenheit() {
        WeatherUtil.getInstance().setWeatherUnit(2);
        centigradeRadio.setImageResource(R.drawable.btn_select_off);
        fahrenheitRadio.setImageResource(R.drawable.btn_select_on);
        WeatherWidget.setWeatherUnit();
    }

    @OnClick(R.id.backView)
    public void back() {
        // Closing the screen returns to the settings screen, whose onResume shows the unit just
        // chosen.
        finish();
    }
}
