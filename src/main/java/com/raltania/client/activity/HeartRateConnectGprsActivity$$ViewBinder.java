/*
 * Binds HeartRateConnectGprsActivity's title, step markers, status text and action button to its
 * fields. It routes clicks on the action button and the video and instructions views to the
 * target's methods through debouncing listeners. unbind clears the six stored fields. As in any
 * Finder lookup, a missing ID makes findRequiredView throw using the description string.
 */
package com.raltania.client.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltania.client.R;

public class HeartRateConnectGprsActivity$$ViewBinder<T extends HeartRateConnectGprsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
        // castView casts to the field's type; a mismatched view type fails with this description
        // in the error.
        target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
        view = finder.findRequiredView(source, R.id.step_one, "field 'stepOne'");
        target.stepOne = finder.castView(view, R.id.step_one, "field 'stepOne'");
        view = finder.findRequiredView(source, R.id.step_one_line, "field 'stepOneLine'");
        target.stepOneLine = finder.castView(view, R.id.step_one_line, "field 'stepOneLine'");
        view = finder.findRequiredView(source, R.id.step_two, "field 'stepTwo'");
        target.stepTwo = finder.castView(view, R.id.step_two, "field 'stepTwo'");
        view = finder.findRequiredView(source, R.id.connect_status, "field 'connectStatus'");
        target.connectStatus = finder.castView(view, R.id.connect_status, "field 'connectStatus'");
        // This view serves as both a field and a click target, so one lookup covers both, and the
        // description names both uses for the error message.
        view = finder.findRequiredView(source, R.id.connect_status_action, "field 'connectStatusAction' and method 'connect_status_action'");
        target.connectStatusAction = finder.castView(view, R.id.connect_status_action, "field 'connectStatusAction'");
        // The listener goes on the same view object just stored in connectStatusAction.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View v
                    ) {
                        target.connect_status_action();
                    }
                });
        // The video and instructions views only receive listeners; no field keeps them.
        view = finder.findRequiredView(source, R.id.connect_device_video, "method 'connect_device_video'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View v
                    ) {
                        target.connect_device_video();
                    }
                });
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
        // Clears only the six fields; listeners set in bind stay on their views.
        target.titleView = null;
        target.stepOne = null;
        target.stepOneLine = null;
        target.stepTwo = null;
        target.connectStatus = null;
        target.connectStatusAction = null;
    }
}
