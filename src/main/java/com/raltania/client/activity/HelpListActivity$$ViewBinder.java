/*
 * Binds the help list activity's title view after the parent binder has bound the refresh-list
 * views, and clears it again on unbind.
 */
package com.raltania.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import alnolin.lib.onecode.base.RefreshBaseActivity$$ViewBinder;
import alnolin.lib.onecode.view.TitleView;

import com.raltania.client.R;

public class HelpListActivity$$ViewBinder<T extends HelpListActivity> extends RefreshBaseActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Super runs first so the base-class views are found before this subclass's own field.
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
        target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.titleView = null;
    }
}
