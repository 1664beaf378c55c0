/*
 * Shows blood sugar records as a scrolling table: a fixed header row added above the list, and a
 * RecyclerView whose rows come from three collections filled by
 * BloodSugarTableUtil.loadCurrentYear. timeList gives the row order and the keys. An entry
 * starting with MONTH_PREFIX becomes a month row; any other entry is looked up in itemMap for its
 * date text and in dataMap, with a period number appended, for each cell's reading. tableUtil lays
 * out the header, month rows and day rows alike so their columns line up.
 */
package com.raltania.client.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import alnolin.lib.onecode.base.BaseActivity;
import alnolin.lib.onecode.utils.LayoutManagerFactory;
import alnolin.lib.onecode.utils.StringUtils;
import alnolin.lib.onecode.utils.UiUtils;
import alnolin.lib.onecode.view.TitleView;

import com.raltania.client.R;
import com.raltania.client.module.RangeAll;
import com.raltania.client.module.TestData;
import com.raltania.client.utils.BloodSugarTableUtil;
import com.raltania.client.utils.SpanTextBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Blood sugar records of the last year as a table: one row per day, newest first, with a cell per
 * meal period (0 to 6) and a month row between months. Low and high values are coloured.
 */
public class BloodSugarTableActivity extends BaseActivity {
    /**
     * The seven period cells of a day row, in period order.
     */
    private static final int[] PERIOD_CELLS = {R.id.blood_sugar_table_item_2, R.id.blood_sugar_table_item_3_1,
            R.id.blood_sugar_table_item_3_2, R.id.blood_sugar_table_item_4_1, R.id.blood_sugar_table_item_4_2,
            R.id.blood_sugar_table_item_5_1, R.id.blood_sugar_table_item_5_2};

    private BloodSugarTableUtil tableUtil;
    /**
     * Replaced whole by the loaded list rather than filled in place; it stays empty until then, so
     * getItemCount is 0 before the load.
     */
    private List<String> timeList = new ArrayList<>();
    private Map<String, String> itemMap = new HashMap<>();
    /**
     * Keyed by a timeList entry followed by the period number, so for entry "t" the fourth cell
     * reads key "t3".
     */
    private Map<String, TestData> dataMap = new HashMap<>();
    private RecyclerView.Adapter adapter;

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onStatusRetry(int status) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_blood_sugar_table);
        ((TitleView) findViewById(R.id.title_view)).setTextIcon("血糖", "返回", "", 0, 0);
        ((TitleView) findViewById(R.id.title_view)).setShow(2, 0);

        tableUtil = new BloodSugarTableUtil(this, 0);
        // Adding at index 0 puts the head before every child the table layout already has, above
        // the list.
        LinearLayout head = (LinearLayout) View.inflate(this, R.layout.app_view_blood_sugar_table_head, null);
        ((LinearLayout) findViewById(R.id.blood_sugar_table)).addView(head, 0,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tableUtil.layoutTable(head);

        RecyclerView list = (RecyclerView) findViewById(R.id.blood_sugar_table_list);
        list.setLayoutManager(LayoutManagerFactory.createLinearLayoutManager(this));
        adapter = new TableAdapter();
        list.setAdapter(adapter);

        // The loading dialog stays up until the callback dismisses it on the UI thread.
        UiUtils.getInstance().showLoading(this, true);
        tableUtil.loadCurrentYear(new BloodSugarTableUtil.OnShowTimeData() {
            @Override
            public void onDataLoaded(List<Long> list, final List<String> times, final Map<String, String> items,
                                     final Map<String, TestData> datas) {
                // Called on the util's worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiUtils.getInstance().dismissLoading();
                        // The fields are assigned on the UI thread just before
                        // notifyDataSetChanged, so the adapter never sees the lists swapped while
                        // it lays out.
                        timeList = times;
                        itemMap = items;
                        dataMap = datas;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private class TableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Type 1 is a month row and 0 a day row; onBindViewHolder calls this again to choose
            // its branch.
            return timeList.get(position).startsWith(BloodSugarTableUtil.MONTH_PREFIX) ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == 1) {
                TextView month = new TextView(BloodSugarTableActivity.this);
                month.setGravity(Gravity.CENTER_VERTICAL);
                month.setPadding((int) (16 * density), 0, 0, 0);
                month.setBackgroundColor(Color.parseColor("#f5f5f5"));
                month.setTextColor(Color.parseColor("#666666"));
                view = month;
                // The month row has no layout file, so it is built in code and then sized by the
                // util like the other rows.
                tableUtil.layoutMonthRow(view);
            } else {
                view = View.inflate(BloodSugarTableActivity.this, R.layout.app_view_blood_sugar_table_item, null);
                tableUtil.layoutDayRow(view);
            }
            // ViewHolder is abstract, so an empty anonymous subclass wraps the view; the cells are
            // looked up with findViewById on each bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            String time = timeList.get(position);
            if (getItemViewType(position) == 1) {
                ((TextView) holder.itemView).setText(time.substring(BloodSugarTableUtil.MONTH_PREFIX.length()));
                return;
            }
            // The date cell reads "dd\nMM月": the day and the month get their own styles.
            String date = itemMap.get(time);
            TextView dateCell = (TextView) holder.itemView.findViewById(R.id.blood_sugar_table_item_1);
            if (StringUtils.isNotEmpty(date)) {
                new SpanTextBuilder(BloodSugarTableActivity.this, date)
                        .applyStyle(2, R.style.table_time_day)
                        .applyStyle(date.length() - 2, R.style.table_time_month)
                        .applyToView(dateCell);
            } else {
                // Rows are reused, so a day with no date text is cleared rather than keeping the
                // text of the last bound day.
                dateCell.setText("");
            }
            for (int period = 0; period < PERIOD_CELLS.length; period++) {
                TextView cell = (TextView) holder.itemView.findViewById(PERIOD_CELLS[period]);
                TestData data = dataMap.get(time + period);
                // Low and high values are coloured by the user's ranges.
                cell.setText(data != null ? String.valueOf(data.value) : "");
                cell.setTextColor(Color.parseColor(data != null ? RangeAll.get().checkColorLowHigh(
                        RangeAll.get().checkBloodSugar(data.value, period), "#333333") : "#333333"));
            }
        }

        @Override
        public int getItemCount() {
            return timeList.size();
        }
    }
}
