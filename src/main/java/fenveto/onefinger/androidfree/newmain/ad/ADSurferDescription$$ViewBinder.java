/*
 * ButterKnife binder for ADSurferDescription: it stores description and icon from source and sends
 * clicks on the got view to target.get.
 */
package fenveto.onefinger.androidfree.newmain.ad;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fenveto.onefinger.androidfree.R;

public class ADSurferDescription$$ViewBinder<T extends fenveto.onefinger.androidfree.newmain.ad.ADSurferDescription> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    // Each lookup fails with its quoted description if the id is missing from the layout.
    target.description = finder.castView(view, R.id.description, "field 'description'");
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    // got is only a click target, not a field, so unbind clears just the two fields.
    view = finder.findRequiredView(source, R.id.got, "method 'get'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.get();
      }
    });
  }

  @Override public void unbind(T target) {
    target.description = null;
    target.icon = null;
  }
}
