/*
 * Connects UserInfoActivity's annotated fields and click handlers to the views of its inflated
 * layout. bind looks up each id with findRequiredView, which fails with the quoted field or method
 * description when a view is missing. It then casts the view to the field's type through castView
 * and stores it on the target. Ids ending in _set only get click listeners that forward to the
 * method of the same name, and the gestational-weeks row gets both a field and a listener. unbind
 * clears the fields again, so bind must run before any field is read.
 */
package com.raltania.client.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import alnolin.lib.onecode.view.TitleView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltania.client.R;

/**
 * The bound T is UserInfoActivity or a subclass, so every assignment writes that class's
 * package-visible fields directly.
 */
public class UserInfoActivity$$ViewBinder<T extends UserInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each lookup-and-cast pair overwrites it before use, so
    // the pairs don't depend on each other.
    View view;
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.user_info_head, "field 'userInfoHead'");
    target.userInfoHead = finder.castView(view, R.id.user_info_head, "field 'userInfoHead'");
    view = finder.findRequiredView(source, R.id.user_info_name, "field 'userInfoName'");
    target.userInfoName = finder.castView(view, R.id.user_info_name, "field 'userInfoName'");
    view = finder.findRequiredView(source, R.id.user_info_mobile, "field 'userInfoMobile'");
    target.userInfoMobile = finder.castView(view, R.id.user_info_mobile, "field 'userInfoMobile'");
    view = finder.findRequiredView(source, R.id.user_info_height, "field 'userInfoHeight'");
    target.userInfoHeight = finder.castView(view, R.id.user_info_height, "field 'userInfoHeight'");
    view = finder.findRequiredView(source, R.id.user_info_both, "field 'userInfoBoth'");
    target.userInfoBoth = finder.castView(view, R.id.user_info_both, "field 'userInfoBoth'");
    view = finder.findRequiredView(source, R.id.user_info_pregnancy, "field 'userInfoPregnancy'");
    target.userInfoPregnancy = finder.castView(view, R.id.user_info_pregnancy, "field 'userInfoPregnancy'");
    view = finder.findRequiredView(source, R.id.user_info_menses, "field 'userInfoMenses'");
    target.userInfoMenses = finder.castView(view, R.id.user_info_menses, "field 'userInfoMenses'");
    view = finder.findRequiredView(source, R.id.user_info_weeks, "field 'userInfoWeeks'");
    target.userInfoWeeks = finder.castView(view, R.id.user_info_weeks, "field 'userInfoWeeks'");
    view = finder.findRequiredView(source, R.id.user_info_predicted, "field 'userInfoPredicted'");
    target.userInfoPredicted = finder.castView(view, R.id.user_info_predicted, "field 'userInfoPredicted'");
    view = finder.findRequiredView(source, R.id.user_info_count, "field 'userInfoCount'");
    target.userInfoCount = finder.castView(view, R.id.user_info_count, "field 'userInfoCount'");
    // This id serves as both a field and a click target, so its description names both; the same
    // view object receives the listener just below.
    view = finder.findRequiredView(source, R.id.user_info_gestationalWeeks_set, "field 'user_info_gestationalWeeks_set' and method 'user_info_gestationalWeeks_set'");
    target.user_info_gestationalWeeks_set = finder.castView(view, R.id.user_info_gestationalWeeks_set, "field 'user_info_gestationalWeeks_set'");
    // ButterKnife's DebouncingOnClickListener drops further clicks until its posted reset runs, so
    // a fast double tap calls the handler once and opens one dialog, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.user_info_gestationalWeeks_set();
      }
    });
    // These lookups keep no field: the row is needed only as a click source, so the description
    // mentions just the method.
    view = finder.findRequiredView(source, R.id.user_info_head_set, "method 'user_info_head_set'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.user_info_head_set();
      }
    });
    view = finder.findRequiredView(source, R.id.user_info_name_set, "method 'user_info_name_set'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.user_info_name_set();
      }
    });
    view = finder.findRequiredView(source, R.id.user_info_mobile_set, "method 'user_info_mobile_set'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.user_info_mobile_set();
      }
    });
    view = finder.findRequiredView(source, R.id.user_info_height_set, "method 'user_info_height_set'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.user_info_height_set();
      }
    });
    view = finder.findRequiredView(source, R.id.user_info_both_set, "method 'user_info_both_set'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.user_info_both_set();
      }
    });
    view = finder.findRequiredView(source, R.id.user_info_pregnancy_set, "method 'user_info_pregnancy_set'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.user_info_pregnancy_set();
      }
    });
    view = finder.findRequiredView(source, R.id.user_info_menses_set, "method 'user_info_menses_set'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.user_info_menses_set();
      }
    });
    view = finder.findRequiredView(source, R.id.user_info_count_set, "method 'user_info_count_set'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.user_info_count_set();
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners set in bind are not removed here.
   */
  @Override
  public void unbind(T target) {
    target.titleView = null;
    target.userInfoHead = null;
    target.userInfoName = null;
    target.userInfoMobile = null;
    target.userInfoHeight = null;
    target.userInfoBoth = null;
    target.userInfoPregnancy = null;
    target.userInfoMenses = null;
    target.userInfoWeeks = null;
    target.userInfoPredicted = null;
    target.userInfoCount = null;
    target.user_info_gestationalWeeks_set = null;
  }
}
