package fenveto.onefinger.androidfree.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import fenveto.onefinger.androidfree.MainApplication;
import fenveto.onefinger.androidfree.main.right.WeatherWidget;

/**
 * The weather settings and the last weather result, kept in the "weather" SharedPreferences.
 * unit: 1 = Celsius, 2 = Fahrenheit. interval: minutes between refreshes. updateWifi: 1 = only
 * over WiFi, 2 = any network. locateStyle: 1 = automatic, 2 = the city picked by hand.
 * The weather is fetched on the main thread's looper as soon as the first instance exists, then
 * once per interval, and again whenever the city, the locate style or the WiFi setting changes.
 */
public class WeatherUtil {

    private static final String KEY_UNIT = "weather_unit";
    private static final String KEY_INTERVAL = "weather_interval";
    private static final String KEY_UPDATE_WIFI = "update_wifi";
    private static final String KEY_LOCATE_STYLE = "locate_style";
    private static final String KEY_LOCATE_CITY = "locate_city";
    private static final String KEY_TEMP = "temp";
    private static final String KEY_WEATHER = "weather";

    private static WeatherUtil instance;

    private final SharedPreferences sp;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    private WeatherUtil() {
        sp = MainApplication.getInstance().getSharedPreferences("weather", Context.MODE_PRIVATE);
        handler.post(refreshTask);
    }

    public static synchronized WeatherUtil getInstance() {
        if (instance == null) {
            instance = new WeatherUtil();
        }
        return instance;
    }

    public int getWeatherUnit() {
        return sp.getInt(KEY_UNIT, 1);
    }

    public void setWeatherUnit(int unit) {
        sp.edit().putInt(KEY_UNIT, unit).apply();
    }

    /**
     * In minutes, 60 until set.
     */
    public int getWeatherInterval() {
        return sp.getInt(KEY_INTERVAL, 60);
    }

    /**
     * A new interval counts from now.
     */
    public void setWeatherInterval(int minutes) {
        if (minutes == getWeatherInterval()) {
            return;
        }
        sp.edit().putInt(KEY_INTERVAL, minutes).apply();
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, minutes * 60000L);
    }

    /**
     * The name of the string resource describing the interval, for example "weather_interval_60".
     */
    public String getWeatherIntervalString() {
        return "weather_interval_" + getWeatherInterval();
    }

    public int getUpdateWifi() {
        return sp.getInt(KEY_UPDATE_WIFI, 2);
    }

    public void changeUpdateWifi(int updateWifi) {
        sp.edit().putInt(KEY_UPDATE_WIFI, updateWifi).apply();
        refreshSoon();
    }

    public int getLocateStyle() {
        return sp.getInt(KEY_LOCATE_STYLE, 1);
    }

    public void checkLocateStyle(int style) {
        sp.edit().putInt(KEY_LOCATE_STYLE, style).apply();
        refreshSoon();
    }

    /**
     * "" until a city has been located or picked.
     */
    public String getLocateCity() {
        return sp.getString(KEY_LOCATE_CITY, "");
    }

    /**
     * Stores the city and asks for its weather, which WeatherWidget stores and shows.
     */
    public void setLocateCity(String city) {
        sp.edit().putString(KEY_LOCATE_CITY, city).apply();
        if (canUpdate()) {
            WeatherWidget.getWeather();
        }
    }

    /**
     * The last temperature received, in Celsius.
     */
    public String getTemp() {
        return sp.getString(KEY_TEMP, "");
    }

    public void setTemp(String temp) {
        sp.edit().putString(KEY_TEMP, temp).apply();
    }

    public String getWeather() {
        return sp.getString(KEY_WEATHER, "");
    }

    public void setWeather(String weather) {
        sp.edit().putString(KEY_WEATHER, weather).apply();
    }

    /**
     * Refreshes the weather now (see refresh).
     */
    public void initLocation() {
        refreshSoon();
    }

    /**
     * Runs refresh once the main thread is free; calls close together give one refresh.
     */
    private void refreshSoon() {
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }

    /**
     * Plans the next refresh, then, when the network setting allows, locates the device (automatic
     * style) or asks for the weather of the stored city.
     */
    private void refresh() {
        handler.postDelayed(refreshTask, getWeatherInterval() * 60000L);
        if (!canUpdate()) {
            return;
        }
        if (getLocateStyle() == 1 && locate()) {
            return;
        }
        if (!TextUtils.isEmpty(getLocateCity())) {
            WeatherWidget.getWeather();
        }
    }

    /**
     * False when only WiFi may be used and the active network is something else.
     */
    private boolean canUpdate() {
        if (getUpdateWifi() != 1) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) MainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * With a location permission, looks up the city of the newest last known location; the answer
     * goes through setLocateCity. False when there is no permission or no known location.
     */
    private boolean locate() {
        Context context = MainApplication.getInstance();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // This provider needs a permission the app does not hold.
            }
        }
        if (best == null) {
            return false;
        }
        WeatherWidget.getLocationForGoogle(best.getLatitude(), best.getLongitude());
        return true;
    }
}
