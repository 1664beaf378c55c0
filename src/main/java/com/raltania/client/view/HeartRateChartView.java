/*
 * Charts heart rate as one data line on top of BaseChartView. For each time point it reads the
 * rate for that date, stores it, and passes the result of the range check to checkCount. The y
 * axis has five lines labelled in b/min, and its top is 160 or the maximum plus 30. Only points
 * equal to the minimum or maximum get a marker and a label.
 */
package com.raltania.client.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.raltania.client.module.RangeAll;
import com.raltania.client.utils.HealthDataManager;
import com.raltania.client.view.chart.BaseChartView;

/**
 * 心跳曲线图
 */
public class HeartRateChartView extends BaseChartView {

    public HeartRateChartView(Context context) {
        super(context);
    }

    public HeartRateChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartRateChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAddTime(long time, String date) {
        int rate = HealthDataManager.getHeartRateValue(date);
        putData(time, date, rate);
        checkCount(RangeAll.get().checkHeart(rate));
    }

    @Override
    public int dataLineSize() {
        return 1;
    }

    @Override
    public int dataLineColor(int x) {
        // The index picks the line; with one line, only the pink colour is used.
        return x == 0 ? Color.parseColor("#ff5582") : Color.parseColor("#5aabff");
    }

    @Override
    public int dataLineFillColor(int x) {
        return x == 0 ? Color.parseColor("#22ff5582") : Color.parseColor("#225aabff");
    }

    @Override
    public int yLineSize() {
        return 5;
    }

    @Override
    public String yLineTxt(int n) {
        // The zero line gets an empty label.
        return n > 0 ? String.format("%sb/min", n) : "";
    }

    @Override
    public int yLineMaxShow() {
        // For example, a maximum of 170 gives an axis top of 200, while any maximum of 160 or
        // below keeps the top at 160.
        return maxData > 160 ? maxData + 30 : 160;
    }

    @Override
    public float dataPointY(int x, int lineIndex) {
        return mathDataY(getData(x));
    }

    @Override
    public int dataPointWidth(int x, int lineIndex) {
        int data = getData(x);
        // A width of zero hides the marker, so only positive values equal to the minimum or
        // maximum are drawn.
        return data > 0 && (data == minData || data == maxData) ? super.dataPointWidth(x, lineIndex) : 0;
    }

    @Override
    public int dataPointColor(int x, int lineIndex) {
        return Color.parseColor("#11ff5582");
    }


    @Override
    public String dataPointTxt(int index, int lineIndex, float y) {
        int data = getData(index);
        // The maximum is checked first, so when every value is equal, the point gets the
        // highest-value label.
        if (data == maxData && data > 0) {
            return String.format("最高%sb/min", data);
        } else if (data == minData && data > 0) {
            return String.format("最低%sb/min", data);
        }
        return "";
    }
}
