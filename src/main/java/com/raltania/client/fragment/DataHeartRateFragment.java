/*
 * Shows a heart-rate chart with week and month tabs, a time label and three count labels.
 * initViews registers the fragment as the chart's count listener, then either selects the week
 * range or refreshes the chart's time. Tab clicks go through updateRangeTabs, which fills the time
 * label from the chart and recolours both tabs. The chart reports counts back through
 * onCountChecked, and a tagged event-bus message resets the view to the week range.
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
import com.raltania.client.view.ColorCircleTxt;
import com.raltania.client.view.HeartRateChartView;
import com.raltania.client.view.chart.BaseChartView;

import org.simple.eventbus.Subscriber;

public class DataHeartRateFragment extends BaseFragment implements BaseChartView.OnCheckCountListener {


    @Bind(R.id.data_show_week)
    CircleTextView showWeek;
    @Bind(R.id.data_show_month)
    CircleTextView showMonth;
    @Bind(R.id.data_show_time)
    TextView showTime;
    @Bind(R.id.data_status_one)
    ColorCircleTxt statusOne;
    @Bind(R.id.data_status_two)
    ColorCircleTxt statusTwo;
    @Bind(R.id.data_status_three)
    ColorCircleTxt statusThree;
    @Bind(R.id.data_show)
    HeartRateChartView dataShow;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means the layout root's own layout attributes are not resolved against
        // container.
        return View.inflate(getActivity(), R.layout.app_fragment_data_heart_rate, null);
    }

    @Override
    public void initViews() {
        // Lets the chart push its low, high and normal counts into the status labels through
        // onCountChecked.
        dataShow.setOnCheckCountListener(this);
        // With no chart data the week range is selected, which also sets the tabs and time label;
        // with data only refreshTime runs and the tab colours are left as they are.
        if (!dataShow.hasData()) data_show_week();
        else dataShow.refreshTime();
    }

    @OnClick(R.id.data_show_week)
    void data_show_week() {
        updateRangeTabs(BaseChartView.SHOW_TIME_WEEK);
    }

    @OnClick(R.id.data_show_month)
    void data_show_month() {
        updateRangeTabs(BaseChartView.SHOW_TIME_MONTH);
    }

    // type: 1 = week, 2 = month
    private void updateRangeTabs(int type) {
        showTime.setText(dataShow.showTime(type));

        int colorMain = ContextCompat.getColor(getActivity(), R.color.main_show_color), colorText = Color.parseColor("#333333"), colorBorder = Color.parseColor("#dddddd");
        // The tab border is one density-scaled pixel cut down to an int, so a density of 2.75
        // gives a width of 2.
        float width = 1 * density;
        // The tab matching type gets colorMain, colorMain, white and the other tab gets white,
        // colorBorder, colorText; a type that is neither week nor month leaves both tabs in the
        // unselected colours.
        showWeek.setData(type == BaseChartView.SHOW_TIME_WEEK ? colorMain : Color.WHITE, type == BaseChartView.SHOW_TIME_WEEK ? colorMain : colorBorder, (int) width, type == BaseChartView.SHOW_TIME_WEEK ? Color.WHITE : colorText);
        showMonth.setData(type == BaseChartView.SHOW_TIME_MONTH ? colorMain : Color.WHITE, type == BaseChartView.SHOW_TIME_MONTH ? colorMain : colorBorder, (int) width, type == BaseChartView.SHOW_TIME_MONTH ? Color.WHITE : colorText);
    }

    @Override
    protected void onStatusRetry(int status) {

    }

    @Override
    public void onCountChecked(int lowCount, int highCount, int normalCount) {
        // The labels run normal, high, low, not in parameter order; %s takes the count, so a
        // normalCount of 5 ends the first label with 5.
        statusOne.setText(String.format("心率正常%s", normalCount));
        statusTwo.setText(String.format("心率偏高%s", highCount));
        statusThree.setText(String.format("心率偏低%s", lowCount));
    }

    /**
     * Runs when an event with this tag is posted; result is not read, and the null check skips the
     * reset once unbind has cleared the views.
     */
    @Subscriber(tag = "event.save.heart.blood")
    public void onSubmitHeartBlood(String result) {
        if (dataShow != null)
            data_show_week();
    }

    @Override
    public String getTitle() {
        return getClass().getSimpleName();
    }
}
