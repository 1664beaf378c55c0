/*
 * A weight chart built on BaseChartView: each date's weight is stored as an integer in tenths,
 * drawn as one pink line, and turned back into kilograms for axis and point labels. Each weight
 * also goes through RangeAll's check, and the result is passed to checkCount.
 */
package com.raltania.client.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.raltania.client.module.RangeAll;
import com.raltania.client.utils.HealthDataManager;
import com.raltania.client.view.chart.BaseChartView;

public class WeightChartView extends BaseChartView {
    public WeightChartView(Context context) {
        super(context);
    }

    public WeightChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeightChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAddTime(long time, String date) {
        float weight = HealthDataManager.getWeightValue(date);
        // Scaled by 10 and truncated, so 65.37 is stored as 653 and keeps one decimal place.
        putData(time, date, (int) (weight * 10));

        // The check uses the unscaled kilogram value, not the stored tenths.
        checkCount(RangeAll.get().checkWeight(weight));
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
        // Axis values are in tenths: 653 is shown as "65.3KG"; zero gets no text.
        return i > 0 ? String.format("%sKG", i / 10f) : "";
    }

    @Override
    public int yLineMaxShow() {
        // In tenths: below 800 (80kg) the top is 800; 800-999 gives 1000; 1000-1499 gives 1500;
        // above that max + 100.
        return maxData >= 800 ? maxData < 1000 ? 1000 : maxData < 1500 ? 1500 : maxData + 100 : 800;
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
        // The maximum is checked first, so when all weights are equal only the "最高" label appears,
        // e.g. "最高65.3KG".
        return data == maxData && data > 0 ? String.format("最高%sKG", data / 10f) : data == minData && data > 0 ? String.format("最低%sKG", data / 10f) : "";
    }
}
