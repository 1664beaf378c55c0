/*
 * Connects a ViewPager to a MagicIndicator tab strip whose titles, badges and tab count come from
 * an OnTabIndicatorControl. bind builds a CommonNavigator around one lazily created adapter and
 * registers one cached page listener that forwards pager movement to the indicator. The adapter's
 * title views switch pages on click, rebuild their badge and report the click back to the control.
 * The static factories build the scaled title, the red count badge and two indicator styles.
 */
package com.raltania.client.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import alnolin.lib.onecode.utils.StringUtils;
import alnolin.lib.onecode.view.CircleTextView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.BezierPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

/**
 * 顶部控件使用管理
 */
public class TabIndicatorUtil {
    public OnTabIndicatorControl control;
    public MagicIndicator indicator;
    public ViewPager viewPager;
    public Context context;

    public TabIndicatorUtil(Context context, ViewPager viewPager, MagicIndicator indicator, OnTabIndicatorControl control) {
        this.context = context;
        this.viewPager = viewPager;
        this.indicator = indicator;
        this.control = control;
    }

    /**
     * Created once in getAdapter and reused, so notifyDataChanged reaches the navigator set up by
     * bind; before the first bind it is null and notifyDataChanged does nothing.
     */
    private CommonNavigatorAdapter adapter;

    private CommonNavigatorAdapter getAdapter() {
        if (adapter == null) {
            adapter = new CommonNavigatorAdapter() {

                @Override
                public int getCount() {
                    // Every adapter call reads the control again, so counts, titles and badges
                    // follow the control's current data after notifyDataChanged.
                    return control != null ? control.getTabCount() : 0;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    // Returning null means the navigator draws no indicator under the titles.
                    return null;
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    BadgePagerTitleView titleView = createTabTitle(context, control != null ? control.getTitle(index) : "", control != null ? control.getBadgeCount(index) : 0);
                    // The tab index is stored as the view's tag so the shared click logic reads it
                    // back instead of relying on the captured index.
                    titleView.setTag(index);
                    titleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int index = StringUtils.parseInt(view.getTag().toString());
                            // The bound is re-checked against the current count because tabs may
                            // have changed since this view was built.
                            if (index >= 0 && index < (control != null ? control.getTabCount() : 0)) {
                                viewPager.setCurrentItem(index);
                                // The badge is rebuilt from the control's current count; a count
                                // of 0 or less yields null from createBadgeView, which is passed
                                // on as the badge view.
                                if (view instanceof BadgePagerTitleView) {
                                    ((BadgePagerTitleView) view).setBadgeView(createBadgeView(TabIndicatorUtil.this.context, control != null ? control.getBadgeCount(index) : 0));
                                }
                                if (control != null) {
                                    control.onTabClicked(index);
                                }
                            }
                        }
                    });
                    return titleView;
                }
            };
        }
        return adapter;
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A new navigator is built on each call, but it reuses the same adapter.
     */
    public void bind() {
        if (viewPager != null && indicator != null) {
            CommonNavigator navigator = new CommonNavigator(context);
            navigator.setAdapter(getAdapter());
            indicator.setNavigator(navigator);
            // The listener is a single cached instance, so removing it first keeps repeated bind
            // calls from registering it twice.
            viewPager.removeOnPageChangeListener(getPageChangeListener());
            viewPager.addOnPageChangeListener(getPageChangeListener());
        }
    }


    private ViewPager.OnPageChangeListener pageChangeListener;

    public ViewPager.OnPageChangeListener getPageChangeListener() {
        if (pageChangeListener == null) {
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    int count = control != null ? control.getTabCount() : 0;
                    // With no tabs there is nothing to move, and the modulo below would divide by
                    // zero.
                    if (indicator != null && count > 0) {
                        // The modulo folds pager positions past the tab count onto tabs; with 3
                        // tabs, position 7 maps to tab 1.
                        indicator.onPageScrolled(position % count, positionOffset, positionOffsetPixels);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    int count = control != null ? control.getTabCount() : 0;
                    if (indicator != null && count > 0) {
                        indicator.onPageSelected(position % count);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Scroll state is forwarded even when there are no tabs, since it needs no
                    // index.
                    if (indicator != null) {
                        indicator.onPageScrollStateChanged(state);
                    }
                }
            };
        }
        return pageChangeListener;
    }

    public interface OnTabIndicatorControl {
        /**
         * 获取标签数量
         * 实际的count数量
         */
        int getTabCount();

        /**
         * 获取标示
         * @param index index
         * @return 标示数量
         */
        int getBadgeCount(int index);

        /**
         * 获取标题
         * @param index index
         * @return Title
         */
        String getTitle(int index);

        /**
         * 获取标示提供者
         * @return IndicatorProvider
         */
        IPagerIndicator getIndicatorProvider();

        /**
         * 点击标签后的特定处理
         *
         * @param position position
         */
        void onTabClicked(int position);
    }


    public static BadgePagerTitleView createTabTitle(Context context, String text, int badgCount) {
        BadgePagerTitleView titleView = new BadgePagerTitleView(context);
        // Unselected titles shrink to 85% and grow to full size when selected.
        SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context, 0.85f);
        simplePagerTitleView.setText(text);
        simplePagerTitleView.setNormalColor(Color.parseColor("#55ffffff"));// 未选中Color
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);//字体sp大小

        simplePagerTitleView.setSelectedColor(Color.WHITE);

        titleView.setInnerPagerTitleView(simplePagerTitleView);

        titleView.setBadgeView(createBadgeView(context, badgCount));
        // The badge sits 5 dp inside the right edge of the title text and level with its top.
        titleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -UIUtil.dip2px(context, 5)));
        titleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
        // Auto-cancel is off, so a badge stays after its tab is selected until the click handler
        // rebuilds it from the control's count.
        titleView.setAutoCancelBadge(false);

        return titleView;
    }

    public static CircleTextView createBadgeView(Context context, int badgCount) {
        CircleTextView badgeView = null;
        // Counts of 0 or below give no badge at all, and callers receive null.
        if (badgCount > 0) {
            badgeView = new CircleTextView(context);
            badgeView.setData(
                    Color.parseColor("#CC0000"),
                    Color.parseColor("#CC0000"),
                    0.0f, Color.WHITE);
            badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            badgeView.setGravity(Gravity.CENTER);
            int padding = UIUtil.dip2px(context, 2);
            // The 14 dp minimum width and height keep a one-digit badge compact, and the 2 dp side
            // padding lets longer counts such as 12 widen it.
            int size = UIUtil.dip2px(context, 14);
            badgeView.setPadding(padding, 0, padding, 0);
            badgeView.setMinHeight(size);
            badgeView.setMinWidth(size);
            badgeView.setText(String.format("%s", badgCount));
        }
        return badgeView;
    }

    /**
     * Builds a bezier indicator in one color; nothing in this class attaches it, since the
     * adapter's getIndicator returns null.
     */
    public static BezierPagerIndicator createBezierIndicator(Context context, int color) {
        BezierPagerIndicator indicator = new BezierPagerIndicator(context);
        indicator.setColors(color);
        return indicator;
    }

    /**
     * Builds a line indicator in one color for callers to use; the adapter here does not attach
     * it.
     */
    public static LinePagerIndicator createLineIndicator(Context context, int color) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setColors(color);
        return indicator;
    }
}
