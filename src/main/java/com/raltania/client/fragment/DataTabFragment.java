/*
 * Hosts six data pages (sports, weight, body fat, blood pressure, heart rate, blood sugar) in a
 * pager set up by CommPageTabFragment, which fills it through getTabCount, createPage and
 * getTitle. Each page fragment is created the first time its index is asked for and then kept in a
 * field, so later createPage calls for that index return the same instance. Swiping between pages
 * is turned off once the base class has built its views, and selectTab is used to change pages
 * instead. Every tab reports a badge count of zero.
 */
package com.raltania.client.fragment;

import android.support.v4.app.Fragment;

/**
 * @Description 数据列表
 */
public class DataTabFragment extends CommPageTabFragment {
    /**
     * One cached page per index 0 to 5; each stays null until createPage first asks for its index.
     */
    private DataSportsFragment sportsFragment;
    private DataWeightFragment weightFragment;
    private DataBodyFatFragment bodyFatFragment;
    private DataBloodPressureFragment bloodPressureFragment;
    private DataHeartRateFragment heartRateFragment;
    private DataBloodSugarFragment bloodSugarFragment;

    @Override
    public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicatorProvider() {
        return null;
    }

    @Override
    public void initViews() {
        // The base class builds pagerContent here, so swiping can only be disabled after this
        // call; the null check covers a layout without a pager.
        super.initViews();
        if (pagerContent != null) {
            pagerContent.setNoScroll(true);
        }
    }

    /**
     * Calls before the pager exists and indexes outside 0..getTabCount()-1 are ignored; the page
     * changes without animation.
     */
    public void selectTab(int index) {
        if (pagerContent != null && index >= 0 && index < getTabCount()) {
            pagerContent.setCurrentItem(index, false);
        }
    }

    @Override
    public void onTabClicked(int index) {

    }

    @Override
    public int getTabCount() {
        // Must agree with the branches in createPage and getTitle, which cover indexes 0 to 5 and
        // nothing more.
        return 6;
    }

    @Override
    public Fragment createPage(int index) {
        Fragment f = null;
        if (index == 0) {
            if (sportsFragment == null) {
                sportsFragment = new DataSportsFragment();
            }
            f = sportsFragment;
        } else if (index == 1) {
            if (weightFragment == null) {
                weightFragment = new DataWeightFragment();
            }
            f = weightFragment;
        } else if (index == 2) {
            if (bodyFatFragment == null) {
                bodyFatFragment = new DataBodyFatFragment();
            }
            f = bodyFatFragment;
        } else if (index == 3) {
            if (bloodPressureFragment == null) {
                bloodPressureFragment = new DataBloodPressureFragment();
            }
            f = bloodPressureFragment;
        } else if (index == 4) {
            if (heartRateFragment == null) {
                heartRateFragment = new DataHeartRateFragment();
            }
            f = heartRateFragment;
        } else if (index == 5) {
            if (bloodSugarFragment == null) {
                bloodSugarFragment = new DataBloodSugarFragment();
            }
            f = bloodSugarFragment;
        } else {
            // An index outside 0 to 5 gets a fresh, empty Fragment on every call rather than null,
            // and it is not cached.
            f = new Fragment();
        }
        return f;
    }

    @Override
    public String getTitle(int index) {
        // Any index outside 0 to 5 keeps this empty title.
        String title = "";
        switch (index) {
            case 0:
                title = "运动";
                break;
            case 1:
                title = "体重";
                break;
            case 2:
                title = "脂肪";
                break;
            case 3:
                title = "血压";
                break;
            case 4:
                title = "心率";
                break;
            case 5:
                title = "血糖";
                break;
            default:
                break;
        }
        return title;
    }

    @Override
    public int getBadgeCount(int position) {
        return 0;
    }
}
