/*
 * Shows one check: its title, the check date with weekday, the reminder time and its item list,
 * and lets the user change either time. onCreate takes a check passed in the intent and, when an
 * id is also passed, asks the server for it. Both the cached and the server result go through
 * showCheckInfo, which closes the page when no check is held. Picking a date shows it at once and
 * sends it to the server, and a successful save posts a refresh event. The isAlarmTime field
 * carries which row opened the picker into its selection callback.
 */
package com.raltania.client.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import alnolin.lib.onecode.base.BaseActivity;
import alnolin.lib.onecode.utils.StringUtils;
import alnolin.lib.onecode.view.TitleView;

import com.bigkoo.pickerview.TimePickerView;
import com.raltania.client.R;
import com.raltania.client.api.ApiCallback;
import com.raltania.client.api.ApiClient;
import com.raltania.client.module.Check;
import com.raltania.client.utils.ActivityNavigator;
import com.raltania.client.utils.DateHelper;
import com.raltania.client.view.CheckItemView;

import java.util.Calendar;
import java.util.Date;

import org.simple.eventbus.EventBus;

/**
 * 检查详情
 */
public class CheckDetailActivity extends BaseActivity {

    @Bind(R.id.title_view)
    TitleView titleView;

    @Bind(R.id.check_time)
    TextView checkTime;//检查时间

    @Bind(R.id.check_time_notice)
    TextView checkTimeNotice;//提醒时间

    @Bind(R.id.check_items)
    CheckItemView checkItems;//检查项目

    /**
     * The check shown on this page. It comes from the "check" extra, or the cached copy when there
     * is none, and is replaced only by a non-null server result.
     */
    private Check mCheck;

    @Override
    protected void onStatusRetry(int status) {
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.app_activity_check_detail);
        // Both extras are optional: the parcel lets the page draw at once, while an id starts a
        // load that may replace it.
        mCheck = getIntent().getParcelableExtra("check");
        String checkId = getIntent().getStringExtra("id");
        if (StringUtils.isNotEmpty(checkId)) {
            loadCheck(checkId);
        }
        // With an id but no parcel, nothing is drawn here; the page waits for the cache or server
        // callback, which finishes it if no check arrives.
        if (mCheck != null) {
            showCheckInfo();
        }
    }

    private void loadCheck(String id) {
        ApiClient.getInstance().getCheck(id, CheckDetailActivity.this, new ApiCallback<Check>() {
            @Override
            public void onSuccess(Check check) {
                super.onSuccess(check);
                // A null server result keeps the held check, so a page opened with a parcel still
                // shows it; with neither, showCheckInfo closes the page.
                if (check != null) {
                    mCheck = check;
                }
                showCheckInfo();
            }

            @Override
            public void onCache(Check object) {
                super.onCache(object);
                // A page opened with only an id keeps the cached check; a held check stays.
                if (mCheck == null) {
                    mCheck = object;
                }
                showCheckInfo();
            }
        });
    }

    private void showCheckInfo() {
        if (mCheck != null) {
            titleView.setTitle(mCheck.title);
            showTime(mCheck.alarmTime, true);
            showTime(mCheck.examinationDate, false);
            checkItems.showItems(mCheck.showItems());
        } else {
            // Reached when neither the intent nor any load supplied a check, for example an id
            // whose cached and server results are both null.
            finish();
        }
    }

    /**
     * Set by showTimePicker and read when a time is picked: true sends the pick to the reminder
     * time, false sends it to the check date.
     */
    private boolean isAlarmTime;

    private void showTimePicker(boolean alarmTime) {
        isAlarmTime = alarmTime;
        TimePickerView timePicker = new TimePickerView(CheckDetailActivity.this, isAlarmTime ? TimePickerView.Type.ALL : TimePickerView.Type.YEAR_MONTH_DAY);

        Calendar calendar = Calendar.getInstance();
        // The wheel offers only the current calendar year through two years ahead, and it starts
        // on the current moment, not on the check's saved time.
        timePicker.setRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 2);

        timePicker.setTime(new Date());
        timePicker.setCyclic(false);
        timePicker.setCancelable(true);
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The text is updated before the request is sent; the callbacks here act only on
                // success, so a failed save leaves the new time on screen.
                showTime(date.getTime(), isAlarmTime);
                if (isAlarmTime) {
                    ApiClient.getInstance().setCheckAlarmTime(mCheck.id, date.getTime(), null, new ApiCallback<Check>() {
                        @Override
                        public void onSuccess(Check check) {
                            super.onSuccess(check);
                            //提醒时间 修改成功 刷新界面
                            EventBus.getDefault().post("checkAlarmTime", "event.check.fragment.refresh");
                        }
                    });
                } else {
                    ApiClient.getInstance().setCheckDate(mCheck.id, date.getTime(), null, new ApiCallback<Check>() {
                        @Override
                        public void onSuccess(Check check) {
                            super.onSuccess(check);
                            //检查时间修改成功 刷新界面
                            EventBus.getDefault().post("checkTime", "event.check.fragment.refresh");
                        }
                    });
                }
            }
        });
        timePicker.show();
    }

    /**
     * alarmTime picks the target row. The reminder row gets the date and minutes. The check row
     * gets the date followed by a weekday built from Calendar.DAY_OF_WEEK (1 for Sunday through 7
     * for Saturday) with the 周 prefix.
     */
    private void showTime(long millis, boolean alarmTime) {
        if (alarmTime) {
            checkTimeNotice.setText(DateHelper.getInstance().formatMillis(millis, "yyyy-MM-dd HH:mm"));
        } else {
            Calendar time = Calendar.getInstance();
            time.setTime(new Date(millis));
            checkTime.setText(String.format("%s %s",
                    DateHelper.getInstance().formatMillis(millis, "yyyy-MM-dd"),
                    DateHelper.getInstance().appendWeekday("周", time.get(Calendar.DAY_OF_WEEK))));
            time.clear();
        }
    }

    @OnClick(R.id.check_time_layout)
    void check_time_layout() {
        showTimePicker(false);
    }

    @OnClick(R.id.check_time_notice_layout)
    void check_time_notice_layout() {
        showTimePicker(true);
    }

    @OnClick(R.id.check_items_layout)
    void check_items_layout() {
        // Passes the held check on; CheckItemsActivity finishes itself when it receives no check.
        ActivityNavigator.getInstance().openCheckItems(this, mCheck);
    }

    @Override
    public String getPageName() {
        return this.getClass().getSimpleName();
    }

}
