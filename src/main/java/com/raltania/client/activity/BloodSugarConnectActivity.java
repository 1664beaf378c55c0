/*
 * Starting screen for recording blood sugar. From here the user chooses bluetooth pairing with a
 * meter, opens the store page, or uses the title bar action for manual entry. It finishes itself
 * when a save event with the blood sugar tag is posted, which the entry screen does after a
 * successful save.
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

public class BloodSugarConnectActivity extends BaseActivity {

    @Bind(R.id.title_view)
    TitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_blood_sugar_connect);
        titleView.setOnTitleViewAction(new TitleView.OnTitleViewAction() {
            @Override
            public void onAction(int action) {
                // Title action 1 goes back; action 2 opens manual entry with no reading.
                if (action == 1)
                    onBackPressed();
                else if (action == 2)
                    ActivityNavigator.getInstance().openBloodSugar(BloodSugarConnectActivity.this, null);
            }
        });
    }

    @OnClick(R.id.connect_device_bluetooth)
    void connect_device_bluetooth() {
        // 扫描蓝牙连接血糖仪
        ActivityNavigator.getInstance().openBloodSugarConnectBluetooth(this);
    }

    @OnClick(R.id.go_web)
    void go_web() {
        // Opens the store page at a fixed address.
        ActivityNavigator.getInstance().openMall(this, "https://mall.example/v2/tag/store");
    }

    /**
     * The tag must match the one BloodSugarActivity posts after saving; the string payload is
     * ignored.
     */
    @Subscriber(tag = "event.save.blood.sugar")
    public void onSubmitBooldSugar(String obj) {
        finish();
    }

    @Override
    protected void onStatusRetry(int status) {
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

}
