/*
 * Scans a code to bind a blood pressure device, building on CaptureActivity's scanner screen. A
 * scan result starts a bind request through ApiClient: on success the GPRS connection screen
 * opens, and on a cached response this screen only closes. The title bar offers back, or manual
 * entry through HeartRateActivity with no record. The screen also closes itself when a save posts
 * "event.save.heart.blood".
 */
package com.raltania.client.activity;

import android.os.Bundle;

import alnolin.lib.onecode.utils.UiUtils;
import alnolin.lib.onecode.view.TitleView;

import com.raltania.client.api.ApiCallback;
import com.raltania.client.api.ApiClient;
import com.raltania.client.capture.CaptureActivity;
import com.raltania.client.module.Device;
import com.raltania.client.utils.ActivityNavigator;

import org.simple.eventbus.Subscriber;

public class HeartRateCaptureActivity extends CaptureActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        viewfinderView.setHintTxt("扫一扫连接设备");
        titleView.setTextIcon("测量血压", "返回", "手动输入", 0, 0);
        titleView.setShow(2, 2);
        titleView.setOnTitleViewAction(new TitleView.OnTitleViewAction() {
            @Override
            public void onAction(int action) {
                // Action 1 just closes. Action 2 opens the manual entry screen first and then
                // finishes, so back navigation from there skips the scanner.
                if (action == 1) finish();
                else if (action == 2) {
                    ActivityNavigator.getInstance().openHeartRate(HeartRateCaptureActivity.this, null);
                    finish();
                }
            }
        });
    }

    /**
     * The raw scanned text is sent unchanged as the device code.
     */
    @Override
    public void onScanResult(String txt) {
        UiUtils.getInstance().showLoading(this, true);
        ApiClient.getInstance().bindBloodPressureDevice(txt, this, new ApiCallback<Device>() {
            @Override
            public void onCache(Device data) {
                super.onCache(data);
                HeartRateCaptureActivity.this.finish();
            }

            @Override
            public void onSuccess(Device device) {
                super.onSuccess(device);
                ActivityNavigator.getInstance().openHeartRateConnectGprs(HeartRateCaptureActivity.this);
                HeartRateCaptureActivity.this.finish();
            }
        });
    }

    /**
     * A saved reading makes this scanner screen redundant, so it closes.
     */
    @Subscriber(tag = "event.save.heart.blood")
    public void onSubmitHeartBlood(String event) {
        finish();
    }
}
