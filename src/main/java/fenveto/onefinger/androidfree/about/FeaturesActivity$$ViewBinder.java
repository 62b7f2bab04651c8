/*
 * Wires FeaturesActivity to its layout. bind stores titleView and makes the two guide buttons call
 * guideGesture and guideOperation through click listeners. unbind clears only titleView; the
 * listeners stay attached to their views.
 */
package fenveto.onefinger.androidfree.about;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fenveto.onefinger.androidfree.R;

public class FeaturesActivity$$ViewBinder<T extends fenveto.onefinger.androidfree.about.FeaturesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout lacks this id, so each
    // bound id must exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.titleView, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.gesture_guide, "method 'guideGesture'");
    // The debouncing listener ignores a repeat click that comes before the next frame, which keeps
    // one tap from calling the target method twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.guideGesture();
      }
    });
    view = finder.findRequiredView(source, R.id.operation_guide, "method 'guideOperation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.guideOperation();
      }
    });
  }

  @Override public void unbind(T target) {
    target.titleView = null;
  }
}
