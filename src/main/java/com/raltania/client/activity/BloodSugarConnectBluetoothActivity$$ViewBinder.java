/*
 * Binds BloodSugarConnectBluetoothActivity's title bar and the views of its pairing progress
 * display: three step labels, two connector lines and three hints. It also routes taps on the
 * video and instructions views to their handlers. unbind clears the nine view fields. The two
 * tapped views have no fields, so nothing is cleared for them.
 */
package com.raltania.client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import alnolin.lib.onecode.view.TitleView;

import com.raltania.client.R;

public class BloodSugarConnectBluetoothActivity$$ViewBinder<T extends com.raltania.client.activity.BloodSugarConnectBluetoothActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
    // Each required lookup reports the quoted field name if the id is missing from the layout. The
    // cast then gives the view the field's declared type, a text view for labels and hints and an
    // image view for lines.
    view = finder.findRequiredView(source, R.id.step_one, "field 'stepOne'");
    target.stepOne = finder.castView(view, R.id.step_one, "field 'stepOne'");
    view = finder.findRequiredView(source, R.id.step_one_line, "field 'stepOneLine'");
    target.stepOneLine = finder.castView(view, R.id.step_one_line, "field 'stepOneLine'");
    view = finder.findRequiredView(source, R.id.step_two, "field 'stepTwo'");
    target.stepTwo = finder.castView(view, R.id.step_two, "field 'stepTwo'");
    view = finder.findRequiredView(source, R.id.step_two_line, "field 'stepTwoLine'");
    target.stepTwoLine = finder.castView(view, R.id.step_two_line, "field 'stepTwoLine'");
    view = finder.findRequiredView(source, R.id.step_three, "field 'stepThree'");
    target.stepThree = finder.castView(view, R.id.step_three, "field 'stepThree'");
    view = finder.findRequiredView(source, R.id.step_hint_one, "field 'stepHintOne'");
    target.stepHintOne = finder.castView(view, R.id.step_hint_one, "field 'stepHintOne'");
    view = finder.findRequiredView(source, R.id.step_hint_two, "field 'stepHintTwo'");
    target.stepHintTwo = finder.castView(view, R.id.step_hint_two, "field 'stepHintTwo'");
    view = finder.findRequiredView(source, R.id.step_hint_three, "field 'stepHintThree'");
    target.stepHintThree = finder.castView(view, R.id.step_hint_three, "field 'stepHintThree'");
    // Debouncing listeners filter rapid repeated taps, so a double tap opens one help page rather
    // than two.
    view = finder.findRequiredView(source, R.id.connect_device_video, "method 'connect_device_video'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.connect_device_video();
      }
    });
    view = finder.findRequiredView(source, R.id.connect_device_hint, "method 'connect_device_hint'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.connect_device_hint();
      }
    });
  }

  /**
   * Clearing the fields lets the activity release its views, while the click listeners stay
   * attached to them.
   */
  @Override public void unbind(T target) {
    target.titleView = null;
    target.stepOne = null;
    target.stepOneLine = null;
    target.stepTwo = null;
    target.stepTwoLine = null;
    target.stepThree = null;
    target.stepHintOne = null;
    target.stepHintTwo = null;
    target.stepHintThree = null;
  }
}
