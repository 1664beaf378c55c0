/*
 * Screen for entering a weight and body-fat reading by hand. onCreate sets the record time to now
 * and prefills both rulers from the latest cached weight/fat record. Tapping the time field opens
 * a date-time picker that is built once. Every chosen time goes through updateSelectTime, which
 * accepts only positive times not later than now. Submit builds a TestData from selectedTime and
 * both rulers and posts it. On success it caches the result, broadcasts an event, opens the record
 * list and closes this screen.
 */
package com.raltania.client.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import alnolin.lib.onecode.base.BaseActivity;
import alnolin.lib.onecode.utils.UiUtils;
import alnolin.lib.onecode.view.TitleView;

import com.bigkoo.pickerview.TimePickerView;
import com.raltania.client.R;
import com.raltania.client.api.ApiCallback;
import com.raltania.client.api.ApiClient;
import com.raltania.client.module.TestData;
import com.raltania.client.utils.ActivityNavigator;
import com.raltania.client.utils.DateHelper;
import com.raltania.client.utils.HealthDataManager;
import com.raltania.client.view.RulerAppView;

import java.util.Calendar;
import java.util.Date;

import org.simple.eventbus.EventBus;

/**
 * 体重录入
 */
public class WeighInActivity extends BaseActivity {
    @Bind(R.id.title_view)
    TitleView titleView;
    @Bind(R.id.select_time)
    TextView selectTime;
    @Bind(R.id.ruler_weigh)
    RulerAppView rulerWeigh;
    @Bind(R.id.ruler_body_fat)
    RulerAppView rulerBodyFat;
    /**
     * Stays null until the first tap on the time field, then is reused.
     */
    private TimePickerView timePicker;
    //时间
    private long selectedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_weigh_in);
        //修改选择的时间
        updateSelectTime(System.currentTimeMillis());
        //加载上次数据
        rulerWeigh.post(new Runnable() {
            @Override
            public void run() {
                // Runs from the ruler's message queue after onCreate returns. If no cached record
                // exists, both rulers keep their default values.
                TestData testData = HealthDataManager.getLatestTestData(TestData.ST_WEIGHT_FAT);
                if (testData != null) {
                    // Values are handed over as text, so a stored 62.5f weight becomes "62.5".
                    rulerWeigh.setValue(String.valueOf(testData.value));
                    rulerBodyFat.setValue(String.valueOf(testData.fat));
                }
            }
        });
    }

    /**
     * 修改选择日期
     *
     * @param time
     */
    private void updateSelectTime(long time) {
        // A time of zero or less, or one later than the current clock, shows a toast and changes
        // nothing. This means the picker can offer a later hour of today that is then refused.
        if (time > 0 && time <= System.currentTimeMillis()) {
            selectedTime = time;
            selectTime.setText(DateHelper.getInstance().formatMillis(selectedTime, "yyyy-MM-dd HH:mm"));
        } else {
            UiUtils.getInstance().showToast(this, "请选择正确的记录时间");
        }
    }

    @OnClick(R.id.select_time)
    void select_time() {
        //时间选择器
        if (timePicker == null) {
            timePicker = new TimePickerView(this, TimePickerView.Type.ALL);
            //控制时间范围
            Calendar calendar = Calendar.getInstance();
            // Years run from twenty years before the current year up to the current year. For
            // current year Y, that is Y-20 to Y.
            timePicker.setRange(calendar.get(Calendar.YEAR) - 20, calendar.get(Calendar.YEAR));
            timePicker.setTime(new Date());
            timePicker.setCyclic(false);
            timePicker.setCancelable(true);
            timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    // Picker choices get the same check as the initial time.
                    updateSelectTime(date.getTime());
                }
            });
        }
        timePicker.show();
    }

    /**
     * 保存
     */
    @OnClick(R.id.comm_submit)
    void comm_submit() {
        // 调用接口 保存数据  提示保存成功并返回
        UiUtils.getInstance().showLoading(this, true);
        TestData testData = new TestData();
        // Date and time fields both receive the same millisecond value.
        testData.collectionDate = selectedTime;
        testData.collectionTime = selectedTime;
        testData.manual = true;
        testData.saveType = TestData.ST_WEIGHT_FAT;
        // The ruler readings are narrowed to float to fit the TestData fields.
        testData.value = (float) rulerWeigh.getMathData();
        testData.fat = (float) rulerBodyFat.getMathData();

        // The activity is passed as the request tag, so cancelRequests(this) would drop this save.
        ApiClient.getInstance().saveTestData(testData, this, new ApiCallback<TestData>() {
            @Override
            public void onSuccess(TestData testData) {
                super.onSuccess(testData);
                UiUtils.getInstance().showToast(WeighInActivity.this, "保存成功");
                //缓存数据
                HealthDataManager.saveTestData(testData, TestData.ST_WEIGHT_FAT);
                // Sends "submit" under the tag "event.save.weight.fat" so other screens subscribed
                // to that tag can react to the new record.
                EventBus.getDefault().post("submit", "event.save.weight.fat");
                //返回
                ActivityNavigator.getInstance().openTestDataList(WeighInActivity.this, TestData.ST_WEIGHT_FAT);
                WeighInActivity.this.finish();
            }
        });
    }

    @Override
    protected void onStatusRetry(int status) {

    }

    @Override
    public String getPageName() {
        // Reports the simple class name, "WeighInActivity".
        return getClass().getSimpleName();
    }
}
