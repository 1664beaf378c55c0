/*
 * Binds NoticeListActivity's title view by id after the refresh base binder has bound its own
 * views. unbind clears the base fields, then the title.
 */
package com.raltania.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import alnolin.lib.onecode.base.RefreshBaseActivity$$ViewBinder;
import alnolin.lib.onecode.view.TitleView;

import com.raltania.client.R;

public class NoticeListActivity$$ViewBinder<T extends com.raltania.client.activity.NoticeListActivity> extends RefreshBaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Calling super first binds the base class's views, so the refresh list is ready as well.
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = (TitleView) finder.castView(view, R.id.title_view, "field 'titleView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.titleView = null;
  }
}
