/*
 * Pairing screen that drives a BloodSugarBle helper and shows its progress as numbered steps.
 * onCreate starts the helper only when the phone has a bluetooth adapter with BLE support, and
 * closes the screen otherwise. Refresh events redraw the steps, and after a scan that found
 * nothing they offer a retry dialog. A reading event hands the measurement to the entry screen.
 * onDestroy stops the helper, and a save event closes this screen.
 */
package com.raltania.client.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import alnolin.lib.onecode.base.BaseActivity;
import alnolin.lib.onecode.utils.LogUtils;
import alnolin.lib.onecode.utils.StringUtils;
import alnolin.lib.onecode.utils.UiUtils;
import alnolin.lib.onecode.view.CustomAlertDialog;
import alnolin.lib.onecode.view.TitleView;

import com.raltania.client.App;
import com.raltania.client.HelpLinks;
import com.raltania.client.R;
import com.raltania.client.bluetooth.BloodSugarBle;
import com.raltania.client.module.TestData;
import com.raltania.client.utils.ActivityNavigator;

import org.simple.eventbus.Subscriber;

public class BloodSugarConnectBluetoothActivity extends BaseActivity {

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
    @Bind(R.id.step_hint_one)
    TextView stepHintOne;
    @Bind(R.id.step_hint_two)
    TextView stepHintTwo;
    @Bind(R.id.step_hint_three)
    TextView stepHintThree;

    /**
     * Created in onCreate before the support check, so onDestroy can stop it even when the screen
     * closes at once.
     */
    private BloodSugarBle bluetoothHelper;
    /**
     * Built on the first failed scan and reused, so repeated scan ends never stack dialogs.
     */
    private CustomAlertDialog retryDialog;

    @Override
    protected void onStatusRetry(int status) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_blood_sugar_connect_bluetooth);
        titleView.setOnTitleViewAction(new TitleView.OnTitleViewAction() {
            @Override
            public void onAction(int action) {
                if (action == 1)
                    onBackPressed();
                else if (action == 2)
                    ActivityNavigator.getInstance().openBloodSugar(BloodSugarConnectBluetoothActivity.this, null);
            }
        });
        bluetoothHelper = new BloodSugarBle(this);
        if (bluetoothHelper.isAdapterAvailable() && bluetoothHelper.supportsBle()) {
            bluetoothHelper.start();
            refreshSteps();
        } else {
            // The toast uses the application context so it can outlast this activity, which
            // finishes next. The first message is for an adapter without BLE, the second for no
            // adapter at all.
            UiUtils.getInstance().showToast(App.getInstance(), bluetoothHelper.isAdapterAvailable() ? "您的手机不支持蓝牙4.0" : "本机没有找到蓝牙硬件或驱动");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also reached after the early finish in onCreate, where start was never called.
        bluetoothHelper.stop();
    }

    @OnClick(R.id.connect_device_video)
    void connect_device_video() {
        ActivityNavigator.getInstance().openWeb(this, HelpLinks.URL_VIDEO_TUTORIAL, "视频教程");
    }

    @OnClick(R.id.connect_device_hint)
    void connect_device_hint() {
        ActivityNavigator.getInstance().openWeb(this, HelpLinks.URL_INSTRUCTIONS, "使用说明");
    }

    // Step 1: bluetooth enabled, step 2: device connected
    private void refreshSteps() {
        // With bluetooth on but no connection, step is 1: the first label and line turn to their
        // true images, the second step stays false, and only the second hint is shown.
        int step = 0;
        if (bluetoothHelper.isBluetoothEnabled())
            ++step;
        // A connection counts only once bluetooth is on, so the steps fill in order and step never
        // exceeds 2.
        if (step > 0 && bluetoothHelper.isConnected())
            ++step;

        stepOne.setCompoundDrawablesWithIntrinsicBounds(0, step >= 1 ? R.drawable.app_select_true : R.drawable.app_select_false, 0, 0);
        stepOneLine.setImageResource(step >= 1 ? R.drawable.app_status_line_true : R.drawable.app_status_line_false);

        stepTwo.setCompoundDrawablesWithIntrinsicBounds(0, step >= 2 ? R.drawable.app_select_true : R.drawable.app_select_false, 0, 0);
        stepTwoLine.setImageResource(step >= 2 ? R.drawable.app_status_line_true : R.drawable.app_status_line_false);

        stepThree.setCompoundDrawablesWithIntrinsicBounds(0, step >= 3 ? R.drawable.app_select_true : R.drawable.app_select_false, 0, 0);

        // The three conditions exclude each other and cover every step value, so exactly one hint
        // is passed true.
        setViewShown(stepHintOne, step == 0);
        setViewShown(stepHintTwo, step == 1);
        setViewShown(stepHintThree, step >= 2);
    }

    @Subscriber(tag = "event.blebaseutil.refresh.ui")
    public void onBooldSugarCheckUi(String obj) {
        LogUtils.logDebug("onBooldSugarCheckUi_" + obj);
        refreshSteps();
        // The retry prompt is only for a scan that ended with no device connected or connecting;
        // any other refresh message just redraws the steps.
        if (StringUtils.isEqualNonEmpty(obj, "scanDeviceEnd") && !bluetoothHelper.isConnected() && !bluetoothHelper.isConnecting()) {
            if (retryDialog == null)
                retryDialog = new CustomAlertDialog.AlertBuilder(this)
                        .setMessage("未发现可连接设备!\n请检查血糖仪开关是否打开")
                        .setLeftButton("放弃测量", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setRightButton("重试连接", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Retry rescans without leaving the screen. The dialog cannot be
                                // cancelled, so the user must choose to retry or give up.
                                bluetoothHelper.startScan();
                            }
                        })
                        .setCancelable(false)
                        .create();
            if (!retryDialog.isShowing())
                retryDialog.show();
        }
    }

    @Subscriber(tag = "event.ble.boold.sugar.data")
    public void onBooldSugarData(TestData obj) {
        // A null reading is ignored. A real one opens the entry screen prefilled with it, and this
        // screen stays open until the save event arrives.
        if (obj != null)
            ActivityNavigator.getInstance().openBloodSugar(this, obj);
    }

    @Subscriber(tag = "event.save.blood.sugar")
    public void onSubmitBooldSugar(String obj) {
        finish();
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

}
