/*
 * Lets the user pick a weather interval, stored in minutes, from seven fixed choices: 15, 30, 60,
 * 180, 360, 720 or 1440. onCreate inflates the layout and binds the views. initView then reads the
 * stored interval from the WeatherUtil singleton and calls the matching set method, so the saved
 * choice shows as highlighted. Each set method writes its value to WeatherUtil, switches its own
 * indicator image on and the six others off, and then calls WeatherWidget.setWeatherUnit(). The
 * interval held by WeatherUtil is the state shared with the rest of the app, and the images only
 * mirror it.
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

public class WeatherIntervalActivity extends AppCompatActivity {

    @Bind(R.id.titleView)
    TextView titleView;
    @Bind(R.id.setting_15_radio)
    ImageView setting_15_radio;
    @Bind(R.id.setting_30_radio)
    ImageView setting_30_radio;
    @Bind(R.id.setting_1_radio)
    ImageView setting_1_radio;
    @Bind(R.id.setting_3_radio)
    ImageView setting_3_radio;
    @Bind(R.id.setting_6_radio)
    ImageView setting_6_radio;
    @Bind(R.id.setting_12_radio)
    ImageView setting_12_radio;
    @Bind(R.id.setting_oneday_radio)
    ImageView setting_oneday_radio;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_interval);
        // bind has to come before initTitle and initView. Both dereference bound fields and would
        // throw a NullPointerException otherwise.
        ButterKnife.bind(this);
        initTitle();
        initView();
    }

    private void initTitle() {
        titleView.setText(R.string.choice_weather_interval);
        // setFakeBoldText makes the title's Paint draw bold strokes without needing a bold
        // typeface.
        titleView.getPaint().setFakeBoldText(true);
    }

    private void initView() {
        // interval is stored in minutes
        int interval = WeatherUtil.getInstance().getWeatherInterval();
        // Only the seven listed values match. Any other stored value, for example 45, hits no
        // case, so nothing is written and every indicator keeps the image the layout gives it. A
        // match calls the same method as a tap, which writes the same value back and calls
        // WeatherWidget.setWeatherUnit(), so simply opening the screen triggers that call.
        switch (interval) {
            case 15:set15();break;
            case 30:set30();break;
            // The method names count hours while the stored value counts minutes: 60 = 1 × 60 maps
            // to set1, and 180 = 3 × 60 maps to set3.
            case 60:set1();break;
            case 180:set3();break;
            case 360:set6();break;
            case 720:set12();break;
            case 1440:setOneday();break;
        }
    }


    /**
     * The seven handlers differ only in the stored value and in which image is switched on. Adding
     * a choice therefore means a new handler, a new case in initView, and a new off line in every
     * other handler.
     */
    @OnClick(R.id.setting_15)
    public void set15(){
        WeatherUtil.getInstance().setWeatherInterval(15);
        setting_15_radio.setImageResource(R.drawable.btn_select_on);
        setting_30_radio.setImageResource(R.drawable.btn_select_off);
        setting_1_radio.setImageResource(R.drawable.btn_select_off);
        setting_3_radio.setImageResource(R.drawable.btn_select_off);
        setting_6_radio.setImageResource(R.drawable.btn_select_off);
        setting_12_radio.setImageResource(R.drawable.btn_select_off);
        setting_oneday_radio.setImageResource(R.drawable.btn_select_off);
        // This static call runs after the new interval has been handed to WeatherUtil, on every
        // selection, including the one made from initView.
        WeatherWidget.setWeatherUnit();
    }

    @OnClick(R.id.setting_30)
    public void set30(){
        WeatherUtil.getInstance().setWeatherInterval(30);
        setting_15_radio.setImageResource(R.drawable.btn_select_off);
        setting_30_radio.setImageResource(R.drawable.btn_select_on);
        setting_1_radio.setImageResource(R.drawable.btn_select_off);
        setting_3_radio.setImageResource(R.drawable.btn_select_off);
        setting_6_radio.setImageResource(R.drawable.btn_select_off);
        setting_12_radio.setImageResource(R.drawable.btn_select_off);
        setting_oneday_radio.setImageResource(R.drawable.btn_select_off);
        WeatherWidget.setWeatherUnit();
    }

    @OnClick(R.id.setting_1)
    public void set1(){
        WeatherUtil.getInstance().setWeatherInterval(60);
        setting_15_radio.setImageResource(R.drawable.btn_select_off);
        setting_30_radio.setImageResource(R.drawable.btn_select_off);
        setting_1_radio.setImageResource(R.drawable.btn_select_on);
        setting_3_radio.setImageResource(R.drawable.btn_select_off);
        setting_6_radio.setImageResource(R.drawable.btn_select_off);
        setting_12_radio.setImageResource(R.drawable.btn_select_off);
        setting_oneday_radio.setImageResource(R.drawable.btn_select_off);
        WeatherWidget.setWeatherUnit();
    }

    @OnClick(R.id.setting_3)
    public void set3(){
        // 180 minutes = 3 hours × 60.
        WeatherUtil.getInstance().setWeatherInterval(180);
        setting_15_radio.setImageResource(R.drawable.btn_select_off);
        setting_30_radio.setImageResource(R.drawable.btn_select_off);
        setting_1_radio.setImageResource(R.drawable.btn_select_off);
        setting_3_radio.setImageResource(R.drawable.btn_select_on);
        setting_6_radio.setImageResource(R.drawable.btn_select_off);
        setting_12_radio.setImageResource(R.drawable.btn_select_off);
        setting_oneday_radio.setImageResource(R.drawable.btn_select_off);
        WeatherWidget.setWeatherUnit();
    }

    @OnClick(R.id.setting_6)
    public void set6(){
        WeatherUtil.getInstance().setWeatherInterval(360);
        setting_15_radio.setImageResource(R.drawable.btn_select_off);
        setting_30_radio.setImageResource(R.drawable.btn_select_off);
        setting_1_radio.setImageResource(R.drawable.btn_select_off);
        setting_3_radio.setImageResource(R.drawable.btn_select_off);
        setting_6_radio.setImageResource(R.drawable.btn_select_on);
        setting_12_radio.setImageResource(R.drawable.btn_select_off);
        setting_oneday_radio.setImageResource(R.drawable.btn_select_off);
        WeatherWidget.setWeatherUnit();
    }

    @OnClick(R.id.setting_12)
    public void set12(){
        // 720 minutes = 12 hours × 60.
        WeatherUtil.getInstance().setWeatherInterval(720);
        setting_15_radio.setImageResource(R.drawable.btn_select_off);
        setting_30_radio.setImageResource(R.drawable.btn_select_off);
        setting_1_radio.setImageResource(R.drawable.btn_select_off);
        setting_3_radio.setImageResource(R.drawable.btn_select_off);
        setting_6_radio.setImageResource(R.drawable.btn_select_off);
        setting_12_radio.setImageResource(R.drawable.btn_select_on);
        setting_oneday_radio.setImageResource(R.drawable.btn_select_off);
        WeatherWidget.setWeatherUnit();
    }

    @OnClick(R.id.setting_oneday)
    public void setOneday(){
        // 1440 minutes = 24 hours × 60, one day.
        WeatherUtil.getInstance().setWeatherInterval(1440);
        setting_15_radio.setImageResource(R.drawable.btn_select_off);
        setting_30_radio.setImageResource(R.drawable.btn_select_off);
        setting_1_radio.setImageResource(R.drawable.btn_select_off);
        setting_3_radio.setImageResource(R.drawable.btn_select_off);
        setting_6_radio.setImageResource(R.drawable.btn_select_off);
        setting_12_radio.setImageResource(R.drawable.btn_select_off);
        setting_oneday_radio.setImageResource(R.drawable.btn_select_on);
        WeatherWidget.setWeatherUnit();
    }

    @OnClick(R.id.backView)
    public void back(){
        // Each tap has already passed its value to WeatherUtil, so leaving the screen needs no
        // separate save step.
        finish();
    }
}
