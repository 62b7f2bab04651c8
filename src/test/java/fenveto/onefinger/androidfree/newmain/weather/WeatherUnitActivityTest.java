/*
 * Switches the weather unit to Fahrenheit through the widget's settings and checks that the widget
 * converts the temperature it already shows.
 */
package fenveto.onefinger.androidfree.newmain.weather;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.device.FreshProcess;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.main.right.WeatherWidget;
import fenveto.onefinger.androidfree.main.right.WeatherWidgetTest;
import fenveto.onefinger.androidfree.newmain.LxActivity;
import fenveto.onefinger.androidfree.util.WeatherUtil;

import static fenveto.onefinger.androidfree.main.right.WeatherWidgetTest.open;
import static fenveto.onefinger.androidfree.main.right.WeatherWidgetTest.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class WeatherUnitActivityTest {

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
    }

    @Test
    public void choosingFahrenheitTurnsTheWidgetTemperatureIntoFahrenheit() throws Exception {
        // Set before the home starts, so the widget loads Paris from the start.
        WeatherUtil.getInstance().setLocateCity("Paris");
        LxActivity home = (LxActivity) DeviceRunner.startHome();
        WeatherWidget widget = WeatherWidgetTest.weatherWidget(home);
        String celsius = WeatherWidgetTest.serverWeather("Paris").getString("temp");
        // The widget must first show the server's Celsius value, so the conversion is checked
        // against a known start.
        DeviceRunner.waitFor(() -> text(widget, R.id.temperature_tv).equals(celsius));

        Activity settings = open(home, widget);
        Activity unit = open(settings, settings.findViewById(R.id.weather_unit));
        unit.findViewById(R.id.setting_fahrenheit).performClick();
        DeviceRunner.settle();

        // Standard conversion; for example 20 becomes 20 × 1.8 + 32 = 68.0.
        double fahrenheit = Integer.parseInt(celsius) * 1.8 + 32;
        // The 0.99 tolerance accepts a rounded or truncated result; 21 gives 69.8, so a widget
        // showing 69 or 70 both pass.
        assertEquals(fahrenheit, Integer.parseInt(text(widget, R.id.temperature_tv)), 0.99);
    }
}
