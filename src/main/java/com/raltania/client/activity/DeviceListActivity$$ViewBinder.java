/*
 * Binds DeviceListActivity's title bar after the parent binder has set up the refresh-list views.
 * super.unbind likewise runs before the title field is nulled.
 */
package com.raltania.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import alnolin.lib.onecode.base.RefreshBaseActivity$$ViewBinder;

import com.raltania.client.R;

public class DeviceListActivity$$ViewBinder<T extends DeviceListActivity> extends RefreshBaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.titleView = null;
  }
}
