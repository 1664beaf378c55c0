/*
 * A ViewPager whose swipe paging can be switched off: while noScroll is set it neither intercepts
 * nor consumes touches, so only setCurrentItem changes the page.
 */
package alnolin.lib.onecode.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手势滑动的ViewPager，禁止后只能用setCurrentItem翻页
 */
public class SimlpViewPager extends ViewPager {
    private boolean noScroll;

    public SimlpViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * true 不能滑动
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves the touches to the pages' own views.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false hands the touch back to the parent; the super call is skipped entirely
        // while noScroll is set.
        return !noScroll && super.onTouchEvent(ev);
    }
}
