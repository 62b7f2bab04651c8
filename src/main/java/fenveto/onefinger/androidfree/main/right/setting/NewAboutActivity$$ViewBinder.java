/*
 * ButterKnife binder for NewAboutActivity. It looks up the layout's views, stores three of them in
 * the activity's fields, and attaches click listeners that call gotoPage or back. findRequiredView
 * fails when an id is absent from the layout, and its quoted string names the field or method in
 * that error. unbind clears the stored fields.
 */
package fenveto.onefinger.androidfree.main.right.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fenveto.onefinger.androidfree.R;

public class NewAboutActivity$$ViewBinder<T extends fenveto.onefinger.androidfree.main.right.setting.NewAboutActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
        target.titleView = finder.castView(view, R.id.titleView, "field 'titleView'");
        view = finder.findRequiredView(source, R.id.iv_facebook, "field 'ivFacebook' and method 'gotoPage'");
        target.ivFacebook = finder.castView(view, R.id.iv_facebook, "field 'ivFacebook'");
        // The Facebook icon and the privacy link both call gotoPage, which tells them apart by
        // view id. DebouncingOnClickListener filters out rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.gotoPage(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.privacy_polic, "field 'privacyPolic' and method 'gotoPage'");
        target.privacyPolic = finder.castView(view, R.id.privacy_polic, "field 'privacyPolic'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.gotoPage(p0);
            }
        });
        // backView only gets a listener and is not stored in a field, so unbind has nothing of it
        // to clear.
        view = finder.findRequiredView(source, R.id.backView, "method 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.back();
            }
        });
    }

    /**
     * Only the field references are cleared. The listeners set in bind stay attached to their
     * views.
     */
    @Override public void unbind(T target) {
        target.titleView = null;
        target.ivFacebook = null;
        target.privacyPolic = null;
    }
}
