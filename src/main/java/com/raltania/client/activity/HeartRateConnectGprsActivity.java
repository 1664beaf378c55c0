/*
 * Shows whether a GPRS blood-pressure device is on record. onCreate lights step one and leaves
 * step two unlit. It then asks ApiClient for the device and passes the answer to showDeviceStatus,
 * which picks the status text and button label. The action button opens the capture screen, the
 * two help views open web pages, and the screen closes on the save event or its kill event.
 */
package com.raltania.client.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import alnolin.lib.onecode.base.BaseActivity;
import alnolin.lib.onecode.utils.StringUtils;
import alnolin.lib.onecode.view.FilletBtView;
import alnolin.lib.onecode.view.TitleView;

import com.raltania.client.HelpLinks;
import com.raltania.client.R;
import com.raltania.client.api.ApiCallback;
import com.raltania.client.api.ApiClient;
import com.raltania.client.module.Device;
import com.raltania.client.utils.ActivityNavigator;
import com.raltania.client.utils.SpanTextBuilder;

import org.simple.eventbus.Subscriber;

public class HeartRateConnectGprsActivity extends BaseActivity {

    /**
     * Event-bus tag handled by onKill, which finishes this screen.
     */
    public static final String KILL_EVENT = "event.heart.rate.connect.gprs.kill";

    @Bind(R.id.title_view)
    TitleView titleView;
    @Bind(R.id.step_one)
    TextView stepOne;
    @Bind(R.id.step_one_line)
    ImageView stepOneLine;
    @Bind(R.id.step_two)
    TextView stepTwo;
    @Bind(R.id.connect_status)
    TextView connectStatus;
    @Bind(R.id.connect_status_action)
    FilletBtView connectStatusAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_heart_rate_connect_gprs);

        titleView.setOnTitleViewAction(new TitleView.OnTitleViewAction() {
            @Override
            public void onAction(int action) {
                // Title action 1 is routed through onBackPressed.
                if (action == 1) onBackPressed();
            }
        });

        // The indicator is drawn before the request, so it shows even while the device is loading.
        updateStepIndicator();
        loadDevice();

    }

    private void loadDevice() {
        // onSuccess renders the returned device; onCache calls showDeviceStatus with null, which
        // selects the not-connected texts.
        ApiClient.getInstance().getBloodPressureDevice(this, new ApiCallback<Device>() {
            @Override
            public void onSuccess(Device device) {
                super.onSuccess(device);
                showDeviceStatus(device);
            }

            @Override
            public void onCache(Device device) {
                super.onCache(device);
                showDeviceStatus(null);
            }
        });
    }


    /**
     * Null means no known device. Otherwise an empty deviceName falls back to a fixed model label,
     * and the leading newline puts the name on a second line.
     */
    private void showDeviceStatus(Device device) {
        if (device != null) {
            String deviceName = String.format("\nGPRS版血压计%s",
                    StringUtils.isNotEmpty(device.deviceName) ? device.deviceName : "1214型号");
            // The lengths passed to applyStyle are the prefix label's length and deviceName's
            // length, newline included, which together equal the full text length.
            new SpanTextBuilder(this, "已连接设备" + deviceName)
                    .applyStyle("已连接设备".length(), R.style.table_time_day)
                    .applyStyle(deviceName.length(), R.style.table_time_month)
                    .applyToView(connectStatus);
            // Only the label depends on the state; a click always opens the capture screen.
            connectStatusAction.setText("连接新设备");
        } else {
            connectStatus.setText("未连接过设备");
            connectStatusAction.setText("点击连接");
        }

    }

    @OnClick(R.id.connect_status_action)
    void connect_status_action() {
        ActivityNavigator.getInstance().openHeartRateCapture(this);
    }

    @OnClick(R.id.connect_device_video)
    void connect_device_video() {
        ActivityNavigator.getInstance().openWeb(this, HelpLinks.URL_VIDEO_TUTORIAL, "视频教程");
    }

    @OnClick(R.id.connect_device_hint)
    void connect_device_hint() {
        ActivityNavigator.getInstance().openWeb(this, HelpLinks.URL_INSTRUCTIONS, "使用说明");
    }

    private void updateStepIndicator() {
        // Fixed state: step one and its line are lit and step two is not; nothing in this screen
        // changes it afterwards.
        stepOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.app_select_true, 0, 0);
        stepOneLine.setImageResource(R.drawable.app_status_line_true);
        stepTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.app_select_false, 0, 0);
    }

    @Subscriber(tag = "event.save.heart.blood")
    public void onSubmitHeartBlood(String event) {
        // Closes this screen on the save event, whatever its payload.
        finish();
    }

    @Subscriber(tag = KILL_EVENT)
    public void onKill(String event) {
        finish();
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onStatusRetry(int status) {

    }


}
