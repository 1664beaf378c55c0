/*
 * Records or reviews one blood pressure and heart rate reading. An intent with a "data" record
 * shows that reading; without one, a new manual record is edited on three ruler views. comm_submit
 * fills the record from the rulers, uploads it through ApiClient unless it already has an id, and
 * then onSaved stores it locally. onSaved also posts "event.save.heart.blood", opens the record
 * list and closes the screen. needsSave makes onDestroy store the record locally if the activity
 * closes while that flag is still set.
 */
package com.raltania.client.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import alnolin.lib.onecode.base.BaseActivity;
import alnolin.lib.onecode.utils.StringUtils;
import alnolin.lib.onecode.utils.UiUtils;
import alnolin.lib.onecode.view.TitleView;

import com.bigkoo.pickerview.TimePickerView;
import com.raltania.client.R;
import com.raltania.client.api.ApiCallback;
import com.raltania.client.api.ApiClient;
import com.raltania.client.module.RangeAll;
import com.raltania.client.module.TestData;
import com.raltania.client.utils.ActivityNavigator;
import com.raltania.client.utils.DateHelper;
import com.raltania.client.utils.HealthDataManager;
import com.raltania.client.utils.SpanTextBuilder;
import com.raltania.client.view.AlternateTxt;
import com.raltania.client.view.RulerAppView;

import java.util.Calendar;
import java.util.Date;

import org.simple.eventbus.EventBus;

public class HeartRateActivity extends BaseActivity {

