/*
 * A home-screen card carousel: a ViewPager of action cards with a circle page indicator pinned to
 * the bottom centre. setData stores a non-empty list in shared preferences, or else falls back to
 * the last stored list, then installs a fresh adapter. Each page is built from a CommAction whose
 * type chooses which parts of the card layout show. Taps on a page pass that page's CommAction to
 * the registered listener. The adapter and the indicator's page count both read the shared
 * dataList field.
 */
package com.raltania.client.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import alnolin.lib.onecode.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.raltania.client.App;
import com.raltania.client.R;
import com.raltania.client.module.CommAction;
import com.raltania.client.utils.PageIndicatorUtil;
import com.raltania.client.utils.SpanTextBuilder;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

/**
 * 主页的操作卡片轮播视图
 */
public class HomeActionView extends RelativeLayout {

    /**
     * Backing list for both the adapter and the indicator; after setData it is never null, though
     * it may be empty.
     */
    private List<CommAction> dataList;
    private ViewPager pager;
    private MagicIndicator pageIndicaor;
    private float dp;
    private Handler autoHandler = new Handler();
    private Runnable runnable;
    private long time;
    /**
     * Reflects only the list passed to the last setData call, not cached data, so it stays false
     * even when cached cards are on screen.
     */
    private boolean isHasData;
    private PageIndicatorUtil indicatorUtil;

    public boolean hasData() {
        return isHasData;
    }

    /**
     * Receives the CommAction of the page that was tapped.
     */
    public interface OnHomeActionViewListener {
        void onActionClick(CommAction action);
    }

    private OnHomeActionViewListener actionViewListener;

    public void setOnHomeActionViewListener(OnHomeActionViewListener listener) {
        actionViewListener = listener;
    }

    public HomeActionView(Context context) {
        super(context);
        init();
    }

