/*
 * Binds titleView and attaches debounced click listeners to three views, which call
 * connect_device_bluetooth, connect_device_gprs and go_web. Each lookup fails if its id is
 * missing.
 */
package com.raltania.client.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltania.client.R;

public class HeartRateConnectActivity$$ViewBinder<T extends HeartRateConnectActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.titleView = finder.castView(finder.findRequiredView(source, R.id.title_view, "field 'titleView'"), R.id.title_view, "field 'titleView'");
        View view;
        view = finder.findRequiredView(source, R.id.connect_device_bluetooth, "method 'connect_device_bluetooth'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.connect_device_bluetooth();
            }
        });
        view = finder.findRequiredView(source, R.id.connect_device_gprs, "method 'connect_device_gprs'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.connect_device_gprs();
            }
        });
        view = finder.findRequiredView(source, R.id.go_web, "method 'go_web'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.go_web();
            }
        });
    }

    /**
     * Only titleView is cleared, because the three buttons have listeners but no fields.
     */
    @Override
    public void unbind(T target) {
        target.titleView = null;
    }
}
