/*
 * Binds BloodSugarConnectActivity's title bar field and sends taps on the bluetooth and web views
 * to their handlers through debouncing listeners.
 */
package com.raltania.client.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import alnolin.lib.onecode.view.TitleView;

import com.raltania.client.R;

public class BloodSugarConnectActivity$$ViewBinder<T extends com.raltania.client.activity.BloodSugarConnectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
    // The two buttons are looked up only to attach listeners and have no fields, so unbind clears
    // titleView alone.
    view = finder.findRequiredView(source, R.id.connect_device_bluetooth, "method 'connect_device_bluetooth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.connect_device_bluetooth();
      }
    });
    view = finder.findRequiredView(source, R.id.go_web, "method 'go_web'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.go_web();
      }
    });
  }

  /**
   * Nulling the field drops the activity's reference to the title view; the listeners stay on the
   * views.
   */
  @Override public void unbind(T target) {
    target.titleView = null;
  }
}
