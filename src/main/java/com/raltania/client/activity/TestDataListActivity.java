/*
 * Shows a refreshable list of stored measurement records of one kind (steps, weight and fat, or
 * blood pressure with heart rate), chosen by the "saveType" intent extra. onCreate sets up the
 * title bar and a header view, then starts loadData. loadData requests a page from ApiClient, and
 * every callback path ends in bindData. bindData refills the header when the base class reports a
 * reset, saves the list through HealthDataManager and hands it to showData. ItemTestData draws
 * each row and groups rows by day by looking at the previous item. Any of the three save events
 * closes the screen.
 */
package com.raltania.client.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import alnolin.lib.onecode.base.BaseViewHolder;
import alnolin.lib.onecode.base.RefreshBaseActivity;
import alnolin.lib.onecode.utils.LayoutManagerFactory;
import alnolin.lib.onecode.utils.StringUtils;
import alnolin.lib.onecode.view.TitleView;

import com.android.volley.VolleyError;
import com.raltania.client.R;
import com.raltania.client.api.ApiCallback;
import com.raltania.client.api.ApiClient;
import com.raltania.client.module.RangeAll;
import com.raltania.client.module.TestData;
import com.raltania.client.utils.ActivityNavigator;
import com.raltania.client.utils.DateHelper;
import com.raltania.client.utils.HealthDataManager;
import com.raltania.client.utils.SpanTextBuilder;

import java.util.List;

import org.simple.eventbus.Subscriber;

public class TestDataListActivity extends RefreshBaseActivity<TestData> {
    @Bind(R.id.title_view)
    TitleView titleView;

    /**
     * Measurement kind for the whole screen, compared against the TestData.ST_* constants. It
     * decides the title, the header content, the row layout and the request sent.
     */
    private int saveType;
    private TextView headContentView, headHintView1, headHintView2, heartTxtView;

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return LayoutManagerFactory.createLinearLayoutManager(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.onecode_activity_refresh_w_default;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Without the extra, the screen falls back to the step view.
        saveType = getIntent().getIntExtra("saveType", TestData.ST_STEP);

        // Any saveType other than the three known kinds gets the generic title "数据记录".
        String title = saveType == TestData.ST_STEP ? "运动" : saveType == TestData.ST_WEIGHT_FAT ? "体重" : saveType == TestData.ST_HEART_BLOOD ? "血压" : "数据记录";
        titleView.setTextIcon(title, "返回", "测量", 0, 0);
        // Only the step view passes 0 here. Even if action 2 were raised for steps, the switch
        // below has no step case, so it would do nothing.
        titleView.setShow(2, saveType == TestData.ST_STEP ? 0 : 2);
        titleView.setOnTitleViewAction(new TitleView.OnTitleViewAction() {
            @Override
            public void onAction(int action) {
                if (action == 1) {
                    onBackPressed();
                } else if (action == 2) {
                    switch (saveType) {
                        case TestData.ST_WEIGHT_FAT:
                            ActivityNavigator.getInstance().openWeighIn(TestDataListActivity.this);
                            break;
                        case TestData.ST_HEART_BLOOD:
                            ActivityNavigator.getInstance().openHeartRateConnect(TestDataListActivity.this);
                            break;
                    }
                }
            }
        });

        View headView = View.inflate(this, R.layout.app_item_head_test_data, null);
        headContentView = findView(headView, R.id.test_data_head_content);
        headHintView1 = findView(headView, R.id.test_data_head_content_hint1);
        headHintView2 = findView(headView, R.id.test_data_head_content_hint2);
        ImageView heartView = findView(headView, R.id.test_data_head_heart);
        heartTxtView = findView(headView, R.id.test_data_head_heart_txt);
        setViewShown(heartView, saveType == TestData.ST_HEART_BLOOD);
        // The heart-rate text copies the icon's visibility, so both are visible only in the
        // blood-pressure view.
        setViewVisibility(heartTxtView, heartView.getVisibility());

        //如果是血压心率,需要在头部显示心率
        //今日跑步里程需要在头部显示卡路里

        getRefreshView().setHeaderView(headView);

        // First page is requested right away, as a fresh load rather than a load-more or a reload.
        loadData(false, false);
    }