    @Bind(R.id.title_view)
    TitleView titleView;
    @Bind(R.id.select_time)
    TextView selectTime;
    @Bind(R.id.ruler_heart_rate)
    ScrollView rulerHeartRate;
    @Bind(R.id.ruler_heart_rate_one)
    RulerAppView rulerHeartRateOne;
    @Bind(R.id.ruler_heart_rate_two)
    RulerAppView rulerHeartRateTwo;
    @Bind(R.id.ruler_heart_rate_three)
    RulerAppView rulerHeartRateThree;
    @Bind(R.id.data_show_circle)
    ImageView dataShowCircle;
    @Bind(R.id.data_show_txt)
    AlternateTxt dataShowTxt;
    @Bind(R.id.data_show_hint)
    TextView dataShowHint;
    @Bind(R.id.data_show_status)
    TextView dataShowStatus;
    @Bind(R.id.data_show_heart)
    ImageView dataShowHeart;
    @Bind(R.id.data_show_heart_txt)
    TextView dataShowHeartTxt;
    /**
     * This is the record being shown or edited, either taken from the intent or created fresh as a
     * manual entry.
     */
    private TestData testData;
    /**
     * The flag is true for a passed-in record and after a submit begins, and is cleared once
     * onSaved has run.
     */
    private boolean needsSave;
    /**
     * The picker is created lazily on the first tap and reused after that.
     */
    private TimePickerView timePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_heart_rate);
        testData = getIntent().getParcelableExtra("data");
        if (testData == null) {
            testData = new TestData();
            testData.manual = true;
            needsSave = false;
        } else {
            needsSave = true;
            String heartRate = String.valueOf(testData.heartRate);
            // The two style lengths must together cover the built string. For a heart rate of 72
            // the text is "72b/min", styled as 2 chars and then 5.
            new SpanTextBuilder(this, heartRate + "b/min").applyStyle(heartRate.length(), R.style.heart_small_txt).applyStyle(("b/min").length(), R.style.heart_small_txt_hint).applyToView(dataShowHeartTxt);
            dataShowTxt.setText(String.format("%s/%s", testData.systolic, testData.diastolic));
            dataShowStatus.setText(RangeAll.get().checkPressureStr(testData.systolic, testData.diastolic));
        }
        // Rulers appear only for manual entry. Every readout view copies dataShowCircle's
        // visibility, so the readouts appear exactly when the circle does.
        setViewShown(rulerHeartRate, testData.manual);
        setViewShown(dataShowCircle, !testData.manual);
        setViewVisibility(dataShowTxt, dataShowCircle.getVisibility());
        setViewVisibility(dataShowHint, dataShowCircle.getVisibility());
        setViewVisibility(dataShowStatus, dataShowCircle.getVisibility());
        setViewVisibility(dataShowHeart, dataShowCircle.getVisibility());
        setViewVisibility(dataShowHeartTxt, dataShowCircle.getVisibility());
        // A record without a positive time gets the current time.
        setCollectionTime(testData.collectionTime > 0 ? testData.collectionTime : System.currentTimeMillis());
        // Posting defers the call until the view's message queue runs, so the rulers are ready to
        // accept values. They are prefilled from the latest stored blood record in both the manual
        // and the passed-in case. The local testData shadows the field.
        rulerHeartRateOne.post(new Runnable() {
            @Override
            public void run() {
                TestData testData = HealthDataManager.getLatestTestData(TestData.ST_HEART_BLOOD);
                if (testData != null) {
                    rulerHeartRateOne.setValue(String.valueOf(testData.systolic));
                    rulerHeartRateTwo.setValue(String.valueOf(testData.diastolic));
                    rulerHeartRateThree.setValue(String.valueOf(testData.heartRate));
                }
            }
        });
    }

    @Override
    protected void onStatusRetry(int status) {

    }

    private void setCollectionTime(long collectionTime) {
        // Zero, negative and future times only show a toast and keep the previous time. The
        // current time from onCreate passes because it is not later than the moment of the check.
        if (collectionTime <= 0 || collectionTime > System.currentTimeMillis()) {
            UiUtils.getInstance().showToast(HeartRateActivity.this, "请选择正确的记录时间");
        } else {
            testData.collectionTime = collectionTime;
            // collectionDate and collectionTime always hold the same millis.
            testData.collectionDate = collectionTime;
            selectTime.setText(DateHelper.getInstance().formatMillis(testData.collectionTime, "yyyy-MM-dd HH:mm"));
        }
    }

    @OnClick(R.id.select_time)
    void select_time() {
        // Records with an id keep their time, so tapping does nothing for them.
        if (StringUtils.isEmpty(testData.id)) {
            if (timePicker == null) {
                timePicker = new TimePickerView(this, TimePickerView.Type.ALL);
                Calendar calendar = Calendar.getInstance();
                // Years can be chosen from 20 years ago up to the current year. Future moments
                // within the current year are still caught by setCollectionTime.
                timePicker.setRange(calendar.get(Calendar.YEAR) - 20, calendar.get(Calendar.YEAR));
                timePicker.setTime(new Date());
                timePicker.setCyclic(false);
                timePicker.setCancelable(true);
                timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        setCollectionTime(date.getTime());
                    }
                });
            }
            timePicker.show();
        }
    }

    @OnClick(R.id.comm_submit)
    void comm_submit() {
        // Only manual entries are checked. Equal values pass, while systolic 80 with diastolic 120
        // is rejected.
        if (testData.manual && rulerHeartRateOne.getData() < rulerHeartRateTwo.getData()) {
            UiUtils.getInstance().showToast(this, "收缩压必须大于舒张压");
            return;
        }
        // Set before the upload so that, if the activity is destroyed before onSaved, onDestroy
        // still keeps the record locally.
        needsSave = true;
        UiUtils.getInstance().showLoading(this, true);
        testData.saveType = TestData.ST_HEART_BLOOD;
        if (testData.manual) {
            testData.systolic = rulerHeartRateOne.getData();
            testData.diastolic = rulerHeartRateTwo.getData();
            testData.heartRate = rulerHeartRateThree.getData();
        }
        // records that already have an id are not uploaded again
        if (!StringUtils.isEmpty(testData.id)) {
            onSaved(null);
            return;
        }
        // The server's returned record replaces the local one in storage.
        ApiClient.getInstance().saveTestData(testData, this, new ApiCallback<TestData>() {
            @Override
            public void onSuccess(TestData data) {
                super.onSuccess(data);
                onSaved(data);
            }
        });
    }

    /**
     * The record is stored locally whether data is null or not. Clearing needsSave first stops
     * onDestroy from storing it a second time. The posted tag also finishes the capture and
     * connect screens that subscribe to it.
     */
    private void onSaved(TestData data) {
        needsSave = false;
        UiUtils.getInstance().showToast(this, "保存成功");
        HealthDataManager.saveTestData(data == null ? testData : data, TestData.ST_HEART_BLOOD);
        EventBus.getDefault().post("submit", "event.save.heart.blood");
        ActivityNavigator.getInstance().openTestDataList(this, TestData.ST_HEART_BLOOD);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (needsSave) {
            HealthDataManager.saveTestData(testData, TestData.ST_HEART_BLOOD);
        }
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }
}
