/*
 * Shows a sports chart with week and month tabs and a time label. On initViews the week range is
 * selected when the chart has no data, otherwise the chart only refreshes its time. Each tab click
 * runs updateRangeTabs, which takes the time label text from the chart and colours the chosen tab
 * as selected. Unlike the other data fragments it listens for no counts or events.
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
import com.raltania.client.view.SportsChartView;
import com.raltania.client.view.chart.BaseChartView;

public class DataSportsFragment extends BaseFragment {


    @Bind(R.id.data_show_week)
    CircleTextView showWeek;
    @Bind(R.id.data_show_month)
    CircleTextView showMonth;
    @Bind(R.id.data_show_time)
    TextView showTime;
    @Bind(R.id.data_show)
    SportsChartView dataShow;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.app_fragment_data_sports, null);
    }

    @Override
    public void initViews() {
        // The else branch skips updateRangeTabs, so the tab colours and time label keep whatever
        // they already show.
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
        // The chart supplies the label text for the chosen range.
        showTime.setText(dataShow.showTime(type));

        int colorMain = ContextCompat.getColor(getActivity(), R.color.main_show_color), colorText = Color.parseColor("#333333"), colorBorder = Color.parseColor("#dddddd");
        // One density-scaled pixel truncated to an int, so a density of 1.5 gives a border width
        // of 1.
        float width = 1 * density;
        // For week, showWeek gets colorMain, colorMain, white and showMonth gets white,
        // colorBorder, colorText; an unknown type leaves both tabs unselected.
        showWeek.setData(type == BaseChartView.SHOW_TIME_WEEK ? colorMain : Color.WHITE, type == BaseChartView.SHOW_TIME_WEEK ? colorMain : colorBorder, (int) width, type == BaseChartView.SHOW_TIME_WEEK ? Color.WHITE : colorText);
        showMonth.setData(type == BaseChartView.SHOW_TIME_MONTH ? colorMain : Color.WHITE, type == BaseChartView.SHOW_TIME_MONTH ? colorMain : colorBorder, (int) width, type == BaseChartView.SHOW_TIME_MONTH ? Color.WHITE : colorText);
    }

    @Override
    protected void onStatusRetry(int status) {

    }

    @Override
    public String getTitle() {
        return getClass().getSimpleName();
    }
}
