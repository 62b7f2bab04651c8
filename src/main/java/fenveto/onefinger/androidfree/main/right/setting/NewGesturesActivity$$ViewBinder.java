/*
 * ButterKnife binder for NewGesturesActivity. It stores the title and two radio images in the
 * activity's fields. It attaches listeners so the setting_centigrade view calls clickFolderLeft,
 * the setting_fahrenheit view calls clickFolderRight, and backView calls back. The radio images
 * get no listener of their own.
 */
package fenveto.onefinger.androidfree.main.right.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fenveto.onefinger.androidfree.R;

public class NewGesturesActivity$$ViewBinder<T extends fenveto.onefinger.androidfree.main.right.setting.NewGesturesActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
        target.titleView = finder.castView(view, R.id.titleView, "field 'titleView'");
        // The image with id setting_centigrade_radio becomes folderLeftRadio, and the fahrenheit
        // one becomes folderRightRadio. The activity swaps their drawables to show the current
        // choice.
        view = finder.findRequiredView(source, R.id.setting_centigrade_radio, "field 'folderLeftRadio'");
        target.folderLeftRadio = finder.castView(view, R.id.setting_centigrade_radio, "field 'folderLeftRadio'");
        view = finder.findRequiredView(source, R.id.setting_fahrenheit_radio, "field 'folderRightRadio'");
        target.folderRightRadio = finder.castView(view, R.id.setting_fahrenheit_radio, "field 'folderRightRadio'");
        // The listener goes on setting_centigrade, an id separate from the radio image, so taps
        // are caught by that view rather than the image.
        view = finder.findRequiredView(source, R.id.setting_centigrade, "method 'clickFolderLeft'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.clickFolderLeft();
            }
        });
        view = finder.findRequiredView(source, R.id.setting_fahrenheit, "method 'clickFolderRight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.clickFolderRight();
            }
        });
        view = finder.findRequiredView(source, R.id.backView, "method 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.back();
            }
        });
    }

    /**
     * Only the fields are nulled. The three click listeners remain on their views.
     */
    @Override public void unbind(T target) {
        target.titleView = null;
        target.folderLeftRadio = null;
        target.folderRightRadio = null;
    }
}
