/*
 * Connects RefreshBaseFragment's refreshView and refreshViewLayout fields to the views with ids
 * refresh_view and refresh_view_layout inside the given source, casting each to its field type.
 * Both are looked up as required views, so bind fails when either id is missing from the layout;
 * unbind sets both fields back to null.
 */
package alnolin.lib.onecode.base;

import android.view.View;

import butterknife.ButterKnife;

import alnolin.lib.onecode.refresh.PullToRefreshProgressView;
import alnolin.lib.onecode.refresh.RefreshRecyclerView;

import com.raltania.client.R;

public class RefreshBaseFragment$$ViewBinder<T extends RefreshBaseFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.refreshView = ((RefreshRecyclerView) (finder.castView((View) finder.findRequiredView(source, R.id.refresh_view, "field 'refreshView'"), R.id.refresh_view, "field 'refreshView'")));
        target.refreshViewLayout = ((PullToRefreshProgressView) (finder.castView((View) finder.findRequiredView(source, R.id.refresh_view_layout, "field 'refreshViewLayout'"), R.id.refresh_view_layout, "field 'refreshViewLayout'")));
    }

    @Override
    public void unbind(T target) {
        target.refreshView = null;
        target.refreshViewLayout = null;
    }
}
