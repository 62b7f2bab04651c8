/*
 * Connects a WeatherLocateActivity to its layout. bind fills the title, the two label texts, the
 * checkbox and the city text from their ids. It wires the manual row to setManually and the
 * automatic row to checkLocate, and unbind clears the five fields. Each lookup fails if its id is
 * missing from the source.
 */
package fenveto.onefinger.androidfree.newmain.weather;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fenveto.onefinger.androidfree.R;

public class WeatherLocateActivity$$ViewBinder<T extends WeatherLocateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.titleView, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.auto_locate_text, "field 'autoLocate'");
    target.autoLocate = finder.castView(view, R.id.auto_locate_text, "field 'autoLocate'");
    view = finder.findRequiredView(source, R.id.auto_locate_check, "field 'checkLocate'");
    target.checkLocate = finder.castView(view, R.id.auto_locate_check, "field 'checkLocate'");
    view = finder.findRequiredView(source, R.id.manually_locate_text, "field 'manuallyLocate'");
    target.manuallyLocate = finder.castView(view, R.id.manually_locate_text, "field 'manuallyLocate'");
    view = finder.findRequiredView(source, R.id.manually_locate_city, "field 'manuallyLocateCity'");
    target.manuallyLocateCity = finder.castView(view, R.id.manually_locate_city, "field 'manuallyLocateCity'");
    // The click listener goes on the manually_locate row, not on the city text inside it.
    view = finder.findRequiredView(source, R.id.manually_locate, "method 'setManually'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setManually();
      }
    });
    // The automatic row's handler is the activity method checkLocate, which shares its name with
    // the CheckBox field checkLocate. The checkbox itself gets no listener here.
    view = finder.findRequiredView(source, R.id.auto_locate, "method 'checkLocate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.checkLocate();
      }
    });
  }

  /**
   * Only the five fields are cleared. Both row listeners stay attached.
   */
  @Override public void unbind(T target) {
    target.titleView = null;
    target.autoLocate = null;
    target.checkLocate = null;
    target.manuallyLocate = null;
    target.manuallyLocateCity = null;
  }
}
