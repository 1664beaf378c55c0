/*
 * Entry screen for one blood sugar record: either typed in on a ruler, or prefilled with a reading
 * passed in as the data extra. onCreate chooses the mode, the time picker and period selector edit
 * the record, and comm_submit sends it to the server. The dirty flag marks a record not yet
 * confirmed saved. onDestroy stores such a record locally. A successful save clears the flag,
 * posts the save event, opens the record list and closes this screen.
 */
package com.raltania.client.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import alnolin.lib.onecode.base.BaseActivity;
import alnolin.lib.onecode.utils.UiUtils;
import alnolin.lib.onecode.view.TitleView;

import com.bigkoo.pickerview.TimePickerView;
import com.raltania.client.App;
import com.raltania.client.R;
import com.raltania.client.api.ApiCallback;
import com.raltania.client.api.ApiClient;
import com.raltania.client.module.RangeAll;
import com.raltania.client.module.TestData;
import com.raltania.client.utils.ActivityNavigator;
import com.raltania.client.utils.DateHelper;
import com.raltania.client.utils.HealthDataManager;
import com.raltania.client.view.AlternateTxt;
import com.raltania.client.view.RulerAppView;
import com.raltania.client.view.SelectTypeView;

import java.util.Calendar;
import java.util.Date;

import org.simple.eventbus.EventBus;

public class BloodSugarActivity extends BaseActivity implements SelectTypeView.OnSelectItem {

    @Bind(R.id.title_view)
    TitleView titleView;
    @Bind(R.id.select_time)
    TextView selectTime;
    @Bind(R.id.select_type)
    SelectTypeView selectType;
    @Bind(R.id.ruler_blood_sugar)
    RulerAppView rulerBloodSugar;
    @Bind(R.id.data_show_circle)
    ImageView dataShowCircle;
    @Bind(R.id.data_show_txt)
    AlternateTxt dataShowTxt;
    @Bind(R.id.data_show_hint)
    TextView dataShowHint;
    @Bind(R.id.data_show_status)
    TextView dataShowStatus;

    private TimePickerView timePicker;
    private TestData testData;
    /**
     * True while testData holds a value the server has not confirmed; onDestroy keeps a local copy
     * whenever it is set.
     */
    private boolean dirty;

    @Override
    protected void onStatusRetry(int status) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_blood_sugar);
        testData = getIntent().getParcelableExtra("data");
        // No extra means manual entry, a fresh record with nothing to lose, so dirty starts false.
        // A passed reading starts dirty, so leaving without submitting still stores it locally.
        if (testData == null) {
            testData = new TestData();
            testData.manual = true;
            dirty = false;
        } else {
            dataShowStatus.setText(RangeAll.get().checkBloodSugarStr(testData.value, testData.period));
            dataShowTxt.setText(String.valueOf(testData.value));
            dirty = true;
        }
        selectType.setOnSelectItem(this);
        setViewShown(rulerBloodSugar, testData.manual);
        setViewShown(dataShowCircle, !testData.manual);
        // The readout text, hint and status copy the circle's final visibility, so they show and
        // hide together with it.
        setViewVisibility(dataShowTxt, dataShowCircle.getVisibility());
        setViewVisibility(dataShowHint, dataShowCircle.getVisibility());
        setViewVisibility(dataShowStatus, dataShowCircle.getVisibility());
        applyCollectionTime(System.currentTimeMillis());
        // Deferred through the ruler's message queue, so it runs after onCreate returns; it
        // applies the period default even when the ruler is hidden for a passed reading.
        rulerBloodSugar.post(new Runnable() {
            @Override
            public void run() {
                // 设置默认值 显示的固定值
                rulerBloodSugar.setValue(TestData.getPeriodDefault(testData.period));
            }
        });
    }

    @Override
    public void onSelect(int index) {
        // Recomputes the status text for the stored value under the newly chosen period.
        this.testData.period = index;
        dataShowStatus.setText(RangeAll.get().checkBloodSugarStr(testData.value, testData.period));
    }

    private void applyCollectionTime(long time) {
        // Accepts only positive times no later than now. A picked time tomorrow is rejected with a
        // toast, and the record keeps its previous time and period.
        if (time > 0 && time <= System.currentTimeMillis()) {
            this.testData.collectionTime = time;
            this.testData.collectionDate = time;
            selectTime.setText(DateHelper.getInstance().formatMillis(testData.collectionTime, "yyyy-MM-dd HH:mm"));
            selectType.setSelect(TestData.getTimePeriod(time));
        } else {
            UiUtils.getInstance().showToast(this, "请选择正确的记录时间");
        }
    }

    @OnClick(R.id.select_time)
    void select_time() {
        if (timePicker == null) {
            timePicker = new TimePickerView(this, TimePickerView.Type.ALL);
            Calendar calendar = Calendar.getInstance();
            // The picker allows years from twenty years back through the current one and opens on
            // the present moment.
            timePicker.setRange(calendar.get(Calendar.YEAR) - 20, calendar.get(Calendar.YEAR));
            timePicker.setTime(new Date());
            timePicker.setCyclic(false);
            timePicker.setCancelable(true);
            timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    applyCollectionTime(date.getTime());
                }
            });
        }
        timePicker.show();
    }

    @OnClick(R.id.comm_submit)
    void comm_submit() {
        // Set before the request so that a record still unsaved when the screen is destroyed is
        // kept locally.
        dirty = true;
        UiUtils.getInstance().showLoading(BloodSugarActivity.this, true);
        // 设置血糖
        testData.saveType = TestData.ST_BLOOD_SUGAR;
        // Only manual entries take their value from the ruler; a passed reading keeps its measured
        // value.
        if (testData.manual)
            testData.value = (float) rulerBloodSugar.getMathData();
        testData.uid = App.getInstance().getUid();
        ApiClient.getInstance().saveTestData(testData, this, new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                onSaved((TestData) obj);
            }

            public void onSaved(TestData data) {
                super.onSuccess(data);
                // Cleared before finish so onDestroy does not store the record again. The local
                // store gets the server's copy, or this record when the server returns none.
                dirty = false;
                UiUtils.getInstance().showToast(BloodSugarActivity.this, "保存成功");
                HealthDataManager.saveTestData(data == null ? testData : data, TestData.ST_BLOOD_SUGAR);
                // The connect screens subscribe to this tag and finish themselves, so the whole
                // entry flow closes.
                EventBus.getDefault().post("submit", "event.save.blood.sugar");
                ActivityNavigator.getInstance().openTestDataList(BloodSugarActivity.this, TestData.ST_BLOOD_SUGAR);
                BloodSugarActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (dirty) {
            HealthDataManager.saveTestData(testData, TestData.ST_BLOOD_SUGAR);
        }
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

}
