/*
 * Draws a single-line body fat trend chart on BaseChartView. onAddTime reads each day's fat
 * percentage, stores it ×10 through putData and tallies its range check. Values are read back by
 * position for drawing. Labels divide by ten and add a percent sign, and only the minimum and
 * maximum positive days get a marker.
 */
package com.raltania.client.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.raltania.client.module.RangeAll;
import com.raltania.client.utils.HealthDataManager;
import com.raltania.client.view.chart.BaseChartView;

///////////////////////////////////////////////////////////////////////////
// 体脂趋势图
///////////////////////////////////////////////////////////////////////////
public class BodyFatChartView extends BaseChartView {

    public BodyFatChartView(Context context) {
        super(context);
    }

    public BodyFatChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BodyFatChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAddTime(long time, String timeStr) {
        float fatValue = HealthDataManager.getFatValue(timeStr);

        // Storing ×10 keeps one decimal as an int. For example, 23.57 becomes 235 after
        // truncation.
        putData(time,timeStr, (int) (fatValue *10));

        // RangeAll classifies the unscaled percentage. checkCount tallies the result for the base
        // chart.
        checkCount(RangeAll.get().checkFat(fatValue));
    }

    @Override
    public int dataLineSize() {
        return 1;
    }

    @Override
    public int dataLineColor(int position) {
        return position==0 ? Color.parseColor("#ff5582") : Color.parseColor("#5aabff");
    }

    @Override
    public int dataLineFillColor(int position) {
        return position==0 ? Color.parseColor("#22ff5582") : Color.parseColor("#225aabff");
    }

    @Override
    public int yLineSize() {
        return 5;
    }

    @Override
    public String yLineTxt(int position) {
        // 235 prints as 23.5%, and position 0 stays blank.
        return position>0 ? String.valueOf(position / 10f)+"%" : "";
    }

    @Override
    public int yLineMaxShow() {
        // The axis top is at least 1000, which is 100.0%. Above that it adds 10 points, so maxData
        // 1050 gives 1150.
        return maxData > 1000?maxData+100:1000;
    }

    @Override
    public float dataPointY(int position, int line) {
        return mathDataY(getData(position));
    }

    @Override
    public int dataPointWidth(int position, int line) {
        int data = getData(position);
        // Days with value 0 never get a marker, even when 0 is the minimum.
        return data>0&&(data==minData||data==maxData)?super.dataPointWidth(position, line):0;
    }

    @Override
    public int dataPointColor(int position,int line) {
        return Color.parseColor("#11ff5582");
    }

    @Override
    public String dataPointTxt(int position, int line, float pointY) {
        int data = getData(position);
        // The maximum is tested first, so if every day holds the same value each label reads 最高.
        return data==maxData&&data>0 ?
                String.format("最高%s",data / 10f)+"%" :
                data==minData&&data>0?
                        String.format("最低%s",data / 10f)+"%":"";
    }
}