    public HomeActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Built in code rather than inflated, so all three constructors share it; the pager fills the
     * view and the indicator sits on top of it at the bottom centre.
     */
    private void init() {
        removeAllViews();
        setPadding(0, 0, 0, 0);
        dp = getResources().getDisplayMetrics().density;
        pager = new ViewPager(getContext());
        pager.setBackgroundColor(Color.TRANSPARENT);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pageIndicaor = new MagicIndicator(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        // Converts 4dp to pixels and truncates, e.g. 8px on a density-2.0 screen.
        int marg = (int) (4 * dp);
        params.setMargins(marg, marg, marg, marg);
        addView(pageIndicaor, params);
        // Runs the cache fallback right away, so a new view can show the last saved cards before
        // any data arrives.
        setData(null);
    }

    /**
     * Passes a 5000 value as the timer argument.
     */
    public void setData(List<CommAction> datas) {
        setData(datas, 5000);
    }


    public void setData(List<CommAction> datas, long timer) {
        this.time = timer;
        this.dataList = datas;
        // A null list and an empty list both count as no data.
        isHasData = dataList != null && dataList.size() > 0;
        if (!isHasData) {
            // 没有新数据时使用缓存的数据
            String json = App.getInstance().getPreferences().getString("home_action_view", "");
            if (StringUtils.isNotEmpty(json)) {
                try {
                    // If parsing throws, dataList keeps the passed value (null or empty), and the
                    // null case is then replaced below.
                    dataList = JSON.parseArray(json, CommAction.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
        } else {
            // Only non-empty lists are written, so an empty update never wipes the stored cards.
            App.getInstance().getPreferences().edit().putString("home_action_view", JSON.toJSONString(this.dataList)).apply();
        }
        // A new adapter is set on every call instead of notifying the old one, so all pages are
        // rebuilt from the current dataList.
        pager.setAdapter(new ActionPagerAdapter());
        pager.setVisibility(dataList.size() > 0 ? VISIBLE : GONE);
        // A single card gets no indicator; e.g. three cached cards show both the pager and three
        // dots, while one card hides the dots.
        pageIndicaor.setVisibility(dataList.size() > 1 ? VISIBLE : GONE);
        // Created only once, so later calls reuse the same helper and listener, and bind runs
        // after the new adapter is in place.
        if (indicatorUtil == null) {
            indicatorUtil = new PageIndicatorUtil(getContext(), pager, pageIndicaor, indicatorListener);
        }
        indicatorUtil.bind();
    }

    /**
     * Supplies the page count and the circle navigator to PageIndicatorUtil; its sizes are dp
     * values truncated to pixels, e.g. on density 3.0 radius 6px, spacing 9px and stroke 1px (1.5
     * truncated).
     */
    private PageIndicatorUtil.OnPageIndicatorControl indicatorListener = new PageIndicatorUtil.OnPageIndicatorControl() {
        @Override
        public int getPageCount() {
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public IPagerNavigator createNavigator() {
            CircleNavigator navigator = new CircleNavigator(getContext());
            navigator.setCircleColor(Color.parseColor("#ff5582"));
            navigator.setCircleSpacing((int) (3 * dp));
            navigator.setStrokeWidth((int) (0.5 * dp));
            navigator.setRadius((int) (2 * dp));
            navigator.setFollowTouch(false);
            // The circle count is taken from dataList when the navigator is built, so it matches
            // the pages of the current adapter.
            navigator.setCircleCount(getPageCount());
            return navigator;
        }

        @Override
        public void onPageChanged(int pos) {
        }
    };


    /**
     * Creates one inflated card view per entry in dataList and uses that view itself as the page
     * key.
     */
    private class ActionPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view it added, so identity comparison matches a page to
            // its view.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only a View is removed from a non-null container; anything else is ignored.
            if (object == null || !(object instanceof View)) {
                return;
            }
            if (container == null) {
                return;
            }
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with no parent, so the root's XML layout params are not applied;
            // MATCH_PARENT params are given when the view is added below.
            View view = View.inflate(getContext(), R.layout.app_item_home_action, null);
            CommAction action = dataList.get(position);
            TextView txt = (TextView) view.findViewById(R.id.ha_it_txt);
            ImageView icon = (ImageView) view.findViewById(R.id.ha_it_icon);
            TextView tagTxt = (TextView) view.findViewById(R.id.ha_tag_txt);
            TextView tagContent = (TextView) view.findViewById(R.id.ha_tag_content);
            ImageView tagImg = (ImageView) view.findViewById(R.id.ha_tag_img);
            TextView content = (TextView) view.findViewById(R.id.ha_content);
            View line = view.findViewById(R.id.ha_line);
            View it_txt = view.findViewById(R.id.ha_icon_txt);
            // Every type starts from the full layout and hides the parts it does not use; only
            // some branches set text or images.
            switch (action.type) {
                case CommAction.TYPE_INFORMATION:
                    tagTxt.setText("健康资讯");
                    tagContent.setText(action.title);
                    it_txt.setVisibility(GONE);
                    tagImg.setVisibility(GONE);
                    content.setVisibility(GONE);
                    break;
                case CommAction.TYPE_INFORMATION_REPORT:
                    // A null title becomes "" so the concatenation and the length below never see
                    // null.
                    String title = StringUtils.isNotEmpty(action.title) ? action.title : "";
                    // The two lengths, the title's and the 7-character suffix's, together cover
                    // the whole text, e.g. title "ABC" gives 3 + 7 = 10 characters.
                    SpanTextBuilder builder = new SpanTextBuilder(getContext(), title + "\n快速查看>>").applyStyle(title.length(), R.style.home_menu_data)
                            .applyStyle("\n快速查看>>".length(), R.style.home_menu_data_hint);
                    builder.applyToView(content);
                    it_txt.setVisibility(GONE);
                    line.setVisibility(GONE);
                    tagImg.setVisibility(GONE);
                    tagTxt.setVisibility(GONE);
                    tagContent.setVisibility(GONE);
                    break;
                // All six trend types share one card with the same text and image, whatever the
                // title.
                case CommAction.TYPE_TREND_STEP:
                case CommAction.TYPE_TREND_BLOOD_SUGAR:
                case CommAction.TYPE_TREND_BLOOD_PRESSURE:
                case CommAction.TYPE_TREND_HEART_RATE:
                case CommAction.TYPE_TREND_BODY_WEIGHT:
                case CommAction.TYPE_TREND_BODY_FAT:
                    tagTxt.setText("快速查看\n身体趋势");
                    tagImg.setImageResource(R.drawable.app_home_action_data);
                    it_txt.setVisibility(GONE);
                    content.setVisibility(GONE);
                    tagContent.setVisibility(GONE);
                    break;
                case CommAction.TYPE_MEASURE_BLOOD_SUGAR:
                    txt.setText("血糖");
                    tagContent.setText(action.title);
                    icon.setImageResource(R.drawable.app_home_blood_sugar_smal);
                    tagImg.setVisibility(GONE);
                    tagTxt.setVisibility(GONE);
                    content.setVisibility(GONE);
                    break;
                case CommAction.TYPE_MEASURE_BLOOD_PRESSURE:
                    txt.setText("血压");
                    tagContent.setText(action.title);
                    icon.setImageResource(R.drawable.app_home_blood_pressure_small);
                    tagImg.setVisibility(GONE);
                    tagTxt.setVisibility(GONE);
                    content.setVisibility(GONE);
                    break;
                case CommAction.TYPE_MEASURE_BODY_WEIGHT:
                    txt.setText("体重");
                    tagContent.setText(action.title);
                    icon.setImageResource(R.drawable.app_home_weight_smal);
                    tagImg.setVisibility(GONE);
                    tagTxt.setVisibility(GONE);
                    content.setVisibility(GONE);
                    break;
                // An unknown type still adds an invisible page, so page positions stay aligned
                // with dataList and the indicator count.
                default:
                    view.setVisibility(INVISIBLE);
                    break;
            }
            // The action travels on the view's tag, so the click handler reads it back from the
            // tapped view.
            view.setTag(action);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps on views without a CommAction tag, and does nothing if no
                    // listener has been set.
                    if (v == null || v.getTag() == null || !(v.getTag() instanceof CommAction)) {
                        return;
                    }
                    CommAction action = (CommAction) v.getTag();
                    if (actionViewListener != null) {
                        actionViewListener.onActionClick(action);
                    }
                }
            });
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }
    }
}
