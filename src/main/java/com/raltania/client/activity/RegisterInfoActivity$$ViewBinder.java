/*
 * Wires RegisterInfoActivity's layout to the activity. bind looks up each view by its resource id
 * under source, stores thirteen of them in the target's fields, and attaches click listeners that
 * forward to ten handler methods on the target. Every lookup is required, so bind must run after
 * the layout has been set on the source. unbind later clears the same thirteen fields. The binder
 * reads package-private fields and methods, so it has to stay in the target's package.
 */
package com.raltania.client.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltania.client.R;

/**
 * Generic over T, so the same binder also serves subclasses of the activity; the ButterKnife
 * runtime finds it by the $$ViewBinder name suffix.
 */
public class RegisterInfoActivity$$ViewBinder<T extends com.raltania.client.activity.RegisterInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One View local is reused for every lookup; each new assignment drops the previous reference,
    // which the field or listener already holds.
    View view;
    // findRequiredView raises an error naming this description when the id is absent, so a layout
    // without any of these ids fails at bind time instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.user_info_head, "field 'userInfoHead' and method 'user_info_head'");
    // castView casts to the declared field type, and the error for a mismatched view type carries
    // the field name.
    target.userInfoHead = finder.castView(view, R.id.user_info_head, "field 'userInfoHead'");
    // DebouncingOnClickListener drops clicks that follow the first in quick succession, so a fast
    // double tap on the avatar opens the album picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.user_info_head();
      }
    });
    // The three stage buttons are bound the same way; each routes to its own handler, which
    // selects its stage.
    view = finder.findRequiredView(source, R.id.user_info_type1, "field 'userInfoType1' and method 'user_info_type1'");
    target.userInfoType1 = finder.castView(view, R.id.user_info_type1, "field 'userInfoType1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.user_info_type1();
      }
    });
    view = finder.findRequiredView(source, R.id.user_info_type2, "field 'userInfoType2' and method 'user_info_type2'");
    target.userInfoType2 = finder.castView(view, R.id.user_info_type2, "field 'userInfoType2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.user_info_type2();
      }
    });
    view = finder.findRequiredView(source, R.id.user_info_type3, "field 'userInfoType3' and method 'user_info_type3'");
    target.userInfoType3 = finder.castView(view, R.id.user_info_type3, "field 'userInfoType3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.user_info_type3();
      }
    });
    // The value and line views are display-only: they get fields but no listener.
    view = finder.findRequiredView(source, R.id.user_info_height_value, "field 'userInfoHeightValue'");
    target.userInfoHeightValue = finder.castView(view, R.id.user_info_height_value, "field 'userInfoHeightValue'");
    view = finder.findRequiredView(source, R.id.user_info_weight_value, "field 'userInfoWeightValue'");
    target.userInfoWeightValue = finder.castView(view, R.id.user_info_weight_value, "field 'userInfoWeightValue'");
    view = finder.findRequiredView(source, R.id.user_info_both_value, "field 'userInfoBothValue'");
    target.userInfoBothValue = finder.castView(view, R.id.user_info_both_value, "field 'userInfoBothValue'");
    view = finder.findRequiredView(source, R.id.user_info_menstruation_value, "field 'userInfoMenstruationValue'");
    target.userInfoMenstruationValue = finder.castView(view, R.id.user_info_menstruation_value, "field 'userInfoMenstruationValue'");
    view = finder.findRequiredView(source, R.id.user_info_menstruation_line, "field 'userInfoMenstruationLine'");
    target.userInfoMenstruationLine = finder.castView(view, R.id.user_info_menstruation_line, "field 'userInfoMenstruationLine'");
    // The menstruation and period rows are both fields and click targets, unlike the height,
    // weight and birthday rows further down.
    view = finder.findRequiredView(source, R.id.user_info_menstruation, "field 'userInfoMenstruation' and method 'user_info_menstruation'");
    target.userInfoMenstruation = finder.castView(view, R.id.user_info_menstruation, "field 'userInfoMenstruation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.user_info_menstruation();
      }
    });
    view = finder.findRequiredView(source, R.id.user_info_period_value, "field 'userInfoPeriodValue'");
    target.userInfoPeriodValue = finder.castView(view, R.id.user_info_period_value, "field 'userInfoPeriodValue'");
    view = finder.findRequiredView(source, R.id.user_info_period_line, "field 'userInfoPeriodLine'");
    target.userInfoPeriodLine = finder.castView(view, R.id.user_info_period_line, "field 'userInfoPeriodLine'");
    view = finder.findRequiredView(source, R.id.user_info_period, "field 'userInfoPeriod' and method 'user_info_period'");
    target.userInfoPeriod = finder.castView(view, R.id.user_info_period, "field 'userInfoPeriod'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.user_info_period();
      }
    });
    // Rows bound only for their click handler set no field, so unbind has nothing to clear for
    // them.
    view = finder.findRequiredView(source, R.id.user_info_height, "method 'user_info_height'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.user_info_height();
      }
    });
    view = finder.findRequiredView(source, R.id.user_info_weight, "method 'user_info_weight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.user_info_weight();
      }
    });
    view = finder.findRequiredView(source, R.id.user_info_both, "method 'user_info_both'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.user_info_both();
      }
    });
    // Bound last; its handler validates the whole form before anything is sent.
    view = finder.findRequiredView(source, R.id.comm_submit, "method 'comm_submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.comm_submit();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.userInfoHead = null;
    target.userInfoType1 = null;
    target.userInfoType2 = null;
    target.userInfoType3 = null;
    target.userInfoHeightValue = null;
    target.userInfoWeightValue = null;
    target.userInfoBothValue = null;
    target.userInfoMenstruationValue = null;
    target.userInfoMenstruationLine = null;
    target.userInfoMenstruation = null;
    target.userInfoPeriodValue = null;
    target.userInfoPeriodLine = null;
    target.userInfoPeriod = null;
  }
}