    @Override
    public void loadData(boolean isLoadMore, boolean isReLoad) {
        // super.loadData runs before the request, so pageCount and pageSize are read only after
        // the base class has handled this call.
        super.loadData(isLoadMore, isReLoad);

        ApiClient.getInstance().getTestDataList(saveType, pageCount, pageSize, this, new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                // The response body is cast to a raw List here, so elements are assumed to be
                // TestData without any check.
                onListLoaded((List) o);
            }

            // The three outcomes reach showData as type 2 (loaded), 3 (network error) and 4
            // (business error).
            public void onListLoaded(List<TestData> testDatas) {
                super.onSuccess(testDatas);
                bindData(testDatas, STATE_EMPTY);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // A network failure still goes through bindData with a null list, so the header is
                // reset to its defaults.
                bindData(null, STATE_NO_NETWORK);

            }

            @Override
            public void onErrorBusiness() {
                super.onErrorBusiness();
                bindData(null, STATE_ERROR);
            }
        });
    }

    /**
     * errorState is the state shown when the list is empty; the step branch may replace it before
     * showData. The header is rebuilt only when isReset is set by the base class, so load-more
     * pages leave it as it is.
     */
    private void bindData(List<TestData> testDatas, int errorState) {
        if (isReset) {
            String content = "0", hint = "", hint1 = "", hint2 = "";
            // The header shows the first record of the page, or defaults when the list is null or
            // empty.
            TestData testData = testDatas != null && testDatas.size() > 0 ? testDatas.get(0) : null;
            if (saveType == TestData.ST_STEP) {
                content = String.valueOf(HealthDataManager.getTodayValue());
                hint = TestData.getHint(saveType);
                hint2 = String.format("消耗%s卡路里", HealthDataManager.getTodayCalorie());
                // For saveType 1 the header uses today's live values, and an empty result is
                // passed on as STATE_HIDDEN.
                if (testDatas==null||testDatas.size()<=0){
                    errorState=STATE_HIDDEN;
                }
            } else if (saveType == TestData.ST_WEIGHT_FAT) {
                content = String.valueOf(testData != null ? testData.value : 0);
                hint = TestData.getHint(saveType);
                hint1 = RangeAll.get().checkWeightStr(testData != null ? testData.value : 0);
                // The percent sign is appended after formatting so that it is not read as a format
                // specifier. For example, with no record this gives "体脂0.0" followed by "%".
                hint2 = String.format("体脂%s", testData != null ? testData.fat : 0f) + "%";
            } else if (saveType == TestData.ST_HEART_BLOOD) {
                // With a record, content becomes "systolic/diastolic", e.g. "120/80". Without one,
                // content stays "0" and the heart-rate text is cleared so an earlier value does
                // not remain.
                if (testData!=null){
                    heartTxtView.setText(String.format("%sb/min",testData.heartRate));
                    content = String.format("%s/%s", testData.systolic, testData.diastolic);
                }else {
                    heartTxtView.setText("");
                }
                hint1 = RangeAll.get().checkHeartStr(testData != null ? testData.heartRate : 0);
                hint2 = TestData.getHint(saveType);
            }

            // The lengths follow the order of concatenation (content, then hint), so the two
            // styles together cover the joined text. For "120/80", the first 6 characters get the
            // content style.
            new SpanTextBuilder(this, content + hint)
                    .applyStyle(content.length(), R.style.test_data_head_content)
                    .applyStyle(hint.length(), R.style.test_data_head_content_hint)
                    .applyToView(headContentView);

            headHintView1.setText(hint1);
            headHintView2.setText(hint2);
        }

        // This call runs on every outcome, including errors where testDatas is null, and it runs
        // before showData.
        HealthDataManager.saveTestDataListAsync(testDatas, saveType);
        showData(testDatas, errorState);
    }

    @Override
    protected BaseViewHolder<TestData> createViewHolder(int viewType) {
        return new ItemTestData();
    }

    public class ItemTestData extends BaseViewHolder<TestData> {
        @Bind(R.id.item_one)
        TextView one;
        @Bind(R.id.item_two)
        TextView two;
        @Bind(R.id.item_three)
        TextView three;
        @Bind(R.id.item_four)
        TextView four;

        private String todayDate;

        public ItemTestData() {
            // Each holder inflates its own row and forces full-width, wrap-height layout params,
            // which RecyclerView needs because the inflated view has no parent.
            super(View.inflate(TestDataListActivity.this, R.layout.app_item_test_data, null));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            // Today's date is captured once when the holder is created and reused for every later
            // bind of that holder.
            todayDate = DateHelper.getInstance().formatMillis(System.currentTimeMillis(), "yyyy年MM月dd日");
        }

        @Override
        public void bind(TestData data, int position) {
            String day = DateHelper.getInstance().formatMillis(data.collectionTime, "yyyy年MM月dd日");
            // The day header is hidden when this row's day equals the day of the row above it in
            // the list, whatever order the rows are bound in.
            String lastDate = position > 0 ? DateHelper.getInstance().formatMillis(items.get(position - 1).collectionTime, "yyyy年MM月dd日") : null;
            // At position 0 lastDate is null, so the first row always shows its day. For rows at
            // 09:00 and 18:00 on the same day at positions 3 and 4, row 4 hides its day header.
            if (!StringUtils.isEmpty(lastDate) && StringUtils.isEqualNonEmpty(day, lastDate)) {
                one.setVisibility(View.GONE);
            } else {
                one.setVisibility(View.VISIBLE);
            }
            one.setText(day);

            String content = "", hint = TestData.getHint(saveType), hint1 = "", hint2 = "", unit = "";
            String timeHint = DateHelper.getInstance().formatMillis(data.collectionTime, "HH:mm");
            // Gravity is reset on every bind because holders are reused. The blood-pressure branch
            // then overrides it.
            three.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            // Ranges default to RANGE_OK, so the step rows always get the normal style.
            int valueRange = RangeAll.RANGE_OK, secondRange = RangeAll.RANGE_OK, iconId = 0;
            if (saveType == TestData.ST_STEP) {
                // today's entry shows the live values instead of the stored ones
                boolean isToday = StringUtils.isEqualNonEmpty(todayDate, day);
                // Example: a stored record for today holding 2000 steps still shows
                // HealthDataManager's live count, for instance 3500.
                int sportStep = isToday ? HealthDataManager.getTodayValue() : (int) data.value;
                float sportCalorie = isToday ? HealthDataManager.getTodayCalorie() : data.showCalorie();

                hint1 = "消耗";
                content = String.valueOf(sportStep);
                unit = "卡路里";
                // Step rows represent whole days, so the time column is left empty.
                timeHint = "";
                hint2 = String.valueOf(sportCalorie);
            } else if (saveType == TestData.ST_WEIGHT_FAT) {
                content = String.valueOf(data.value);
                hint1 = "体脂";
                hint2 = String.valueOf(data.fat) + "%";
                valueRange = RangeAll.get().checkWeight(data.value);
                secondRange = RangeAll.get().checkFat(data.fat);
            } else if (saveType == TestData.ST_HEART_BLOOD) {
                three.setGravity(Gravity.CENTER_VERTICAL);
                content = String.format("%s/%s", data.systolic, data.diastolic);
                hint2 = String.valueOf(data.heartRate);
                unit = "b/min";
                valueRange = RangeAll.get().checkPressure(data.systolic, data.diastolic);
                secondRange = RangeAll.get().checkHeart(data.heartRate);
                iconId = R.drawable.app_home_heart_rate_smal;
            }

            new SpanTextBuilder(TestDataListActivity.this, content + hint)
                    .applyStyle(content.length(), RangeAll.get().checkStyleList(valueRange, R.style.test_data_list_txt))
                    .applyStyle(hint.length(), R.style.test_data_list_txt_hint)
                    .applyToView(two);

            // Three consecutive spans: the label and unit use the hint style, and the middle value
            // is styled by secondRange. In the heart view hint1 is empty, so the text starts
            // directly with the heart rate.
            new SpanTextBuilder(TestDataListActivity.this, hint1 + hint2 + unit)
                    .applyStyle(hint1.length(), R.style.test_data_list_txt_hint)
                    .applyStyle(hint2.length(), RangeAll.get().checkStyleList(secondRange, R.style.test_data_list_txt))
                    .applyStyle(unit.length(), R.style.test_data_list_txt_hint)
                    .applyToView(three);
            // Setting iconId 0 clears any heart icon left from an earlier bind of a reused holder.
            three.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);

            four.setText(timeHint);

        }
    }

    /**
     * Each of the three save events closes this screen. The event payload is ignored.
     */
    @Subscriber(tag = "event.save.heart.blood")
    public void onSubmitHeartBlood(String event) {
        finish();
    }

    @Subscriber(tag = "event.save.blood.sugar")
    public void onSubmitBooldSugar(String event) {
        finish();
    }

    @Subscriber(tag = "event.save.weight.fat")
    public void onSubmitWeightFat(String event) {
        finish();
    }

    @Override
    public String getPageName() {
        // Returns the runtime class's simple name, which is "TestDataListActivity" for this class.
        return getClass().getSimpleName();
    }
}
