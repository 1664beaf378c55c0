/*
 * Connects a WeighInActivity to its layout views. bind finds each required view by id in source
 * and stores it in the activity's fields. It also attaches debounced click listeners that call
 * select_time and comm_submit. unbind clears the four view fields.
 */
package com.raltania.client.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import alnolin.lib.onecode.view.TitleView;

import com.raltania.client.R;
import com.raltania.client.view.RulerAppView;

public class WeighInActivity$$ViewBinder<T extends WeighInActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.titleView = finder.castView((View) finder.findRequiredView(source, R.id.title_view, "field 'titleView'"), R.id.title_view, "field 'titleView'");
    View view;
    // The select_time view is looked up once and used twice: it is cast into the selectTime field
    // and it also receives the click listener.
    view = finder.findRequiredView(source, R.id.select_time, "field 'selectTime' and method 'select_time'");
    target.selectTime = finder.castView(view, R.id.select_time, "field 'selectTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.select_time();
      }
    });
    target.rulerWeigh = finder.castView((View) finder.findRequiredView(source, R.id.ruler_weigh, "field 'rulerWeigh'"), R.id.ruler_weigh, "field 'rulerWeigh'");
    target.rulerBodyFat = finder.castView((View) finder.findRequiredView(source, R.id.ruler_body_fat, "field 'rulerBodyFat'"), R.id.ruler_body_fat, "field 'rulerBodyFat'");
    // The submit button is found only so a listener can be attached. It has no field, so unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.comm_submit, "method 'comm_submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.comm_submit();
      }
    });
  }

  @Override public void unbind(T target) {
    target.titleView = null;
    target.selectTime = null;
    target.rulerWeigh = null;
    target.rulerBodyFat = null;
  }
}
