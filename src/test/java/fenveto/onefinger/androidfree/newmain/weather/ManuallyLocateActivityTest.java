/*
 * Reaches the manual city search the way a user does, starting at the weather widget and going
 * through weather settings and location. It then types a query and checks the result list and what
 * a pick does to the widget. open, text, weatherWidget and serverWeather come from
 * WeatherWidgetTest. Each test starts from FreshProcess.
 */
package fenveto.onefinger.androidfree.newmain.weather;

import android.app.Activity;
import android.widget.ListView;
import android.widget.SearchView;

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

import static fenveto.onefinger.androidfree.main.right.WeatherWidgetTest.open;
import static fenveto.onefinger.androidfree.main.right.WeatherWidgetTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class ManuallyLocateActivityTest {

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
    }

    /** Widget, weather settings, location, manual: the city search, as the user reaches it. */
    private static Activity openCitySearch(LxActivity home, WeatherWidget widget) throws Exception {
        // open clicks the given view and returns the activity that click started, so each step
        // feeds the next: widget, settings, location, search.
        Activity settings = open(home, widget);
        Activity locate = open(settings, settings.findViewById(R.id.manually_locate));
        locate.findViewById(R.id.auto_locate).performClick();
        // Settled before the manual entry is opened, so whatever the auto_locate click posted has
        // run first.
        DeviceRunner.settle();
        return open(locate, locate.findViewById(R.id.manually_locate));
    }

    private static ListView search(Activity search, String query) throws InterruptedException {
        ((SearchView) search.findViewById(R.id.searchView)).setQuery(query, false);
        ListView list = (ListView) search.findViewById(R.id.listView);
        // The wait ends only when fewer than ten cities remain, so a query matching ten or more
        // would not return from here.
        DeviceRunner.waitFor(() -> list.getAdapter().getCount() < 10);
        DeviceRunner.settle();
        return list;
    }

    @Test
    public void pickingASearchedCityMovesTheWidgetToIt() throws Exception {
        LxActivity home = (LxActivity) DeviceRunner.startHome();
        WeatherWidget widget = WeatherWidgetTest.weatherWidget(home);
        Activity search = openCitySearch(home, widget);

        ListView list = search(search, "Lond");
        // "Lond" matches exactly one city.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The expected temperature comes from the same server data the widget is given; waiting
        // until the widget shows it marks the end of the move.
        String temp = WeatherWidgetTest.serverWeather("London").getString("temp");
        DeviceRunner.waitFor(() -> text(widget, R.id.temperature_tv).equals(temp));

        // Picking a city also finishes the search screen.
        assertTrue(search.isFinishing());
        assertEquals("London", text(widget, R.id.tv_city));
        assertEquals(temp, text(widget, R.id.temperature_tv));
    }

    @Test
    public void aSearchWithoutMatchShowsAnEmptyList() throws Exception {
        LxActivity home = (LxActivity) DeviceRunner.startHome();
        Activity search = openCitySearch(home, WeatherWidgetTest.weatherWidget(home));

        ListView list = search(search, "Atlantis");

        // The adapter and the list both have to be empty, so no rows are left over from before the
        // query.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, list.getChildCount());
    }
}
