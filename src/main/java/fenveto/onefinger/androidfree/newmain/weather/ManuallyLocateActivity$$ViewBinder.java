/*
 * Binds the four views that ManuallyLocateActivity marks with @Bind. bind looks up each id in the
 * source, casts the view to the field's type and stores it on the target; unbind sets the same
 * fields back to null.
 */
package fenveto.onefinger.androidfree.newmain.weather;

import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.ButterKnife;

import fenveto.onefinger.androidfree.R;

public class ManuallyLocateActivity$$ViewBinder<T extends ManuallyLocateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails the bind when the id is absent, naming the field in its message.
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.titleView, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.searchView, "field 'mSearchView'");
    target.mSearchView = finder.castView(view, R.id.searchView, "field 'mSearchView'");
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.current_city, "field 'currentCity'");
    target.currentCity = finder.castView(view, R.id.current_city, "field 'currentCity'");
  }

  @Override public void unbind(T target) {
    target.titleView = null;
    target.mSearchView = null;
    target.mListView = null;
    target.currentCity = null;
  }
}
