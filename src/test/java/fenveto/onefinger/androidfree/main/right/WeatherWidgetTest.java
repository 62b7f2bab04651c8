/*
 * Tests the weather widget on the new home's widgets page. The device is given a fake last-known
 * location in Tokyo; the widget's city, temperature, condition and date texts are then compared
 * with what the weather server at the onefinger.server address returns for the same city. A tap on
 * the widget must open the weather settings in centigrade. The static helpers weatherWidget, text,
 * open and serverWeather are public so other tests can reuse them; MusicPlayWidgetTest imports
 * text.
 */
package fenveto.onefinger.androidfree.main.right;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.device.FreshProcess;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.newmain.LxActivity;
import fenveto.onefinger.androidfree.newmain.weather.WeatherSettingActivity;

import static fenveto.onefinger.androidfree.device.DeviceRunner.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class WeatherWidgetTest {

    /** Each test is a fresh install in a fresh process: the app's statics start over too. */
    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
    }

    /** The weather widget on the widgets page of the running home. */
    public static WeatherWidget weatherWidget(LxActivity home) throws InterruptedException {
        // Page 1 is the widgets page; find returns the first WeatherWidget under the decor view.
        home.locationPage(1);
        DeviceRunner.settle();
        return find(home.getWindow().getDecorView(), WeatherWidget.class);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the view and runs the screen the tap starts. */
    public static Activity open(Activity from, View tapped) throws Exception {
        // Each getNextStartedActivity call removes one pending start, so this empty loop drains
        // starts made before the tap and the intent read next is the tap's own.
        while (shadowOf(from).getNextStartedActivity() != null) {
            // what the screen started before the tap
        }
        tapped.performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", started);
        return DeviceRunner.launch(started, from, -1);
    }

    /** What the weather server answers for the city. */
    public static JSONObject serverWeather(String city) throws Exception {
        // The base address comes from the onefinger.server system property, and the city is sent
        // as the ip parameter.
        URL url = new URL(System.getProperty("onefinger.server") + "Api/weather?lang=en&ip=" + city);
        try (InputStream in = url.openStream()) {
            // The \A delimiter makes next() return the whole response as one token, which is
            // parsed as a single JSON object.
            return new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
        }
    }

    @Test
    public void widgetShowsTheWeatherOfTheCityTheDeviceIsIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Coarse-location permission and the shadow's last known GPS fix are set before the home
        // starts, so the widget finds them on its first lookup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location tokyo = new Location(LocationManager.GPS_PROVIDER);
        tokyo.setLatitude(35.68);
        tokyo.setLongitude(139.69);
        tokyo.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, tokyo);

        WeatherWidget widget = weatherWidget((LxActivity) DeviceRunner.startHome());
        // Waits until both the city and the condition text are filled, so the comparisons below do
        // not run on a half-filled widget.
        DeviceRunner.waitFor(() -> text(widget, R.id.tv_city).equals("Tokyo") && !text(widget, R.id.iv_weather).isEmpty());

        // Asks the same server directly, so the expected values are whatever it answers at test
        // time.
        JSONObject weather = serverWeather("Tokyo");
        assertEquals("Tokyo", text(widget, R.id.tv_city));
        assertEquals(weather.getString("temp"), text(widget, R.id.temperature_tv));
        assertEquals(weather.getString("weather"), text(widget, R.id.iv_weather));
        // The date shown is today in yyyy.MM.dd, followed by the weekday string from
        // WeatherWidget.getWeek.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()) + " " + WeatherWidget.getWeek(), text(widget, R.id.month_tv));
    }

    @Test
    public void tapOnTheWidgetOpensTheWeatherSettings() throws Exception {
        LxActivity home = (LxActivity) DeviceRunner.startHome();

        // The tapped view is the widget itself. open runs whatever it started, which must be
        // WeatherSettingActivity.
        Activity settings = open(home, weatherWidget(home));

        assertEquals(WeatherSettingActivity.class, settings.getClass());
        // In a fresh process the unit shown is the centigrade choice.
        assertEquals(settings.getString(R.string.choice_centigrade), text(settings.getWindow().getDecorView(), R.id.weather_unit_show));
    }
}
