package com.raltania.client.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.raltania.client.module.RangeAll;
import com.raltania.client.module.TestData;
import com.raltania.client.utils.HealthDataManager;
import com.raltania.client.view.chart.BaseChartView;

import java.util.HashMap;

///////////////////////////////////////////////////////////////////////////
// 血压趋势图
///////////////////////////////////////////////////////////////////////////
public class BloodPressureChartView extends BaseChartView {

    /**
     * Maps each day string to its reading. It is created lazily in onAddTime, so every drawing
     * callback checks it for null.
     */
    private HashMap<String, TestData> dataHashMap;
    /**
     * Strict > comparisons keep the earliest reading when later days tie the maximum.
     */
    private TestData maxSystolic;
    private TestData maxDiastolic;

    public BloodPressureChartView(Context context) {
        super(context);
    }

    public BloodPressureChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BloodPressureChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAddTime(long time, String timeStr) {
        if (dataHashMap==null) dataHashMap = new HashMap<>();

        TestData data = HealthDataManager.getHeartRateData(timeStr);

        // A day without a reading adds nothing: no map entry, no putData call and no range count.
        if (data!=null){
            if (maxSystolic==null)maxSystolic = data;
            else maxSystolic = data.systolic > maxSystolic.systolic ? data : maxSystolic;

            if (maxDiastolic==null)maxDiastolic = data;
            else maxDiastolic = data.diastolic > maxDiastolic.diastolic ? data : maxDiastolic;

            dataHashMap.put(timeStr,data);
            // The systolic line is the higher one, so it sets the axis top and marks the day.
            putData(time,timeStr,data.systolic);

            // RangeAll classifies the systolic/diastolic pair. checkCount tallies the result for
            // the base chart.
            checkCount(RangeAll.get().checkPressure(data.systolic,data.diastolic));
        }
    }

    @Override
    public int dataLineSize() {
        // Two lines: index 0 is systolic and index 1 is diastolic, matching dataPointY.
        return 2;
    }

    @Override
    public int dataLineColor(int position) {
        return position==0 ? Color.parseColor("#5aabff") : Color.parseColor("#ff8a55");
    }

    @Override
    public int dataLineFillColor(int position) {
        return position==0 ? Color.parseColor("#225aabff") : Color.parseColor("#22ff8a55");
    }

    @Override
    public int yLineSize() {
        return 5;
    }

    @Override
    public String yLineTxt(int position) {
        // Axis labels print the position value itself. Position 0 is left blank so the baseline
        // carries no number.
        return position>0 ? String.valueOf(position) : "";
    }

    @Override
    public int yLineMaxShow() {
        // The axis top is at least 160 and otherwise adds 30 of headroom. For example, maxData 175
        // gives 205, while 150 gives 160.
        return maxData > 160?maxData+30:160;
    }

    @Override
    public float dataPointY(int position, int line) {
        // A day with no reading plots at Y for 0 on both lines.
        TestData data = dataHashMap!=null?dataHashMap.get(getTimeStr(position)):null;
        return line==0?
                mathDataY(data!=null? data.systolic :0)
                :mathDataY(data!=null? data.diastolic :0);
    }

    @Override
    public int dataPointWidth(int position, int line) {
        TestData data = dataHashMap!=null?dataHashMap.get(getTimeStr(position)):null;

        // The test uses both maxima for either line. A day that holds only the top diastolic still
        // gets a point on the systolic line. Any day that equals a maximum also gets a point, not
        // just the first one.
        boolean hasShow =  data!=null&&(
                (maxSystolic!=null&&maxSystolic.systolic==data.systolic)
                        ||(maxDiastolic!=null&&maxDiastolic.diastolic==data.diastolic));

        return hasShow?super.dataPointWidth(position, line):0;
    }

    @Override
    public int dataPointColor(int position,int line) {
        return line==0 ? Color.parseColor("#115aabff") : Color.parseColor("#11ff8a55");
    }

    @Override
    public String dataPointTxt(int position, int line, float pointY) {
        TestData data = dataHashMap!=null?dataHashMap.get(getTimeStr(position)):null;

        return line==0&&data!=null&&maxSystolic!=null&&maxSystolic.systolic==data.systolic ?
                String.format("收缩压%s",data.systolic) :
                line==1&&data!=null&&maxDiastolic!=null&&maxDiastolic.diastolic==data.diastolic ?
                        String.format("舒张压%s",data.diastolic):"";
    }
}
