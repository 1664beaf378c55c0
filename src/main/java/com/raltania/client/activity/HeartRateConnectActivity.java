/*
 * Offers ways to connect a device: Bluetooth, GPRS or a mall page, each opened through
 * ActivityNavigator. Title action 1 goes back, and action 2 opens manual entry in
 * HeartRateActivity while this screen stays open. The screen closes when a save posts
 * "event.save.heart.blood".
 */
package com.raltania.client.activity;

import android.os.Bundle;

import butterknife.Bind;
import butterknife.OnClick;

import alnolin.lib.onecode.base.BaseActivity;
import alnolin.lib.onecode.view.TitleView;

import com.raltania.client.R;
import com.raltania.client.utils.ActivityNavigator;

import org.simple.eventbus.Subscriber;

/**
 * <pre>
 *     desc   : 连接设备
 * </pre>
 */
public class HeartRateConnectActivity extends BaseActivity {

    @Bind(R.id.title_view)
    TitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_heart_rate_connect);
        titleView.setOnTitleViewAction(new TitleView.OnTitleViewAction() {
            @Override
            public void onAction(int action) {
                // Unlike the capture screen, action 2 does not finish this screen. The save event
                // handled below is what closes it.
                if (action == 1) onBackPressed();
                else if (action == 2)
                    ActivityNavigator.getInstance().openHeartRate(HeartRateConnectActivity.this, null);
            }
        });
    }

    @Override
    protected void onStatusRetry(int status) {

    }

    @OnClick(R.id.connect_device_bluetooth)
    void connect_device_bluetooth() {
        ActivityNavigator.getInstance().openHeartRateConnectBluetooth(this);
    }

    @OnClick(R.id.connect_device_gprs)
    void connect_device_gprs() {
        ActivityNavigator.getInstance().openHeartRateConnectGprs(this);
    }

    @OnClick(R.id.go_web)
    void go_web() {
        // The mall page opens at its device tag listing.
        ActivityNavigator.getInstance().openMall(this, "https://mall.example/v2/tag/device");
    }

    /**
     * HeartRateActivity.onSaved posts this tag, so a completed save closes this screen.
     */
    @Subscriber(tag = "event.save.heart.blood")
    public void onSubmitHeartBlood(String event) {
        finish();
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }
}
