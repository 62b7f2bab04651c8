/*
 * Binds the description and icon layouts of ADAppsDescription by id and routes taps on the got
 * view to target.get(). It does this through DebouncingOnClickListener, which drops repeated taps
 * in quick succession. unbind clears only the two fields; the click listener stays on the view.
 */
package fenveto.onefinger.androidfree.newmain.ad;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fenveto.onefinger.androidfree.R;

public class ADAppsDescription$$ViewBinder<T extends ADAppsDescription> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = finder.castView(view, R.id.description, "field 'description'");
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    // The got view is not kept in a field; it is looked up only to attach the listener, and it
    // must exist or findRequiredView throws.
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
