/*
 * Connects AboutActivity to its views once its layout is in place. It looks up the version text
 * view and stores it in the target's field. It then attaches click listeners to the six link
 * views, which all call gotoPage with the clicked view, and to the back view, which calls back.
 * unbind later clears the stored field.
 */
package fenveto.onefinger.androidfree.main.right.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fenveto.onefinger.androidfree.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the binding, so that a failed lookup of a required view reports
    // which field or method needed it.
    view = finder.findRequiredView(source, R.id.versionText, "field 'versionText'");
    target.versionText = finder.castView(view, R.id.versionText, "field 'versionText'");
    view = finder.findRequiredView(source, R.id.iv_facebook, "method 'gotoPage'");
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled. Sharing one target method lets gotoPage tell the links apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoPage(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_pinterest, "method 'gotoPage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoPage(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_brid, "method 'gotoPage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoPage(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_youtube, "method 'gotoPage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoPage(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.privacy_polic, "method 'gotoPage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoPage(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.translate_for_us, "method 'gotoPage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoPage(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.backView, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field reference is cleared; the click listeners set in bind stay on their views.
    target.versionText = null;
  }
}
