/*
 * Connects HeartRateConnectBluetoothActivity's view fields and two click handlers to its layout.
 * bind looks up each view by resource ID through the Finder, casts it to the field's declared type
 * and stores it on the target. It also wires the video and instructions views to the target's
 * methods. unbind clears the stored fields. bind needs the layout to be in place already, since
 * findRequiredView throws, using the given description, when an ID is absent.
 */
package com.raltania.client.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltania.client.R;

public class HeartRateConnectBluetoothActivity$$ViewBinder<T extends HeartRateConnectBluetoothActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One View local is reused for every lookup; each value is consumed by the cast or the
        // listener before the next lookup overwrites it.
        View view;
        view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
        // castView casts the found view to the field's type, here TitleView; if the view in the
        // layout has a different type, the cast fails with the description string in the error.
        target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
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
        view = finder.findRequiredView(source, R.id.connect_device_user_hint, "field 'connectDeviceUserHint'");
        target.connectDeviceUserHint = finder.castView(view, R.id.connect_device_user_hint, "field 'connectDeviceUserHint'");
        view = finder.findRequiredView(source, R.id.connect_device_user_hint_title, "field 'connectDeviceUserHintTitle'");
        target.connectDeviceUserHintTitle = finder.castView(view, R.id.connect_device_user_hint_title, "field 'connectDeviceUserHintTitle'");
        view = finder.findRequiredView(source, R.id.step_hint_one, "field 'stepHintOne'");
        target.stepHintOne = finder.castView(view, R.id.step_hint_one, "field 'stepHintOne'");
        view = finder.findRequiredView(source, R.id.step_hint_two, "field 'stepHintTwo'");
        target.stepHintTwo = finder.castView(view, R.id.step_hint_two, "field 'stepHintTwo'");
        view = finder.findRequiredView(source, R.id.step_hint_three_data_bg, "field 'stepHintThreeDataBg'");
        target.stepHintThreeDataBg = finder.castView(view, R.id.step_hint_three_data_bg, "field 'stepHintThreeDataBg'");
        view = finder.findRequiredView(source, R.id.step_hint_three_data, "field 'stepHintThreeData'");
        target.stepHintThreeData = finder.castView(view, R.id.step_hint_three_data, "field 'stepHintThreeData'");
        view = finder.findRequiredView(source, R.id.step_hint_three_power, "field 'stepHintThreePower'");
        target.stepHintThreePower = finder.castView(view, R.id.step_hint_three_power, "field 'stepHintThreePower'");
        view = finder.findRequiredView(source, R.id.step_hint_three_txt, "field 'stepHintThreeTxt'");
        target.stepHintThreeTxt = finder.castView(view, R.id.step_hint_three_txt, "field 'stepHintThreeTxt'");
        // These two views are used only for clicks, so no field keeps them, and the description
        // names the method rather than a field.
        view = finder.findRequiredView(source, R.id.connect_device_video, "method 'connect_device_video'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // reaches connect_device_video only once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View v
                    ) {
                        // target is final in the signature so this anonymous listener can capture
                        // it.
                        target.connect_device_video();
                    }
                });
        // Same pattern as the video view: lookup, then a debouncing listener that calls the
        // target's instructions handler.
        view = finder.findRequiredView(source, R.id.connect_device_hint, "method 'connect_device_hint'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View v
                    ) {
                        target.connect_device_hint();
                    }
                });
    }

    @Override
    public void unbind(T target) {
        // Only the fourteen view fields are cleared; the two click listeners set in bind are not
        // removed here.
        target.titleView = null;
        target.stepOne = null;
        target.stepOneLine = null;
        target.stepTwo = null;
        target.stepTwoLine = null;
        target.stepThree = null;
        target.connectDeviceUserHint = null;
        target.connectDeviceUserHintTitle = null;
        target.stepHintOne = null;
        target.stepHintTwo = null;
        target.stepHintThreeDataBg = null;
        target.stepHintThreeData = null;
        target.stepHintThreePower = null;
        target.stepHintThreeTxt = null;
    }
}
