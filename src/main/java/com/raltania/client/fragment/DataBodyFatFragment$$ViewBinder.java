/*
 * Fills DataBodyFatFragment's seven view fields from their layout ids, sends taps on the week and
 * month buttons to the fragment's click methods, and clears every field on unbind.
 */
package com.raltania.client.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltania.client.R;

public class DataBodyFatFragment$$ViewBinder<T extends com.raltania.client.fragment.DataBodyFatFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One required lookup serves both the field and the click handler, so a missing id fails with
    // an error that names both.
    view = finder.findRequiredView(source, R.id.data_show_week, "field 'showWeek' and method 'data_show_week'");
    target.showWeek = finder.castView(view, R.id.data_show_week, "field 'showWeek'");
    // The listener is attached before view is reused for the next id. The debouncing wrapper drops
    // a tap that arrives before the previous one has been handled, so a double tap switches the
    // period only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.data_show_week();
      }
    });
    view = finder.findRequiredView(source, R.id.data_show_month, "field 'showMonth' and method 'data_show_month'");
    target.showMonth = finder.castView(view, R.id.data_show_month, "field 'showMonth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.data_show_month();
      }
    });
    // The remaining views are fields only; they get no click handling.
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

  @Override
  public void unbind(T target) {
    // Nulling the fields lets the fragment's null check in its save-event handler see that the
    // views are gone.
    target.showWeek = null;
    target.showMonth = null;
    target.showTime = null;
    target.statusOne = null;
    target.statusTwo = null;
    target.statusThree = null;
    target.dataShow = null;
  }
}
