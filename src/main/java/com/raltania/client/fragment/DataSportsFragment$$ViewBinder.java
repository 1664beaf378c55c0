/*
 * Binds a DataSportsFragment's week and month tabs, time label and chart by looking up each
 * required id in the source and casting it into the field. The two tabs also get debounced click
 * listeners that call the fragment's range handlers, and unbind nulls the four fields afterwards.
 */
package com.raltania.client.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltania.client.R;

public class DataSportsFragment$$ViewBinder<T extends DataSportsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.data_show_week, "field 'showWeek' and method 'data_show_week'");
    target.showWeek = finder.castView(view, R.id.data_show_week, "field 'showWeek'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.data_show_week();
      }
    });
    view = finder.findRequiredView(source, R.id.data_show_month, "field 'showMonth' and method 'data_show_month'");
    target.showMonth = finder.castView(view, R.id.data_show_month, "field 'showMonth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.data_show_month();
      }
    });
    view = finder.findRequiredView(source, R.id.data_show_time, "field 'showTime'");
    target.showTime = finder.castView(view, R.id.data_show_time, "field 'showTime'");
    // dataShow is the last binding here; this fragment has no status labels to bind.
    view = finder.findRequiredView(source, R.id.data_show, "field 'dataShow'");
    target.dataShow = finder.castView(view, R.id.data_show, "field 'dataShow'");
  }

  /**
   * Only the four fields are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.showWeek = null;
    target.showMonth = null;
    target.showTime = null;
    target.dataShow = null;
  }
}
