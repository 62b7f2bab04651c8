/*
 * ButterKnife binder for ADSurferActivity. bind finds each annotated view in source by id, casts
 * it to the field's type and stores it in target, and unbind sets those fields back to null. The
 * fab view also gets a click listener that calls target.refreshAd.
 */
package fenveto.onefinger.androidfree.newmain.ad;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.newmain.load.LoadingView;

public class ADSurferActivity$$ViewBinder<T extends fenveto.onefinger.androidfree.newmain.ad.ADSurferActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is not in the layout, so a
    // missing view stops binding at that point.
    view = finder.findRequiredView(source, R.id.weatherunit_toolbar, "field 'titleLayout'");
    target.titleLayout = finder.castView(view, R.id.weatherunit_toolbar, "field 'titleLayout'");
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.titleView, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.load_view, "field 'loadView'");
    target.loadView = finder.castView(view, R.id.load_view, "field 'loadView'");
    view = finder.findRequiredView(source, R.id.ad_layout, "field 'adLayout'");
    target.adLayout = finder.castView(view, R.id.ad_layout, "field 'adLayout'");
    view = finder.findRequiredView(source, R.id.prompt_send_fail, "field 'promptSendFail'");
    target.promptSendFail = finder.castView(view, R.id.prompt_send_fail, "field 'promptSendFail'");
    view = finder.findRequiredView(source, R.id.fab, "field 'fab' and method 'refreshAd'");
    target.fab = finder.castView(view, R.id.fab, "field 'fab'");
    // DebouncingOnClickListener drops extra clicks that arrive before it re-enables itself, so a
    // quick double tap starts one refresh.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.refreshAd();
      }
    });
    view = finder.findRequiredView(source, R.id.fab_button, "field 'fabButton'");
    target.fabButton = finder.castView(view, R.id.fab_button, "field 'fabButton'");
  }

  @Override public void unbind(T target) {
    // unbind clears only the fields; the click listener stays attached to the fab view.
    target.titleLayout = null;
    target.titleView = null;
    target.loadView = null;
    target.adLayout = null;
    target.promptSendFail = null;
    target.fab = null;
    target.fabButton = null;
  }
}
