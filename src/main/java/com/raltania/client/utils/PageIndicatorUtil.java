/*
 * Keeps a MagicIndicator in step with a ViewPager, using a navigator supplied by the control or a
 * default circle navigator. bind installs the navigator and a single page listener that reduces
 * pager positions modulo the control's page count before forwarding them, so a pager with more
 * positions than pages still maps onto the indicator. notifyDataChanged refreshes the navigator
 * after the page count changes.
 */
package com.raltania.client.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

public class PageIndicatorUtil {
    public interface OnPageIndicatorControl {
        int getPageCount();
        IPagerNavigator createNavigator();
        void onPageChanged(int position);
    }

    public Context context;
    public ViewPager viewPager;
    public MagicIndicator magicIndicator;
    /**
     * Read again at each page event, so replacing the control changes the count later events use.
     */
    public OnPageIndicatorControl control;

    private ViewPager.OnPageChangeListener pageChangeListener;
    private IPagerNavigator navigator;

    public PageIndicatorUtil(Context context, ViewPager viewPager, MagicIndicator magicIndicator, OnPageIndicatorControl control) {
        this.context = context;
        this.viewPager = viewPager;
        this.magicIndicator = magicIndicator;
        this.control = control;
    }

    public void notifyDataChanged() {
        // The default circle navigator holds the count given at bind time, so it takes the
        // current one first.
        if (navigator instanceof ScaleCircleNavigator) {
            ((ScaleCircleNavigator) navigator).setCircleCount(this.control != null ? this.control.getPageCount() : 0);
        }
        if (navigator != null) {
            navigator.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing unless both views are set. getPageChangeListener returns the same object every
     * time, so removing it before adding means calling bind again never registers it twice.
     */
    public void bind() {
        if (viewPager != null && magicIndicator != null) {
            navigator = this.control != null ? this.control.createNavigator() : null;
            // Without a navigator from the control, a circle navigator is built with the current
            // page count and fixed colours.
            if (navigator == null) {
                ScaleCircleNavigator scaleCircleNavigator = new ScaleCircleNavigator(context);
                scaleCircleNavigator.setCircleCount(this.control != null ? this.control.getPageCount() : 0);
                scaleCircleNavigator.setNormalCircleColor(Color.parseColor("#99aaaaaa"));
                scaleCircleNavigator.setSelectedCircleColor(Color.parseColor("#ff5582"));
                navigator = scaleCircleNavigator;
            }
            magicIndicator.setNavigator(navigator);
            viewPager.removeOnPageChangeListener(getPageChangeListener());
            viewPager.addOnPageChangeListener(getPageChangeListener());
        }
    }

    /**
     * Created once and reused, which the remove-then-add in bind relies on.
     */
    public ViewPager.OnPageChangeListener getPageChangeListener() {
        if (pageChangeListener == null) {
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // With no pages nothing is passed on, as modulo by zero would throw
                    // ArithmeticException. With 3 pages, position 7 maps to 1.
                    int pageCount = control != null ? control.getPageCount() : 0;
                    if (magicIndicator != null && pageCount > 0) {
                        magicIndicator.onPageScrolled(position % pageCount, positionOffset, positionOffsetPixels);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    // The indicator and the control both get the reduced position; with 4 pages,
                    // position 9 is reported as 1, and with no pages nothing is passed on.
                    int pageCount = control != null ? control.getPageCount() : 0;
                    if (magicIndicator != null && pageCount > 0) {
                        magicIndicator.onPageSelected(position % pageCount);
                        if (control != null) {
                            control.onPageChanged(position % pageCount);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (magicIndicator != null) {
                        magicIndicator.onPageScrollStateChanged(state);
                    }
                }
            };
        }
        return pageChangeListener;
    }
}
