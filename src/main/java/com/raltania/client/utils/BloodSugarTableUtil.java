/*
 * Sizes the views of a blood sugar table and builds the day-by-day data that fills it. The
 * constructor derives one cell size from the table width, and the layout methods apply it to the
 * header, day rows and month rows, walking nested groups to reach every TextView. loadData stores
 * the date range and listener in fields, asks the API for readings between the two dates, and
 * hands over to buildTable whether the request succeeds or fails. buildTable runs on a new thread,
 * reads those fields, walks from the start date back to the end date, and reports four collections
 * through OnShowTimeData on that thread.
 */
package com.raltania.client.utils;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.raltania.client.R;
import com.raltania.client.api.ApiCallback;
import com.raltania.client.api.ApiClient;
import com.raltania.client.module.TestData;

import alnolin.lib.onecode.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BloodSugarTableUtil {
    /**
     * Marks the entries of timeList that are month headers rather than days; the rest of such an
     * entry is the month label.
     */
    public static final String MONTH_PREFIX = "month_";
    public static final String EVENT_BLOOD_SUGAR_TABLE_DATA = "event.blood.sugar.table.data";

    /**
     * Receives the table data: list holds each day's millis from the start back to the end,
     * timeList holds the same days as yyyy-MM-dd strings with month headers between them, itemMap
     * maps a day string to its two-line label, and dataMap maps a day string followed by a period
     * digit from 0 to 6 to that reading.
     */
    public interface OnShowTimeData {
        void onDataLoaded(List<Long> list, List<String> timeList, Map<String, String> itemMap, Map<String, TestData> dataMap);
    }

    private Activity activity;
    private Date startDate, endDate;
    private OnShowTimeData listener;

    /**
     * Pixel sizes fixed at construction; padding is one density-independent pixel and also serves
     * as the gap between cells.
     */
    private int cellWidth;
    private int cellHeight;
    private float density;
    private int padding;

    /**
     * A width of zero or less falls back to the screen width. With a width of 1080 and density 3,
     * padding is 3, cellWidth is (1080 - 24) / 8 = 132 and cellHeight is (int) 237.6 = 237, so
     * eight cells and eight gaps fill the width.
     */
    public BloodSugarTableUtil(Activity activity, int width) {
        this.activity = activity;
        int tableWidth = width > 0 ? width : this.activity.getResources().getDisplayMetrics().widthPixels;

        density = this.activity.getResources().getDisplayMetrics().density;
        padding = (int) (1 * density);
        cellWidth = (tableWidth - padding * 8) / 8;
        cellHeight = (int) (cellWidth * 1.8);
    }

    /**
     * A layout without LayoutParams keeps its own size but still has its header cells sized.
     */
    public void layoutTable(LinearLayout layout) {
        if (layout != null) {
            layout.setPadding(padding, padding, padding, padding);
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            if (params != null) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = cellHeight;

                layout.setLayoutParams(params);
            }

            layoutHeadCells(layout);
        }
    }

    /**
     * Heads 3, 4 and 5 span two columns plus the gap between them, 267 pixels with the numbers
     * above, and get a bottom margin. Each TextView's params are cast to
     * LinearLayout.LayoutParams, so every TextView must sit in a LinearLayout.
     */
    private void layoutHeadCells(ViewGroup viewGroup) {
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (viewGroup.getChildAt(i) instanceof TextView) {
                    TextView v = (TextView) viewGroup.getChildAt(i);
                    int id = v.getId();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
                    if (id == R.id.blood_sugar_table_head_3 || id == R.id.blood_sugar_table_head_4 || id == R.id.blood_sugar_table_head_5) {
                        params.width = cellWidth * 2 + padding;
                        params.bottomMargin = padding;
                    } else {
                        params.width = cellWidth;
                    }

                    // Head 1 starts flush at the left edge; every other cell is set off from its
                    // neighbour by one padding.
                    params.leftMargin = id == R.id.blood_sugar_table_head_1 ? 0 : padding;

                    v.setLayoutParams(params);
                } else if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                    layoutHeadCells((ViewGroup) viewGroup.getChildAt(i));
                }
            }
        }
    }

    /**
     * The row must be a LinearLayout, as it is cast to one. Its height is one cell plus the bottom
     * padding, 135 pixels with the numbers above, so each day cell comes out square.
     */
    public void layoutDayRow(View item) {
        if (item != null) {
            item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellWidth + padding));
            item.setPadding(padding, 0, padding, padding);

            layoutItemCells((LinearLayout) item);
        }
    }

    /**
     * Each cell is one column wide and fills the row's height; the other margins are zeroed so
     * that only the left gap separates columns.
     */
    private void layoutItemCells(ViewGroup viewGroup) {
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (viewGroup.getChildAt(i) instanceof TextView) {
                    TextView v = (TextView) viewGroup.getChildAt(i);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
                    params.width = cellWidth;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.topMargin = 0;
                    params.rightMargin = 0;
                    params.bottomMargin = 0;
                    // Item 1 starts flush at the left; every other cell gets one padding of gap.
                    params.leftMargin = v.getId() == R.id.blood_sugar_table_item_1 ? 0 : padding;

                    v.setLayoutParams(params);
                } else if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                    layoutItemCells((ViewGroup) viewGroup.getChildAt(i));
                }
            }
        }
    }

    /**
     * Month header rows are 0.8 of a cell tall, 105 pixels when cellWidth is 132.
     */
    public void layoutMonthRow(View item) {
        if (item != null) {
            item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (cellWidth * 0.8)));
        }
    }

    /**
     * The range runs from now back to the first day of the same month one year earlier, so
     * startDate is the later date and buildTable walks backwards from it.
     */
    public void loadCurrentYear(OnShowTimeData listener) {
        Calendar calendar = Calendar.getInstance();
        Date startDate = calendar.getTime();
        calendar.add(Calendar.YEAR, -1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DATE));
        Date endDate = calendar.getTime();
        calendar.clear();

        loadData(startDate, endDate, listener);
    }

    //开始时间和结束时间加载血糖数据
    public void loadData(final Date startDate, Date endDate, final OnShowTimeData listener) {
        // buildTable reads these fields rather than parameters, so a later call made before its
        // thread runs replaces the range and listener it uses. Null dates skip the request and
        // give empty collections.
        this.listener = listener;
        this.startDate = startDate;
        this.endDate = endDate;

        if (startDate != null && endDate != null) {
            String stime = DateHelper.getInstance().formatDate(startDate, "yyyy-MM-dd");
            String etime = DateHelper.getInstance().formatDate(endDate, "yyyy-MM-dd");

            // The earlier date is passed first, then the later one.
            ApiClient.getInstance().pullTestData(TestData.ST_BLOOD_SUGAR, etime, stime, activity, new ApiCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleList((List<TestData>) result);
                }

                public void handleList(List<TestData> testDataList) {
                    super.onSuccess(testDataList);
                    buildTable(testDataList);
                }

                // Network and business errors still build the table with a null list, so the
                // listener is called whichever way the request ends.
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    buildTable(null);
                }

                @Override
                public void onErrorBusiness() {
                    super.onErrorBusiness();
                    buildTable(null);
                }
            });
        } else {
            buildTable(null);
        }
    }

    //建立血糖表格
    private void buildTable(final List<TestData> testDataList) {
        // The work runs on a new thread and the listener is called on it, so a listener that
        // touches views must post back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //缓存接口返回的血糖数据
                HealthDataManager.saveTestDataList(testDataList, 4);

                // The readings were cached just above and are read back per day and period below,
                // so dataMap comes from the cache even when the request failed.
                List<Long> dateList = new ArrayList<>();
                List<String> timeList = new ArrayList<>();
                Map<String, String> itemMap = new HashMap<>();
                Map<String, TestData> dataMap = new HashMap<>();
                if (startDate != null && endDate != null) {
                    String et = DateHelper.getInstance().formatDate(endDate, "yyyy-MM-dd");
                    Calendar c = Calendar.getInstance();
                    c.setTime(startDate);
                    // The first pass uses startDate itself and each later pass steps back one day.
                    // The loop ends only after adding the day whose string equals the end date's,
                    // so the start must not lie before the end.
                    for (boolean next = true; next; ) {
                        if (dateList.size() > 0) {
                            c.add(Calendar.DATE, -1);
                        }
                        long time = c.getTime().getTime();

                        dateList.add(time);
                        String bt = DateHelper.getInstance().formatMillis(time, "yyyy-MM-dd");
                        timeList.add(bt);
                        String dateStr = DateHelper.getInstance().formatMillis(time, "dd\nMM月");
                        itemMap.put(bt, dateStr);

                        // Seven periods, 0 to 6, are looked up per day; a reading for period 2 is
                        // stored under that day's string followed by "2".
                        for (int i = 0; i <= 6; i++) {
                            TestData testData = HealthDataManager.getTestDataByPeriod(i, bt);
                            if (testData != null) {
                                dataMap.put(bt + i, testData);
                            }
                        }

                        next = !StringUtils.isEqualNonEmpty(bt, et);
                        // After a month's first day, unless it is the last day, a header is
                        // inserted for the month of the time one day (86,400,000 ms) earlier, the
                        // month the following days belong to. timeList thus grows by one extra
                        // entry per month boundary crossed.
                        if (next && StringUtils.startsWithPrefix(dateStr, "01")) {
                            timeList.add(MONTH_PREFIX + DateHelper.getInstance().formatMillis(time - 24 * 3600 * 1000, "yyyy年MM月"));
                        }
                    }
                    c.clear();
                }

                if (listener != null) {
                    listener.onDataLoaded(dateList, timeList, itemMap, dataMap);
                }
            }
        }).start();
    }
}
