/*
 * Wires the unit chooser screen. bind stores the title and the two radio images in the activity
 * and attaches debounced click listeners. Tapping the centigrade row calls setCentigrade, tapping
 * the fahrenheit row calls setFahrenheit, and the back view calls back. unbind nulls the three
 * fields and leaves the listeners in place.
 */
package fenveto.onefinger.androidfree.newmain.weather;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class WeatherUnitActivity$$ViewBinder<T extends fenveto.onefinger.androidfree.newmain.weather.WeatherUnitActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, fenveto.onefinger.androidfree.R.id.titleView, "field 'titleView'");
    target.titleView = finder.castView(view, fenveto.onefinger.androidfree.R.id.titleView, "field 'titleView'");
    view = finder.findRequiredView(source, fenveto.onefinger.androidfree.R.id.setting_centigrade_radio, "field 'centigradeRadio'");
    target.centigradeRadio = finder.castView(view, fenveto.onefinger.androidfree.R.id.setting_centigrade_radio, "field 'centigradeRadio'");
    view = finder.findRequiredView(source, fenveto.onefinger.androidfree.R.id.setting_fahrenheit_radio, "field 'fahrenheitRadio'");
    target.fahrenheitRadio = finder.castView(view, fenveto.onefinger.androidfree.R.id.setting_fahrenheit_radio, "field 'fahrenheitRadio'");
    // These ids resolve inside this screen's own layout, so setting_centigrade here is the
    // centigrade row even though the settings screen uses the same id for its wifi row.
    view = finder.findRequiredView(source, fenveto.onefinger.androidfree.R.id.setting_centigrade, "method 'setCentigrade'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.setCentigrade();
      }
    });
    // A debouncing listener ignores a second tap that arrives before the first has been handled.
    view = finder.findRequiredView(source, fenveto.onefinger.androidfree.R.id.setting_fahrenheit, "method 'setFahrenheit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.setFahrenheit();
      }
    });
    view = finder.findRequiredView(source, fenveto.onefinger.androidfree.R.id.backView, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.back();
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners still refer to the target.
   */
  @Override
  public void unbind(T target) {
    target.titleView = null;
    target.centigradeRadio = null;
    target.fahrenheitRadio = null;
  }
}
