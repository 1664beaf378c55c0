/*
 * A step-count chart built on BaseChartView: each date it adds becomes one value from
 * HealthDataManager, drawn as a single pink line with a light fill. Only the highest and lowest
 * positive values get a point marker and a text label.
 */
package com.raltania.client.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.raltania.client.utils.HealthDataManager;
import com.raltania.client.view.chart.BaseChartView;

public class SportsChartView extends BaseChartView {
    public SportsChartView(Context context) {
        super(context);
    }

    public SportsChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SportsChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAddTime(long time, String date) {
        putData(time, date, HealthDataManager.getValueByDate(date));
    }

    @Override
    public int dataLineSize() {
        return 1;
    }

    @Override
    public int dataLineColor(int i) {
        return i == 0 ? Color.parseColor("#ff5582") : Color.parseColor("#5aabff");
    }

    @Override
    public int dataLineFillColor(int i) {
        return i == 0 ? Color.parseColor("#22ff5582") : Color.parseColor("#225aabff");
    }

    @Override
    public int yLineSize() {
        return 5;
    }

    @Override
    public String yLineTxt(int i) {
        // Zero gets no text, so the baseline stays unlabeled.
        return i > 0 ? String.valueOf(i) : "";
    }

    @Override
    public int yLineMaxShow() {
        // Below 2000 the top is 2000; 2000-4999 gives 5000; 5000-9999 gives 10000; above that max
        // + 100, e.g. 12000 gives 12100.
        return maxData >= 2000 ? maxData < 5000 ? 5000 : maxData < 10000 ? 10000 : maxData + 100 : 2000;
    }

    @Override
    public float dataPointY(int i, int j) {
        return mathDataY(getData(i));
    }

    @Override
    public int dataPointWidth(int i, int j) {
        int data = getData(i);
        // Width 0 hides every point except the positive minimum and maximum.
        return data > 0 && (data == minData || data == maxData) ? super.dataPointWidth(i, j) : 0;
    }

    @Override
    public int dataPointColor(int i, int j) {
        return Color.parseColor("#11ff5582");
    }

    @Override
    public String dataPointTxt(int i, int j, float posY) {
        int data = getData(i);
        // The maximum is checked first, so when all values are equal the label reads "最高".
        return data == maxData && data > 0 ? String.format("最高%s步", data) : data == minData && data > 0 ? String.format("最低%s步", data) : "";
    }
}
