/*
 * Binds a DataHeartRateFragment's views. Each required id is looked up in the source and cast into
 * the matching field, and the week and month tabs also get debounced click listeners that call the
 * fragment's handlers. bind must run before the fragment reads any of these fields, and unbind
 * sets each of them back to null once the view is gone. The description strings only name the
 * field or method in the error raised when an id is missing or the view has the wrong type.
 */
package com.raltania.client.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltania.client.R;

public class DataHeartRateFragment$$ViewBinder<T extends DataHeartRateFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup feeds both the field and the click listener, so the listener goes on the same
    // view object that was stored.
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
    // The views from here on are fields only and get no click handler.
    view = finder.findRequiredView(source, R.id.data_show_time, "field 'showTime'");
    target.showTime = finder.castView(view, R.id.data_show_time, "field 'showTime'");
    view = finder.findRequiredView(source, R.id.data_status_one, "field 'statusOne'");
    target.statusOne = finder.castView(view, R.id.data_status_one, "field 'statusOne'");
    view = finder.findRequiredView(source, R.id.data_status_two, "field 'statusTwo'");
    target.statusTwo = finder.castView(view, R.id.data_status_two, "field 'statusTwo'");
    view = finder.findRequiredView(source, R.id.data_status_three, "field 'statusThree'");
    target.statusThree = finder.castView(view, R.id.data_status_three, "field 'statusThree'");
    view = finder.findRequiredView(source, R.id.data_show, "field 'dataShow'");
    target.dataShow = finder.castView(view, R.id.data_show, "field 'dataShow'");
  }

  /**
   * Only the fields are cleared here; the click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.showWeek = null;
    target.showMonth = null;
    target.showTime = null;
    target.statusOne = null;
    target.statusTwo = null;
    target.statusThree = null;
    target.dataShow = null;
  }
}
