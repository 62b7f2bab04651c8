/*
 * Wires the activity's removeView control to removePage through ButterKnife. bind looks up the
 * required view in the source and attaches a debouncing click listener that calls
 * target.removePage. unbind has nothing to release.
 */
package fenveto.onefinger.androidfree.main.plug;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fenveto.onefinger.androidfree.R;

public class AddFolderActivity$$ViewBinder<T extends fenveto.onefinger.androidfree.main.plug.AddFolderActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.removeView, "method 'removePage'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.removePage();
        }
      });
  }

  @Override
  public void unbind(T target) {
  }
}
