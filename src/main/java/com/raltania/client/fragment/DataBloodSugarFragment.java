/*
 * Shows a blood sugar chart that can be narrowed by reading type as well as by week or month. The
 * week and month buttons keep the type chosen in the selector, and a selector change keeps the
 * chart's current period. Both paths go through showByType, which takes the caption from the chart
 * and restyles the period buttons. Counts come back through onCountChecked, and a save event
 * reloads the week view with the chosen type.
 */
package com.raltania.client.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import alnolin.lib.onecode.base.BaseFragment;
import alnolin.lib.onecode.view.CircleTextView;

import com.raltania.client.R;
import com.raltania.client.view.BloodSugarChartView;
import com.raltania.client.view.ColorCircleTxt;
import com.raltania.client.view.SelectTypeView;
import com.raltania.client.view.chart.BaseChartView;

import org.simple.eventbus.Subscriber;

public class DataBloodSugarFragment extends BaseFragment implements SelectTypeView.OnSelectItem, BaseChartView.OnCheckCountListener {

    @Bind(R.id.data_show_week)
    CircleTextView showWeek;
    @Bind(R.id.data_show_month)
    CircleTextView showMonth;
    @Bind(R.id.data_show_time)
    TextView showTime;
    @Bind(R.id.data_type)
    SelectTypeView dataType;
    @Bind(R.id.data_status_one)
    ColorCircleTxt statusOne;
    @Bind(R.id.data_status_two)
    ColorCircleTxt statusTwo;
    @Bind(R.id.data_status_three)
    ColorCircleTxt statusThree;
    @Bind(R.id.data_show)
    BloodSugarChartView dataShow;

    @Override
    protected void onStatusRetry(int status) {
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.app_fragment_data_blood_sugar, null);
    }

    @Override
    public String getTitle() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void initViews() {
        // Both listeners are set before the first load, so counts from that load and later type
        // picks are delivered.
        dataShow.setOnCheckCountListener(this);
        dataType.setOnSelectItem(this);
        if (!dataShow.hasData()) {
            data_show_week();
        } else {
            // With existing data the selection and button styling stay as they were; only the
            // chart's time is refreshed.
            dataShow.refreshTime();
        }
    }


    @OnClick(R.id.data_show_week)
    void data_show_week() {
        // Reads the selector's current index so that changing the period never resets the chosen
        // reading type.
        this.showByType(dataType.getSelectIndex(), BaseChartView.SHOW_TIME_WEEK);
    }

    @OnClick(R.id.data_show_month)
    void data_show_month() {
        this.showByType(dataType.getSelectIndex(), BaseChartView.SHOW_TIME_MONTH);
    }

    @Override
    public void onSelect(int position) {
        // The period is read back from the chart, so picking a new type while the month view shows
        // stays on month.
        this.showByType(position, dataShow.timeType);
    }

    // timeType: 1 for week, 2 for month
    private void showByType(int type, int timeType) {
        showTime.setText(dataShow.showDataType(type, timeType));
        int selectColor = ContextCompat.getColor(getActivity(), R.color.main_show_color);
        int unselectTextColor = Color.parseColor("#333333");
        int unselectColor = Color.parseColor("#dddddd");
        // The selected button gets a main-color fill and border with white text; the other gets a
        // white fill, a #dddddd border and #333333 text. The stroke is density truncated to an
        // int: 1.5 gives 1, 3.0 gives 3.
        showWeek.setData(timeType == BaseChartView.SHOW_TIME_WEEK ? selectColor : Color.WHITE,
                timeType == BaseChartView.SHOW_TIME_WEEK ? selectColor : unselectColor, (int) (1f * density), timeType == BaseChartView.SHOW_TIME_WEEK ? Color.WHITE : unselectTextColor);
        showMonth.setData(timeType == BaseChartView.SHOW_TIME_MONTH ? selectColor : Color.WHITE,
                timeType == BaseChartView.SHOW_TIME_MONTH ? selectColor : unselectColor, (int) (1f * density), timeType == BaseChartView.SHOW_TIME_MONTH ? Color.WHITE : unselectTextColor);
    }

    @Override
    public void onCountChecked(int lowCount, int highCount, int normalCount) {
        // Counts arrive in the order low, high, normal but fill the labels in the order normal,
        // high, low; each label is a fixed prefix followed by the count.
        statusOne.setText(String.format("血糖正常%s", normalCount));
        statusTwo.setText(String.format("血糖偏高%s", highCount));
        statusThree.setText(String.format("血糖偏低%s", lowCount));
    }

    @Subscriber(tag = "event.save.blood.sugar")
    public void onSubmitBooldSugar(String tag) {
        // After unbind dataShow is null, so a late event is ignored; otherwise it returns to the
        // week view and keeps the selected type.
        if (dataShow != null) {
            data_show_week();
        }
    }
}
