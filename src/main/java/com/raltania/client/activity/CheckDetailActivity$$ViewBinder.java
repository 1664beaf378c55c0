/*
 * Connects CheckDetailActivity's layout to its fields and click handlers. bind looks up four views
 * by id and stores them on the target. It then gives three layout rows listeners that call the
 * page's handler methods. unbind clears the four fields again. The description strings only label
 * the member in the error raised when a required view is missing.
 */
package com.raltania.client.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltania.client.R;

public class CheckDetailActivity$$ViewBinder<T extends CheckDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description if the layout has no view with this id, so a
    // renamed id breaks page setup instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.check_time, "field 'checkTime'");
    target.checkTime = finder.castView(view, R.id.check_time, "field 'checkTime'");
    view = finder.findRequiredView(source, R.id.check_time_notice, "field 'checkTimeNotice'");
    target.checkTimeNotice = finder.castView(view, R.id.check_time_notice, "field 'checkTimeNotice'");
    view = finder.findRequiredView(source, R.id.check_items, "field 'checkItems'");
    target.checkItems = finder.castView(view, R.id.check_items, "field 'checkItems'");
    view = finder.findRequiredView(source, R.id.check_time_layout, "method 'check_time_layout'");
    // The debouncing listener drops taps that arrive before it re-enables itself on the next
    // main-thread pass, so one double tap runs the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.check_time_layout();
        }
      });
    view = finder.findRequiredView(source, R.id.check_time_notice_layout, "method 'check_time_notice_layout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.check_time_notice_layout();
        }
      });
    view = finder.findRequiredView(source, R.id.check_items_layout, "method 'check_items_layout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.check_items_layout();
        }
      });
  }

  /**
   * Only the four view fields are cleared; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.titleView = null;
    target.checkTime = null;
    target.checkTimeNotice = null;
    target.checkItems = null;
  }
}
