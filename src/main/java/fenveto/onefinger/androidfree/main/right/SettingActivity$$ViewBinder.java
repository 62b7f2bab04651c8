/*
 * A ButterKnife binder for SettingActivity: it puts the versionText view into the activity's field
 * and gives six rows click listeners that call the matching click methods. findRequiredView throws
 * when a view is missing from the layout, so each of these ids must exist.
 * DebouncingOnClickListener drops further clicks that come in right after one it has passed on.
 * unbind only clears versionText; the row listeners stay on the views.
 */
package fenveto.onefinger.androidfree.main.right;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fenveto.onefinger.androidfree.R;

public class SettingActivity$$ViewBinder<T extends fenveto.onefinger.androidfree.main.right.SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.versionText, "field 'versionText'");
    target.versionText = finder.castView(view, R.id.versionText, "field 'versionText'");
    view = finder.findRequiredView(source, R.id.defaultRow, "method 'clickDefault'");
    // Every row uses its own debounced listener that just forwards to the target's method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDefault();
      }
    });
    view = finder.findRequiredView(source, R.id.guestureRow, "method 'clickGuesture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGuesture();
      }
    });
    view = finder.findRequiredView(source, R.id.updateRow, "method 'clickUpdate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUpdate();
      }
    });
    view = finder.findRequiredView(source, R.id.translate_for_us, "method 'clickTranslate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTranslate();
      }
    });
    view = finder.findRequiredView(source, R.id.aboutRow, "method 'clickAbout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAbout();
      }
    });
    view = finder.findRequiredView(source, R.id.feedbackRow, "method 'clickFeedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFeedback();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field is cleared, since the click methods are not stored on the target.
    target.versionText = null;
  }
}
