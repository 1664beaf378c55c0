/*
 * Runs a Bluetooth connection screen for a blood-pressure monitor. onCreate checks the adapter and
 * BLE support through NoOpBle, then starts the BluetoothManager session with measureListener if
 * Bluetooth is already on. The listener's callbacks set the shared connected and measuring flags
 * and call updateStepUi. updateStepUi turns those flags plus the adapter state into a three-step
 * display and matching hints. A measurement result becomes a TestData record passed to
 * openHeartRate. Event-bus messages restart the session when the Bluetooth state event arrives,
 * and close the screen on a save or kill event.
 */
package com.raltania.client.activity;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import alnolin.lib.onecode.base.BaseActivity;
import alnolin.lib.onecode.utils.LogUtils;
import alnolin.lib.onecode.utils.StringUtils;
import alnolin.lib.onecode.utils.UiUtils;
import alnolin.lib.onecode.view.CustomAlertDialog;
import alnolin.lib.onecode.view.TitleView;

import com.iknet.iknetbluetoothlibrary.BluetoothManager;
import com.iknet.iknetbluetoothlibrary.MeasurementResult;
import com.raltania.client.App;
import com.raltania.client.HelpLinks;
import com.raltania.client.R;
import com.raltania.client.bluetooth.NoOpBle;
import com.raltania.client.module.Device;
import com.raltania.client.module.TestData;
import com.raltania.client.utils.ActivityNavigator;
import com.raltania.client.utils.LiteOrmManager;

import java.util.List;

import org.simple.eventbus.Subscriber;

public class HeartRateConnectBluetoothActivity extends BaseActivity {

    /**
     * Event-bus tag handled by onKill, which finishes this screen.
     */
    public static final String KILL_EVENT = "event.heart.rate.connect.bluetooth.kill";

    @Bind(R.id.title_view)
    TitleView titleView;
    @Bind(R.id.step_one)
    TextView stepOne;
    @Bind(R.id.step_one_line)
    ImageView stepOneLine;
    @Bind(R.id.step_two)
    TextView stepTwo;
    @Bind(R.id.step_two_line)
    ImageView stepTwoLine;
    @Bind(R.id.step_three)
    TextView stepThree;
    @Bind(R.id.connect_device_user_hint)
    LinearLayout connectDeviceUserHint;
    @Bind(R.id.connect_device_user_hint_title)
    TextView connectDeviceUserHintTitle;
    @Bind(R.id.step_hint_one)
    TextView stepHintOne;
    @Bind(R.id.step_hint_two)
    TextView stepHintTwo;
    @Bind(R.id.step_hint_three_data)
    TextView stepHintThreeData;
    @Bind(R.id.step_hint_three_data_bg)
    ImageView stepHintThreeDataBg;
    @Bind(R.id.step_hint_three_power)
    TextView stepHintThreePower;
    @Bind(R.id.step_hint_three_txt)
    TextView stepHintThreeTxt;

    private BluetoothManager bluetoothManager;
    private NoOpBle bluetoothChecker;

    /**
     * Read by updateStepUi, where measuring outranks connected, and connected outranks Bluetooth
     * merely being enabled.
     */
    private boolean connected = false;
    private boolean measuring = false;

