/*
 * Connects the weather settings screen to its layout. bind looks up each view by resource id in
 * source and casts five of them into the activity's fields. It then gives six other views
 * debounced click listeners that call the activity's handler methods. unbind later clears only
 * those five fields; the listeners stay attached to their views. The text passed with each lookup
 * names the field or method, so a missing id can be reported against the member that needed it.
 */
package fenveto.onefinger.androidfree.newmain.weather;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class WeatherSettingActivity$$ViewBinder<T extends fenveto.onefinger.androidfree.newmain.weather.WeatherSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, since each view is only needed until it is stored or
    // given its listener.
    View view;
    view = finder.findRequiredView(source, fenveto.onefinger.androidfree.R.id.titleView, "field 'titleView'");
    target.titleView = finder.castView(view, fenveto.onefinger.androidfree.R.id.titleView, "field 'titleView'");
    view = finder.findRequiredView(source, fenveto.onefinger.androidfree.R.id.manually_wifi, "field 'manuallyWifi'");
    target.manuallyWifi = finder.castView(view, fenveto.onefinger.androidfree.R.id.manually_wifi, "field 'manuallyWifi'");
    view = finder.findRequiredView(source, fenveto.onefinger.androidfree.R.id.wifi_check, "field 'checkWifi'");
    target.checkWifi = finder.castView(view, fenveto.onefinger.androidfree.R.id.wifi_check, "field 'checkWifi'");
    view = finder.findRequiredView(source, fenveto.onefinger.androidfree.R.id.weather_unit_show, "field 'weatherUnitShow'");
    target.weatherUnitShow = finder.castView(view, fenveto.onefinger.androidfree.R.id.weather_unit_show, "field 'weatherUnitShow'");
    view = finder.findRequiredView(source, fenveto.onefinger.androidfree.R.id.manually_interval_unit, "field 'manuallyIntervalUnit'");
    target.manuallyIntervalUnit = finder.castView(view, fenveto.onefinger.androidfree.R.id.manually_interval_unit, "field 'manuallyIntervalUnit'");
    // The row with id setting_centigrade is wired to checkUpdateWifi, which toggles the
    // update-over-wifi setting; it does not pick a temperature unit.
    view = finder.findRequiredView(source, fenveto.onefinger.androidfree.R.id.setting_centigrade, "method 'checkUpdateWifi'");
    // A debouncing listener drops a further click that arrives before the previous one has been
    // handled, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.checkUpdateWifi();
      }
    });
    view = finder.findRequiredView(source, fenveto.onefinger.androidfree.R.id.setting_interval, "method 'setInterval'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.setInterval();
      }
    });
    view = finder.findRequiredView(source, fenveto.onefinger.androidfree.R.id.weather_unit, "method 'setUnit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.setUnit();
      }
    });
    view = finder.findRequiredView(source, fenveto.onefinger.androidfree.R.id.manually_locate, "method 'manuallyLocate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.manuallyLocate();
      }
    });
    view = finder.findRequiredView(source, fenveto.onefinger.androidfree.R.id.show_language, "method 'setLanguage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.setLanguage();
      }
    });
    // Tapping weather_app calls jumpWeather, which leaves this app for a store page.
    view = finder.findRequiredView(source, fenveto.onefinger.androidfree.R.id.weather_app, "method 'jumpWeather'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.jumpWeather();
      }
    });
  }

  /**
   * Only the view fields are nulled; the click listeners are not removed, so they still point at
   * the target until the views themselves are discarded.
   */
  @Override
  public void unbind(T target) {
    target.titleView = null;
    target.manuallyWifi = null;
    target.checkWifi = null;
    target.weatherUnitShow = null;
    target.manuallyIntervalUnit = null;
  }
}
