/*
 * Shows the current temperature, date with weekday, city and weather text, and opens
 * WeatherSettingActivity when tapped. The view references live in static fields, so the static
 * methods can refresh whichever instance was built last. Network methods fetch data through
 * ApiManager on an IO thread and store the results in the WeatherUtil singleton. They then post
 * what code 2 to the shared static handler, and its setWeatherUnit call copies the stored values
 * into the views. Nothing is fetched here on construction; a new widget only displays values
 * WeatherUtil already holds.
 */
package fenveto.onefinger.androidfree.main.right;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import fenveto.onefinger.androidfree.MainApplication;
import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.data.ApiManager;
import fenveto.onefinger.androidfree.data.api.HPWeatherResult;
import fenveto.onefinger.androidfree.data.api.LocationGoogleBean;
import fenveto.onefinger.androidfree.data.api.LocationGoogleData;
import fenveto.onefinger.androidfree.data.api.LocationGoogleResult;
import fenveto.onefinger.androidfree.data.api.WeatherResult;
import fenveto.onefinger.androidfree.main.widget.MyFontTextView;
import fenveto.onefinger.androidfree.newmain.weather.WeatherSettingActivity;
import fenveto.onefinger.androidfree.util.WeatherUtil;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The lint warning is silenced for the anonymous Handler subclass kept in a static field.
 */
@SuppressLint("HandlerLeak")
public class WeatherWidget extends LinearLayout{
    /**
     * The context is cast to Activity, so passing any other Context type throws ClassCastException
     * here.
     */
    public WeatherWidget(Context context) {
        super(context);
        this.context = (Activity) context;
        init();
    }

