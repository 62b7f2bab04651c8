/*
 * Shows and edits the weather settings, with WeatherUtil's singleton as the shared store. onCreate
 * inflates the layout and binds the views. onResume then copies three stored values into the
 * screen: the interval text, the wifi-update checkbox and the unit label. Because that refresh
 * runs on every resume, changes made in the interval, unit or locate screens appear when the user
 * comes back. The click handlers either toggle the wifi-update value in the store or start those
 * other screens or a store page.
 */
package fenveto.onefinger.androidfree.newmain.weather;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fenveto.onefinger.androidfree.MainApplication;
import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.util.AppUtils;
import fenveto.onefinger.androidfree.util.WeatherUtil;

public class WeatherSettingActivity extends AppCompatActivity {

    @Bind(R.id.titleView)
    TextView titleView;
    @Bind(R.id.manually_wifi)
    TextView manuallyWifi;
    @Bind(R.id.wifi_check)
    CheckBox checkWifi;
    @Bind(R.id.weather_unit_show)
    TextView weatherUnitShow;
    @Bind(R.id.manually_interval_unit)
    TextView manuallyIntervalUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_setting);
        // Binding must follow setContentView so the ids resolve, and must come before initTitle
        // and initView, which use the bound fields.
        ButterKnife.bind(this);
        initTitle();
        initView();
    }


    private void initTitle() {
        titleView.setText(R.string.title_weather_setting);
        titleView.getPaint().setFakeBoldText(true);
    }

    private void initView() {
        // The box cannot toggle itself. It only mirrors the stored wifi value, which changes
        // through checkUpdateWifi.
        checkWifi.setClickable(false);
        checkWifi.setFocusable(false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The stored interval is a string that AppUtils.getStringForName turns into the text shown
        // in the label.
        String intervalTime = WeatherUtil.getInstance().getWeatherIntervalString();
        manuallyIntervalUnit.setText(AppUtils.getStringForName(MainApplication.getInstance(),intervalTime));

        // The refresh runs here rather than in onCreate so values changed in a child screen show
        // up when the user returns.
        checkUiForUpdateStyle();
        checkWeatherUnit();

    }

    // Update-wifi setting: 1 = checked, 2 = unchecked
    @OnClick(R.id.setting_centigrade)
    public void checkUpdateWifi(){
        // Any stored value other than 2 is treated as checked and flips to 2. So 2 becomes 1, 1
        // becomes 2, and an unexpected 0 also becomes 2.
        if (WeatherUtil.getInstance().getUpdateWifi()==2){
            WeatherUtil.getInstance().changeUpdateWifi(1);
        }else{
            WeatherUtil.getInstance().changeUpdateWifi(2);
        }
        // The checkbox is redrawn from the store after the write, not from the old UI state, so
        // the box always shows what was saved.
        checkUiForUpdateStyle();
    }

    private void checkUiForUpdateStyle(){
        // A stored value other than 1 or 2 leaves the checkbox in whatever state it had before.
        switch (WeatherUtil.getInstance().getUpdateWifi()){
            case 1:
                checkWifi.setChecked(true);
                break;
            case 2:
                checkWifi.setChecked(false);
                break;
        }
    }

    // Weather unit: 1 = centigrade, 2 = fahrenheit
    private void checkWeatherUnit(){
        // Values other than 1 or 2 leave the label with its previous or layout text.
        switch (WeatherUtil.getInstance().getWeatherUnit()){
            case 1:
                weatherUnitShow.setText(R.string.choice_centigrade);
                break;
            case 2:
                weatherUnitShow.setText(R.string.choice_fahrenheit);
                break;
        }
    }
    @OnClick(R.id.setting_interval)
    public void setInterval(){
        Intent intent = new Intent(this,WeatherIntervalActivity.class);
        this.startActivity(intent);
    }
    @OnClick(R.id.weather_unit)
    public void setUnit() {
        Intent intent = new Intent(this, WeatherUnitActivity.class);
        this.startActivity(intent);
    }
    @OnClick(R.id.manually_locate)
    public void manuallyLocate(){
        Log.e("1223","get");
        Intent intent = new Intent(this,WeatherLocateActivity.class);
        this.startActivity(intent);
    }
    @OnClick(R.id.show_language)
    public void setLanguage(){}

    @OnClick(R.id.weather_app)
    public void jumpWeather(){
        try{
            // The market: URI opens the store app. If no installed activity handles it,
            // startActivity throws ActivityNotFoundException and the same page is opened as a web
            // URL instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=mobi.infolife.ezweather&hl=en")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=mobi.infolife.ezweather&hl=en")));
        }
    }
}
