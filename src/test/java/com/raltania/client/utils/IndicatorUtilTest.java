/*
 * Binds TabIndicatorUtil and PageIndicatorUtil to a three-page ViewPager and checks that they keep
 * up with the pager. With a null control, a page change must not throw. With a control whose page
 * count changes, notifyDataChanged rebuilds the default dots to the new count.
 */
package com.raltania.client.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tab titles and page dots follow a pager, whatever count their control reports. */
@RunWith(RobolectricTestRunner.class)
public class IndicatorUtilTest {

    @Test
    public void pagerMovesWhileNoTabsOrPagesAreReported() {
        Context app = RuntimeEnvironment.getApplication();
        ViewPager tabPager = pager(app);
        // A null control means no tab count is reported.
        new TabIndicatorUtil(app, tabPager, new MagicIndicator(app), null).bind();
        tabPager.setCurrentItem(1); // no tabs reported: nothing to move, and no crash
        ViewPager dotPager = pager(app);
        new PageIndicatorUtil(app, dotPager, new MagicIndicator(app), null).bind();
        // There is no assertion: the test passes as long as neither page change throws.
        dotPager.setCurrentItem(1);
    }

    @Test
    public void defaultDotsFollowTheChangedPageCount() {
        Context app = RuntimeEnvironment.getApplication();
        final int[] pages = {2};
        MagicIndicator indicator = new MagicIndicator(app);
        // createNavigator returns null, so the dots compared below are the util's default.
        PageIndicatorUtil util = new PageIndicatorUtil(app, pager(app), indicator, new PageIndicatorUtil.OnPageIndicatorControl() {
            public int getPageCount() { return pages[0]; }
            public IPagerNavigator createNavigator() { return null; }
            public void onPageChanged(int position) { }
        });
        util.bind();
        // The count goes from 2 to 4 after binding, and the dots follow only once
        // notifyDataChanged runs.
        pages[0] = 4;
        util.notifyDataChanged();
        ScaleCircleNavigator fourDots = new ScaleCircleNavigator(app);
        fourDots.setCircleCount(4);
        // A four-dot ScaleCircleNavigator measured with unspecified specs gives the expected
        // width.
        fourDots.measure(0, 0);
        View dots = indicator.getChildAt(0);
        dots.measure(0, 0);
        assertEquals(fourDots.getMeasuredWidth(), dots.getMeasuredWidth());
    }

    private static ViewPager pager(Context context) {
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            // Three pages, so page 1 exists for setCurrentItem.
            public int getCount() { return 3; }
            public boolean isViewFromObject(View view, Object object) { return view == object; }
        });
        return pager;
    }
}
