/*
 * Binds the interval screen's views and clicks to a WeatherIntervalActivity. bind looks up each
 * view by id in the source and assigns the title and the seven indicator images to the activity's
 * fields. It also attaches a click handler to each of the seven option rows and to the back
 * control, and each handler calls the matching activity method. unbind clears the fields that bind
 * assigned. The activity must not touch those fields before bind runs, because they stay null
 * until then.
 */
package fenveto.onefinger.androidfree.newmain.weather;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fenveto.onefinger.androidfree.R;

public class WeatherIntervalActivity$$ViewBinder<T extends WeatherIntervalActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source, and the quoted text names the
    // member in that failure. castView then casts to the field's declared type, so a layout
    // element of another type also fails here rather than at first use.
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.titleView, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.setting_15_radio, "field 'setting_15_radio'");
    target.setting_15_radio = finder.castView(view, R.id.setting_15_radio, "field 'setting_15_radio'");
    view = finder.findRequiredView(source, R.id.setting_30_radio, "field 'setting_30_radio'");
    target.setting_30_radio = finder.castView(view, R.id.setting_30_radio, "field 'setting_30_radio'");
    view = finder.findRequiredView(source, R.id.setting_1_radio, "field 'setting_1_radio'");
    target.setting_1_radio = finder.castView(view, R.id.setting_1_radio, "field 'setting_1_radio'");
    view = finder.findRequiredView(source, R.id.setting_3_radio, "field 'setting_3_radio'");
    target.setting_3_radio = finder.castView(view, R.id.setting_3_radio, "field 'setting_3_radio'");
    view = finder.findRequiredView(source, R.id.setting_6_radio, "field 'setting_6_radio'");
    target.setting_6_radio = finder.castView(view, R.id.setting_6_radio, "field 'setting_6_radio'");
    view = finder.findRequiredView(source, R.id.setting_12_radio, "field 'setting_12_radio'");
    target.setting_12_radio = finder.castView(view, R.id.setting_12_radio, "field 'setting_12_radio'");
    view = finder.findRequiredView(source, R.id.setting_oneday_radio, "field 'setting_oneday_radio'");
    target.setting_oneday_radio = finder.castView(view, R.id.setting_oneday_radio, "field 'setting_oneday_radio'");
    // The click targets are the option row ids (setting_15, setting_30, …), which are separate
    // from the *_radio images bound above. Tapping a row only runs the activity method, and that
    // method alone changes which image shows as selected.
    view = finder.findRequiredView(source, R.id.setting_15, "method 'set15'");
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself after a
    // click, so a quick double tap normally calls set15 only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.set15();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_30, "method 'set30'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.set30();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_1, "method 'set1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.set1();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_3, "method 'set3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.set3();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_6, "method 'set6'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.set6();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_12, "method 'set12'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.set12();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_oneday, "method 'setOneday'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setOneday();
      }
    });
    // The back control gets no field, only a handler, because the activity never reads it.
    view = finder.findRequiredView(source, R.id.backView, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
  }

  /**
   * Only the eight view fields are set to null here. The listeners attached in bind stay on their
   * views.
   */
  @Override public void unbind(T target) {
    target.titleView = null;
    target.setting_15_radio = null;
    target.setting_30_radio = null;
    target.setting_1_radio = null;
    target.setting_3_radio = null;
    target.setting_6_radio = null;
    target.setting_12_radio = null;
    target.setting_oneday_radio = null;
  }
}