    /**
     * Session callbacks; each one that changes connected or measuring also calls updateStepUi so
     * the display follows the flags.
     */
    private BluetoothManager.OnBTMeasureListener measureListener = new BluetoothManager.OnBTMeasureListener() {

        // Created on the first empty scan and reused afterwards; with the isShowing check,
        // repeated failed scans never stack dialogs.
        private CustomAlertDialog dialog;

        @Override
        public void onRunning(String s) {
            // Keeps the earlier flag so the step display is redrawn only on the first running
            // value, not on every reading.
            boolean running = measuring;
            measuring = true;
            stepHintThreeData.setText(s);
            if (!running) {
                updateStepUi();
            }
        }

        @Override
        public void onPower(String s) {
            // The parsed value is compared as millivolts: 3700 shows the voltage text, while 3600
            // or less shows the low-charge message.
            int millivolts = StringUtils.parseInt(s);
            stepHintThreePower.setText(millivolts > 3600 ? String.format("血压计电量：%smV", s) : "血压计电量不足,请及时充电");
        }

        @Override
        public void onMeasureError() {

        }

        @Override
        public void onMeasureResult(MeasurementResult measurementResult) {
            // Both date and time fields get the same epoch-millisecond value; the record is marked
            // non-manual because it came from the device.
            TestData data = new TestData();
            data.collectionDate = System.currentTimeMillis();
            data.collectionTime = data.collectionDate;
            data.uid = App.getInstance().getUid();
            data.saveType = TestData.ST_HEART_BLOOD;
            data.manual = false;
            data.heartRate = measurementResult.getCheckHeartRate();
            data.diastolic = measurementResult.getCheckDiastole();
            data.systolic = measurementResult.getCheckShrink();
            ActivityNavigator.getInstance().openHeartRate(HeartRateConnectBluetoothActivity.this, data);
            // Keeps the display on the third step after a result, even if no running value arrived
            // first.
            measuring = true;
            updateStepUi();
        }

        @Override
        public void onFoundFinish(List<BluetoothDevice> list) {
            // Null and empty lists both count as no device found; a non-empty list needs no action
            // here.
            if (list == null || list.size() <= 0) {
                if (dialog == null)
                    dialog = new CustomAlertDialog.AlertBuilder(HeartRateConnectBluetoothActivity.this)
                            .setMessage("未发现可连接设备!\n请检查血压计开关是否打开")
                            .setLeftButton("放弃测量", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            })
                            .setRightButton("重试连接", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Retry restarts the session with the same listener; the
                                    // dialog is not cancelable, so the user must pick retry or
                                    // abandon.
                                    bluetoothManager.startBTAffair(measureListener);
                                }
                            })
                            .setCancelable(false).create();
                if (!dialog.isShowing()) dialog.show();
            }
        }

        @Override
        public void onDisconnected(BluetoothDevice bluetoothDevice) {
            // A disconnect clears both flags, so the display drops to step 1 or 0 depending on
            // whether Bluetooth is still enabled.
            measuring = false;
            connected = false;
            updateStepUi();
        }

        @Override
        public void onConnected(boolean b, BluetoothDevice bluetoothDevice) {
            // b reports whether the connection succeeded; on success the device is saved through
            // LiteOrmManager as a blood-pressure device, and on failure measuring is cleared too.
            connected = b;
            if (b) {
                Device device = new Device(bluetoothDevice);
                device.deviceType = Device.DEVICE_TYPE_BLOOD_PRESSURE;
                LiteOrmManager.getInstance().save(device);
            } else {
                measuring = false;
            }
            updateStepUi();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // titleView and the other bound fields are used after this point, so the layout is set
        // first.
        setContentView(R.layout.app_activity_heart_rate_connect_bluetooth);


        titleView.setOnTitleViewAction(new TitleView.OnTitleViewAction() {
            @Override
            public void onAction(int action) {
                // Action 1 from the title bar goes through onBackPressed, so it also stops any
                // measurement.
                if (action == 1) {
                    onBackPressed();
                }
            }
        });

        bluetoothManager = BluetoothManager.getInstance(this);
        bluetoothManager.initSDK();
        bluetoothChecker = new NoOpBle(this);

        // Both checks must pass. Otherwise the toast names the failure: an adapter without BLE
        // gets one message, no adapter the other, and the screen closes.
        if (bluetoothChecker.isAdapterAvailable() && bluetoothChecker.supportsBle()) {
            bluetoothChecker.start();
            // With Bluetooth off, the session is not started here; onHeartCheckUi starts it when
            // the state event arrives.
            if (bluetoothChecker.isBluetoothEnabled()) bluetoothManager.startBTAffair(measureListener);
            // Draws the first state from the adapter alone, since both flags are still false.
            updateStepUi();
        } else {
            UiUtils.getInstance().showToast(App.getInstance(), bluetoothChecker.isAdapterAvailable() ? "您的手机不支持蓝牙4.0" : "本机没有找到蓝牙硬件或驱动");
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On the unsupported path both objects were already created in onCreate, so these calls
        // still have receivers.
        bluetoothChecker.stop();
        bluetoothManager.stopBTAffair();
    }

    @Override
    public void onBackPressed() {
        // Any exception from stopMeasure is printed and ignored so back navigation proceeds.
        try {
            bluetoothManager.stopMeasure();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @OnClick(R.id.connect_device_video)
    void connect_device_video() {
        ActivityNavigator.getInstance().openWeb(this, HelpLinks.URL_VIDEO_TUTORIAL, "视频教程");
    }

    @OnClick(R.id.connect_device_hint)
    void connect_device_hint() {
        ActivityNavigator.getInstance().openWeb(this, HelpLinks.URL_INSTRUCTIONS, "使用说明");
    }


    /**
     * Later checks overwrite earlier ones. For example, Bluetooth on, connected false and
     * measuring true gives step 3: all three markers and both lines are lit, the connect hint is
     * hidden and the data panel is shown.
     */
    private void updateStepUi() {
        // 0: Bluetooth off, 1: Bluetooth on, 2: device connected, 3: measuring
        int step = 0;
        if (bluetoothChecker.isBluetoothEnabled()) step = 1;
        if (connected) step = 2;
        if (measuring) step = 3;

        stepOne.setCompoundDrawablesWithIntrinsicBounds(0, step >= 1 ? R.drawable.app_select_true : R.drawable.app_select_false, 0, 0);
        stepOneLine.setImageResource(step >= 1 ? R.drawable.app_status_line_true : R.drawable.app_status_line_false);
        stepTwo.setCompoundDrawablesWithIntrinsicBounds(0, step >= 2 ? R.drawable.app_select_true : R.drawable.app_select_false, 0, 0);
        stepTwoLine.setImageResource(step >= 2 ? R.drawable.app_status_line_true : R.drawable.app_status_line_false);
        stepThree.setCompoundDrawablesWithIntrinsicBounds(0, step >= 3 ? R.drawable.app_select_true : R.drawable.app_select_false, 0, 0);

        // The connect hint and its title share one visibility, shown for steps 0 and 1; the title
        // copies the visibility just set on the block.
        setViewShown(connectDeviceUserHint, step < 2);
        setViewVisibility(connectDeviceUserHintTitle, connectDeviceUserHint.getVisibility());

        // At most one of these two hints is visible, and neither is visible from step 2 on.
        setViewShown(stepHintOne, step == 0);
        setViewShown(stepHintTwo, step == 1);

        // The background view's visibility drives the reading, power and text views, so all four
        // appear together from step 2.
        setViewShown(stepHintThreeDataBg, step >= 2);
        setViewVisibility(stepHintThreeData, stepHintThreeDataBg.getVisibility());
        setViewVisibility(stepHintThreePower, stepHintThreeDataBg.getVisibility());
        setViewVisibility(stepHintThreeTxt, stepHintThreeDataBg.getVisibility());
    }

    @Subscriber(tag = "event.blebaseutil.refresh.ui")
    public void onHeartCheckUi(String s) {
        LogUtils.logDebug("onHeartCheckUi_" + s);
        // Only the exact non-empty string bluetoothState12 restarts the session, but every event
        // redraws the steps.
        if (StringUtils.isEqualNonEmpty(s, "bluetoothState12"))
            bluetoothManager.startBTAffair(measureListener);
        updateStepUi();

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
