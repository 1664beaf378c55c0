/*
 * Connects LoginRegisterActivity's view fields and click handlers to its inflated layout through
 * ButterKnife. bind looks up each required view by id, casts it to the field's declared type and
 * stores it on the target. The six clickable views also get a DebouncingOnClickListener that calls
 * the matching method on the target. unbind clears the same fifteen fields afterwards, so the
 * target no longer holds any of these views.
 */
package com.raltania.client.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltania.client.R;

public class LoginRegisterActivity$$ViewBinder<T extends LoginRegisterActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * The quoted strings name the field or method only for ButterKnife's error message. That error
   * is raised when a required id is missing or the view has the wrong type, so a layout mismatch
   * fails here during binding rather than later as a null field.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of lines must use the same id, so that the cast checks the very view that was just
    // found.
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.user_info_head, "field 'userInfoHead'");
    target.userInfoHead = finder.castView(view, R.id.user_info_head, "field 'userInfoHead'");
    view = finder.findRequiredView(source, R.id.code_status, "field 'codeStatus'");
    target.codeStatus = finder.castView(view, R.id.code_status, "field 'codeStatus'");
    view = finder.findRequiredView(source, R.id.edit_mobile, "field 'editMobile'");
    target.editMobile = finder.castView(view, R.id.edit_mobile, "field 'editMobile'");
    // For clickable views, the View found once is both stored in the field and given the listener,
    // so one lookup serves both.
    view = finder.findRequiredView(source, R.id.send_code, "field 'sendCode' and method 'send_code'");
    target.sendCode = finder.castView(view, R.id.send_code, "field 'sendCode'");
    // DebouncingOnClickListener ignores further clicks until the current one has been posted
    // through, so a quick double tap runs send_code once. Each handler calls into the target,
    // which is captured as a final parameter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.send_code();
      }
    });
    view = finder.findRequiredView(source, R.id.edit_mobile_layout, "field 'editMobileLayout'");
    target.editMobileLayout = finder.castView(view, R.id.edit_mobile_layout, "field 'editMobileLayout'");
    view = finder.findRequiredView(source, R.id.edit_mobile_line, "field 'editMobileLine'");
    target.editMobileLine = finder.castView(view, R.id.edit_mobile_line, "field 'editMobileLine'");
    view = finder.findRequiredView(source, R.id.edit_code, "field 'editCode'");
    target.editCode = finder.castView(view, R.id.edit_code, "field 'editCode'");
    view = finder.findRequiredView(source, R.id.edit_code_line, "field 'editCodeLine'");
    target.editCodeLine = finder.castView(view, R.id.edit_code_line, "field 'editCodeLine'");
    view = finder.findRequiredView(source, R.id.comm_submit, "field 'commSubmit' and method 'comm_submit'");
    target.commSubmit = finder.castView(view, R.id.comm_submit, "field 'commSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.comm_submit();
      }
    });
    view = finder.findRequiredView(source, R.id.login_other_2, "field 'loginOther2' and method 'login_other_2'");
    target.loginOther2 = finder.castView(view, R.id.login_other_2, "field 'loginOther2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login_other_2();
      }
    });
    view = finder.findRequiredView(source, R.id.login_other_1, "field 'loginOther1' and method 'login_other_1'");
    target.loginOther1 = finder.castView(view, R.id.login_other_1, "field 'loginOther1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login_other_1();
      }
    });
    view = finder.findRequiredView(source, R.id.login_other_3, "field 'loginOther3' and method 'login_other_3'");
    target.loginOther3 = finder.castView(view, R.id.login_other_3, "field 'loginOther3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login_other_3();
      }
    });
    view = finder.findRequiredView(source, R.id.login_other_line, "field 'loginOtherLine'");
    target.loginOtherLine = finder.castView(view, R.id.login_other_line, "field 'loginOtherLine'");
    view = finder.findRequiredView(source, R.id.register_hint, "field 'registerHint' and method 'register_hint'");
    target.registerHint = finder.castView(view, R.id.register_hint, "field 'registerHint'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.register_hint();
      }
    });
  }

  /**
   * Only the field references are cleared here; the click listeners set in bind remain on the
   * views.
   */
  @Override
  public void unbind(T target) {
    target.titleView = null;
    target.userInfoHead = null;
    target.codeStatus = null;
    target.editMobile = null;
    target.sendCode = null;
    target.editMobileLayout = null;
    target.editMobileLine = null;
    target.editCode = null;
    target.editCodeLine = null;
    target.commSubmit = null;
    target.loginOther2 = null;
    target.loginOther1 = null;
    target.loginOther3 = null;
    target.loginOtherLine = null;
    target.registerHint = null;
  }
}
