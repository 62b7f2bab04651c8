/*
 * Binds five views of ADAppsActivity to its fields by id. Each findRequiredView looks the id up in
 * source and throws if it is absent, naming the quoted field in the message. castView then casts
 * the view to the field's type. unbind sets the same five fields back to null, so a later bind
 * starts from nothing.
 */
package fenveto.onefinger.androidfree.newmain.ad;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import fenveto.onefinger.androidfree.R;

public class ADAppsActivity$$ViewBinder<T extends ADAppsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.weatherunit_toolbar, "field 'titleLayout'");
    target.titleLayout = finder.castView(view, R.id.weatherunit_toolbar, "field 'titleLayout'");
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.titleView, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.load_progress, "field 'loadProgress'");
    target.loadProgress = finder.castView(view, R.id.load_progress, "field 'loadProgress'");
    view = finder.findRequiredView(source, R.id.ad_list, "field 'adList'");
    target.adList = finder.castView(view, R.id.ad_list, "field 'adList'");
    view = finder.findRequiredView(source, R.id.prompt_send_fail, "field 'promptSendFail'");
    target.promptSendFail = finder.castView(view, R.id.prompt_send_fail, "field 'promptSendFail'");
  }

  /**
   * This touches only the fields; the views themselves keep whatever listeners or adapters the
   * activity set on them.
   */
  @Override public void unbind(T target) {
    target.titleLayout = null;
    target.titleView = null;
    target.loadProgress = null;
    target.adList = null;
    target.promptSendFail = null;
  }
}
