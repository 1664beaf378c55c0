/*
 * Pager tab title that scales as well as changes color while the pager moves: onEnter grows it
 * from mMinScale up to full size and onLeave shrinks it back, both linearly in the percent the
 * indicator passes in.
 */
package com.raltania.client.utils;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * MagicIndicator
 *
 */

public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    private float mMinScale = 0.8f;

    public ScaleTransitionPagerTitleView(Context context, float minScale) {
        super(context);
        mMinScale = minScale;
    }

    public ScaleTransitionPagerTitleView(Context context) {
        this(context, 0.8f);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);    // 实现颜色渐变
        // For a min scale of 0.8 and enterPercent 0.5 this gives 0.8 + 0.2 × 0.5 = 0.9; at 1.0 the
        // title is full size.
        setScaleX(mMinScale + (1.0f - mMinScale) * enterPercent);
        setScaleY(mMinScale + (1.0f - mMinScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Mirror of onEnter: with min 0.8 and leavePercent 0.5 the scale is 1 + (−0.2) × 0.5 =
        // 0.9, reaching the minimum at 1.0.
        setScaleX(1.0f + (mMinScale - 1.0f) * leavePercent);
        setScaleY(1.0f + (mMinScale - 1.0f) * leavePercent);
    }

    public float getMinScale() {
        return mMinScale;
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }
}