    private static final String TAG = "GPS Services";
    private View continerView;
    /**
     * Static view references are overwritten by every new instance's init, so updates always reach
     * the most recently built widget; they stay null until the first instance exists, which is why
     * setWeatherUnit checks them.
     */
    private static MyFontTextView temperatureTv;
    private static TextView monthTv;
    private static TextView cityTv;
    private static TextView meatherIv;
    private static TextView weatherUnit;
    private Location location = null;
    String city="成都市";
    Activity context;
    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class; what
     * 1 carries a formatted date under "yearStr", and what 2 means WeatherUtil holds fresh values
     * to display.
     */
    private static Handler timeHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                // Only init sends what 1, and it does so after monthTv is assigned.
                case 1:
                    String yearStr = bundle.getString("yearStr");
                    monthTv.setText(yearStr + " " + getWeek());
                    break;
                case 2:
                    setWeatherUnit();
                    break;
            }
        }
    };

    /**
     * Inflating with this as the root attaches the layout's views directly under this
     * LinearLayout.
     */
    private void init(){
        continerView = View.inflate(context, R.layout.layout_widget_weather, this);
        temperatureTv = (MyFontTextView) continerView.findViewById(R.id.temperature_tv);
        monthTv = (TextView) continerView.findViewById(R.id.month_tv);
        cityTv = (TextView) continerView.findViewById(R.id.tv_city);
        meatherIv = (TextView) continerView.findViewById(R.id.iv_weather);
        weatherUnit  = (TextView) continerView.findViewById(R.id.weather_unit);
        // The whole inflated layout is the click target for opening the settings screen.
        continerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WeatherSettingActivity.class);
                context.startActivity(intent);
            }
        });
        // Shows whatever WeatherUtil already caches, so the widget is filled before any network
        // reply arrives.
        setWeatherUnit();
        // The date goes through the handler rather than being set directly, so the text is applied
        // on the next pass of the handler's looper.
        Message msg = timeHandler.obtainMessage(1);
        msg.getData().putString("yearStr", new SimpleDateFormat("yyyy.MM.dd").format(new Date()));
        timeHandler.sendMessage(msg);
    }
    /**
     * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the
     * weekofdate array from 0; Sunday maps to Weeks[0], and the method returns null if the array
     * has fewer entries than that index.
     */
    public static String getWeek() {
        String nowWeek = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        String[] Weeks = MainApplication.getInstance().getResources().getStringArray(R.array.weekofdate);
        return Integer.parseInt(nowWeek) - 1 < Weeks.length ? Weeks[Integer.parseInt(nowWeek) - 1] : null;

    }

    private Location getLastKnownLocation(String locateWay) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

        }

        return null;
    }

    /**
     * Reads the unit, temperature, weather and city from WeatherUtil and writes each into its view
     * only when the value is non-empty and the view exists.
     */
    public static void setWeatherUnit() {
        int unit = WeatherUtil.getInstance().getWeatherUnit();
        String temp = WeatherUtil.getInstance().getTemp();

        switch (unit) {
            // Unit 1 shows the stored temperature text unchanged; any unit other than 1 or 2
            // leaves the temperature view as it was.
            case 1:
                if(temperatureTv!=null&&!TextUtils.isEmpty(temp))
                    temperatureTv.setText(temp);
                break;
            // Unit 2 converts the stored value as Celsius to Fahrenheit and truncates it, e.g.
            // "25" gives 25*1.8+32 = 77 and "-3" gives 26.6, shown as 26; an empty value returns
            // here and also skips the weather and city updates below.
            case 2:
                if(TextUtils.isEmpty(temp))
                    return;
                int tt = 0;
                // A value parseInt rejects, such as "25.5", leaves tt at 0, so "0" is displayed.
                try {
                    tt = (int) ((Integer.parseInt(temp) * 1.8f) + 32);
                }catch (Exception e){
                }
                if (temperatureTv!=null)
                    temperatureTv.setText("" + tt);
                break;
        }

        // Weather and city text are only overwritten by non-empty values, so a blank store keeps
        // the previous text.
        String wea = WeatherUtil.getInstance().getWeather();
        if(!TextUtils.isEmpty(wea)&&meatherIv!=null)
            meatherIv.setText(wea);
        String locate = WeatherUtil.getInstance().getLocateCity();
        if(!TextUtils.isEmpty(locate)&&cityTv!=null)
            cityTv.setText(locate);
    }
    /**
     * Looks up weather for the city cached in WeatherUtil, requesting "zh-cn" text when the CONFIG
     * language is "zh" and "en" otherwise.
     */
    public static void getWeather(){

       String locateCity = WeatherUtil.getInstance().getLocateCity();

       String language = "en";
        String languageLocal = CONFIG.get("language");

        if("zh".equals(languageLocal))
            language = "zh-cn";

        // The request runs on an IO scheduler and its callbacks arrive on the main thread, where
        // the views may be touched.
        ApiManager.getWeather(locateCity,language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WeatherResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, so the views keep their previous values.
                        Log.e("1202", "feedback error: " + e);
                    }

                    @Override
                    public void onNext(WeatherResult result) {
                        Log.e("1202", "reslut: " + result.weather);
                        WeatherUtil.getInstance().setWeather(result.weather);
                        WeatherUtil.getInstance().setTemp(result.temp);
                        // The refresh goes through the handler instead of calling setWeatherUnit
                        // directly, so it runs on the handler's looper.
                        Message msg = timeHandler.obtainMessage();
                        msg.what = 2;
                        timeHandler.sendMessage(msg);
                    }
                });
    }

    /**
     * Same flow as getWeather, but the city is a fixed name instead of the cached one.
     */
    public static void getTestWeather(){

        String locateCity = "成都";

        String language = "en";
        String languageLocal = CONFIG.get("language");

        if("zh".equals(languageLocal))
            language = "zh-cn";

        ApiManager.getWeather(locateCity,language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WeatherResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("1223", "feedback error: " + e);
                    }

                    @Override
                    public void onNext(WeatherResult result) {
                        Log.e("1223", "reslut: " + result.weather);
                        WeatherUtil.getInstance().setWeather(result.weather);
                        WeatherUtil.getInstance().setTemp(result.temp);
                        Message msg = timeHandler.obtainMessage();
                        msg.what = 2;
                        timeHandler.sendMessage(msg);
                    }
                });
    }


    public static void getHPWeather(double lat,double lon){

        // fixed coordinates; lat and lon are not used
        ApiManager.getHPWeather(30.66667,104.06667)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HPWeatherResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ggggg", "hp error: " + e);
                    }

                    @Override
                    public void onNext(HPWeatherResult result) {
                        Log.e("ggggg", "hp result: " + result.feel);
                        // The first character of code is dropped before storing, e.g. a code "x12"
                        // is stored as "12"; the numeric temp is stored as its text form.
                        WeatherUtil.getInstance().setWeather(result.code.substring(1));
                        WeatherUtil.getInstance().setTemp(""+result.temp);
                        Message msg = timeHandler.obtainMessage();
                        msg.what = 2;
                        timeHandler.sendMessage(msg);
                    }
                });
    }



    /**
     * Reverse-geocodes a coordinate and stores the first locality name it finds as the locate
     * city; it does not fetch weather itself.
     */
    public static void getLocationForGoogle(double lat,double lon){

        String language = Locale.getDefault().getLanguage();

        // The coordinate is sent as "lat,lon", e.g. 30.5 and 104.0 become "30.5,104.0", with the
        // device locale's language code.
        ApiManager.getGoogleLocation(lat+","+lon,language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LocationGoogleResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ggggg", "google error: " + e);
                    }

                    @Override
                    public void onNext(LocationGoogleResult result) {
                        Log.e("ggggg", "google result: " + result.results.size());
                       // findIt stops all three nested loops once a component typed "locality" has
                       // been seen, so only the first match across all results is used.
                       boolean findIt =false;
                        for(LocationGoogleBean bean:result.results){
                            if(findIt)
                                break;
                            if(bean.address_components!=null)
                            {
                                List<LocationGoogleData> datas = bean.address_components;
                                for(LocationGoogleData data:datas){
                                    if(findIt)
                                        break;

                                    if(data.types!=null){
                                        List<String> types = data.types;
                                        for(String type:types){
                                            if(findIt)
                                                break;
                                            if("locality".equals(type))
                                            {
                                                findIt = true;
                                            }
                                        }
                                        // The matching component's short_name becomes the locate
                                        // city; if no component is a locality, nothing is stored
                                        // and no refresh is posted.
                                        if(findIt){
                                            WeatherUtil.getInstance().setLocateCity(data.short_name);
                                            Message msg = timeHandler.obtainMessage();
                                            msg.what = 2;
                                            timeHandler.sendMessage(msg);
                                            break;
                                        }
                                    }
                                }


                            }
                        }
                    }
                });
    }
}
