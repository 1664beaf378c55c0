/*
 * Draws a single-line blood sugar trend chart on BaseChartView. showDataType records which reading
 * period to chart and then runs the base showTime. showTime calls onAddTime once per day slot,
 * which stores that day's value scaled by ten and tallies its range check. Drawing reads the
 * values back by position, and only the minimum and maximum positive points get a marker and a
 * label.
 */
package com.raltania.client.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.raltania.client.module.RangeAll;
import com.raltania.client.utils.HealthDataManager;
import com.raltania.client.view.chart.BaseChartView;

///////////////////////////////////////////////////////////////////////////
// 血糖趋势图
///////////////////////////////////////////////////////////////////////////
public class BloodSugarChartView extends BaseChartView {

    /**
     * The period type passed to HealthDataManager and RangeAll. It must be set through
     * showDataType before showTime runs, or onAddTime reads type 0.
     */
    private int dataType;

    public BloodSugarChartView(Context context) {
        super(context);
    }

    public BloodSugarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BloodSugarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String showDataType(int dataType,int timeType){
        this.dataType = dataType;
        return showTime(timeType);
    }

    @Override
    public void onAddTime(long time, String timeStr) {

        float sugarValue = HealthDataManager.getValueByPeriod(dataType,timeStr);

        // Values are stored ×10 as ints so one decimal survives the cast. For example, 6.45
        // becomes 64 after truncation.
        putData(time,timeStr, (int) (sugarValue *10));

        checkCount(RangeAll.get().checkBloodSugar(sugarValue,dataType));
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
        // Dividing by 10 undoes the storage scaling, so a label position of 55 prints as 5.5.
        return position>0 ? String.format("%s", position / 10f) : "";
    }

    @Override
    public int yLineMaxShow() {
        // The axis top snaps to 330, 400 or 500, and above that adds 100. For example, maxData 350
        // gives 400, and 520 gives 620.
        if ( maxData<330){
            return 330;
        }else if (maxData<400){
            return 400;
        }else if (maxData<500){
            return 500;
        }
        return maxData+100;
    }

    @Override
    public float dataPointY(int position, int line) {
        return mathDataY(getData(position));
    }

    @Override
    public int dataPointWidth(int position, int line) {
        int data = getData(position);
        // Days with no value (0) never get a marker, even when 0 is the minimum.
        return data>0&&(data==minData||data==maxData)?super.dataPointWidth(position, line):0;
    }

    @Override
    public int dataPointColor(int position,int line) {
        return Color.parseColor("#11ff5582");
    }

    @Override
    public String dataPointTxt(int position, int line, float pointY) {
        int data = getData(position);
        // The maximum is tested first, so when all days hold the same value every point is
        // labelled 最高.
        return data==maxData&&data>0 ?
                String.format("最高%s",data / 10f) :
                data==minData&&data>0?
                        String.format("最低%s",data / 10f):"";
    }
}
