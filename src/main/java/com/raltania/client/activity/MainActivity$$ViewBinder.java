/*
 * Connects MainActivity's layout to its fields and click handlers. In bind, each view is looked up
 * by id in source through the finder and cast to the type of its field. Clickable views also get a
 * debouncing listener that calls the matching method on the target. ButterKnife's findRequiredView
 * fails when an id is missing, and it puts the quoted description into that error. Binding
 * therefore needs the layout to be inflated first. unbind only drops the field references again.
 */
package com.raltania.client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import alnolin.lib.onecode.view.CircleTextView;
import alnolin.lib.onecode.view.SimlpViewPager;

import com.raltania.client.R;

/**
 * T may be MainActivity or any subclass, so one binder serves both. The target's bound fields and
 * handler methods must be at least package-visible, because they are assigned and called directly
 * from here.
 */
public class MainActivity$$ViewBinder<T extends com.raltania.client.activity.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A single local view is reused for every lookup. Each pair of lines finds the view and then
    // casts it, so a wrong widget type in the layout fails at the cast and names the field.
    view = finder.findRequiredView(source, R.id.main_content, "field 'mainContent'");
    target.mainContent = (SimlpViewPager) finder.castView(view, R.id.main_content, "field 'mainContent'");
    view = finder.findRequiredView(source, R.id.main_menu_one, "field 'mainMenuOne' and method 'menuClick'");
    target.mainMenuOne = (TextView) finder.castView(view, R.id.main_menu_one, "field 'mainMenuOne'");
    // The four tab views share this pattern. Each passes the clicked view to menuClick, so one
    // handler can tell the tabs apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.menuClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.main_menu_one_unread, "field 'mainMenuOneUnread'");
    target.mainMenuOneUnread = (CircleTextView) finder.castView(view, R.id.main_menu_one_unread, "field 'mainMenuOneUnread'");
    view = finder.findRequiredView(source, R.id.main_menu_two, "field 'mainMenuTwo' and method 'menuClick'");
    target.mainMenuTwo = (TextView) finder.castView(view, R.id.main_menu_two, "field 'mainMenuTwo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.menuClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.main_menu_two_unread, "field 'mainMenuTwoUnread'");
    target.mainMenuTwoUnread = (CircleTextView) finder.castView(view, R.id.main_menu_two_unread, "field 'mainMenuTwoUnread'");
    view = finder.findRequiredView(source, R.id.main_menu_three, "field 'mainMenuThree' and method 'menuClick'");
    target.mainMenuThree = (TextView) finder.castView(view, R.id.main_menu_three, "field 'mainMenuThree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.menuClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.main_menu_three_unread, "field 'mainMenuThreeUnread'");
    target.mainMenuThreeUnread = (CircleTextView) finder.castView(view, R.id.main_menu_three_unread, "field 'mainMenuThreeUnread'");
    view = finder.findRequiredView(source, R.id.main_menu_four, "field 'mainMenuFour' and method 'menuClick'");
    target.mainMenuFour = (TextView) finder.castView(view, R.id.main_menu_four, "field 'mainMenuFour'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.menuClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.main_menu_four_unread, "field 'mainMenuFourUnread'");
    target.mainMenuFourUnread = (CircleTextView) finder.castView(view, R.id.main_menu_four_unread, "field 'mainMenuFourUnread'");
    // Unlike the tab listeners, the close icon's handler takes no argument, so the clicked view is
    // dropped here.
    view = finder.findRequiredView(source, R.id.main_menu_close, "field 'mainMenuClose' and method 'main_menu_close'");
    target.mainMenuClose = (ImageView) finder.castView(view, R.id.main_menu_close, "field 'mainMenuClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.main_menu_close();
      }
    });
    // The overlay panel is both stored and made clickable. Its handler does nothing, but having a
    // listener at all lets the panel take clicks on its background.
    view = finder.findRequiredView(source, R.id.test_layout, "field 'testLayout' and method 'test_layout'");
    target.testLayout = (RelativeLayout) finder.castView(view, R.id.test_layout, "field 'testLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.test_layout();
      }
    });
    view = finder.findRequiredView(source, R.id.test_layout_action, "field 'testActionLayout'");
    target.testActionLayout = (LinearLayout) finder.castView(view, R.id.test_layout_action, "field 'testActionLayout'");
    // The add button and the five action views below are never stored in fields. They are looked
    // up only to attach listeners, yet they are still required, so a layout without one of them
    // fails bind.
    view = finder.findRequiredView(source, R.id.main_menu_add, "method 'main_menu_add'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.main_menu_add();
      }
    });
    view = finder.findRequiredView(source, R.id.main_shop, "method 'main_shop'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.main_shop();
      }
    });
    view = finder.findRequiredView(source, R.id.main_expert, "method 'main_expert'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.main_expert();
      }
    });
    view = finder.findRequiredView(source, R.id.test_weight, "method 'test_weight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.test_weight();
      }
    });
    view = finder.findRequiredView(source, R.id.test_heart_rate, "method 'test_heart_rate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.test_heart_rate();
      }
    });
    view = finder.findRequiredView(source, R.id.test_blood_sugar, "method 'test_blood_sugar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.test_blood_sugar();
      }
    });
  }

  /**
   * Only the twelve stored fields are cleared. The listeners attached in bind stay on the views
   * and still hold the target.
   */
  @Override public void unbind(T target) {
    target.mainContent = null;
    target.mainMenuOne = null;
    target.mainMenuOneUnread = null;
    target.mainMenuTwo = null;
    target.mainMenuTwoUnread = null;
    target.mainMenuThree = null;
    target.mainMenuThreeUnread = null;
    target.mainMenuFour = null;
    target.mainMenuFourUnread = null;
    target.mainMenuClose = null;
    target.testLayout = null;
    target.testActionLayout = null;
  }
}
