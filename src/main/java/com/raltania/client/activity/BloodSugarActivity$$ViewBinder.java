/*
 * Wires BloodSugarActivity to its layout. bind fetches each required view from source, casts it
 * and stores it in the matching field, and attaches click handlers to the time field and the
 * submit view. unbind later clears the eight fields so the activity no longer references the
 * views. The click handlers stay on the views, and unbind does not remove them.
 */
package com.raltania.client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import alnolin.lib.onecode.view.TitleView;

import com.raltania.client.R;
import com.raltania.client.view.AlternateTxt;
import com.raltania.client.view.RulerAppView;
import com.raltania.client.view.SelectTypeView;

public class BloodSugarActivity$$ViewBinder<T extends com.raltania.client.activity.BloodSugarActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
    // The select_time view is both the selectTime field and the trigger for select_time(), so one
    // lookup does both jobs and its description mentions both.
    view = finder.findRequiredView(source, R.id.select_time, "field 'selectTime' and method 'select_time'");
    target.selectTime = finder.castView(view, R.id.select_time, "field 'selectTime'");
    // A debouncing listener filters rapid repeated taps, so a double tap on the time field opens
    // the picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.select_time();
      }
    });
    view = finder.findRequiredView(source, R.id.select_type, "field 'selectType'");
    target.selectType = finder.castView(view, R.id.select_type, "field 'selectType'");
    view = finder.findRequiredView(source, R.id.ruler_blood_sugar, "field 'rulerBloodSugar'");
    target.rulerBloodSugar = finder.castView(view, R.id.ruler_blood_sugar, "field 'rulerBloodSugar'");
    view = finder.findRequiredView(source, R.id.data_show_circle, "field 'dataShowCircle'");
    target.dataShowCircle = finder.castView(view, R.id.data_show_circle, "field 'dataShowCircle'");
    view = finder.findRequiredView(source, R.id.data_show_txt, "field 'dataShowTxt'");
    target.dataShowTxt = finder.castView(view, R.id.data_show_txt, "field 'dataShowTxt'");
    view = finder.findRequiredView(source, R.id.data_show_hint, "field 'dataShowHint'");
    target.dataShowHint = finder.castView(view, R.id.data_show_hint, "field 'dataShowHint'");
    view = finder.findRequiredView(source, R.id.data_show_status, "field 'dataShowStatus'");
    target.dataShowStatus = finder.castView(view, R.id.data_show_status, "field 'dataShowStatus'");
    // Submit has a click handler but no field, so unbind has nothing to clear for it; debouncing
    // keeps a double tap from starting two saves.
    view = finder.findRequiredView(source, R.id.comm_submit, "method 'comm_submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.comm_submit();
      }
    });
  }

  @Override public void unbind(T target) {
    target.titleView = null;
    target.selectTime = null;
    target.selectType = null;
    target.rulerBloodSugar = null;
    target.dataShowCircle = null;
    target.dataShowTxt = null;
    target.dataShowHint = null;
    target.dataShowStatus = null;
  }
}
