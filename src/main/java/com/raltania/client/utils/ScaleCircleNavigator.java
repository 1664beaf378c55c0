/*
 * Implements the pager navigator as a single custom view. onMeasure sizes the view to fit
 * circleCount dots at the larger radius with fixed gaps. onDraw places each dot in a fixed slot
 * and blends its colour and radius by a weight taken from the position and offset last passed to
 * onPageScrolled. onPageSelected and onPageScrollStateChanged do nothing, so only scroll callbacks
 * change the drawing.
 */
package com.raltania.client.utils;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * Page dots for PageIndicatorUtil: one filled dot per page in the normal colour, the current page's
 * dot drawn larger in the selected colour. While the pager scrolls, size and colour pass from the
 * current dot to the next.
 */
public class ScaleCircleNavigator extends View implements IPagerNavigator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    /**
     * Set in dp at construction. At density 2 the radii are 6 and 8 px and the spacing is 16 px.
     */
    private final float minRadius;
    private final float maxRadius;
    private final float spacing;
    private int circleCount;
    private int normalCircleColor;
    private int selectedCircleColor;
    private int position;
    private float positionOffset;

    public ScaleCircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        minRadius = 3 * density;
        maxRadius = 4 * density;
        spacing = 8 * density;
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
        requestLayout();
    }

    public void setNormalCircleColor(int normalCircleColor) {
        this.normalCircleColor = normalCircleColor;
        invalidate();
    }

    public void setSelectedCircleColor(int selectedCircleColor) {
        this.selectedCircleColor = selectedCircleColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example at density 2 with 5 dots and no padding: 5*16 + 4*16 gives 144 px wide and 16 px
        // high. Zero dots measure to the padding alone.
        int width = (int) (getPaddingLeft() + getPaddingRight() + circleCount * maxRadius * 2
                + Math.max(0, circleCount - 1) * spacing);
        int height = (int) (getPaddingTop() + getPaddingBottom() + maxRadius * 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        for (int i = 0; i < circleCount; i++) {
            // 1 for the current dot, 0 for the others; shared between current and next while
            // scrolling.
            float weight = 0;
            if (i == position) {
                // Example: position 2 with offset 0.25 gives dot 2 a weight of 0.75 (radius
                // 3.75dp) and dot 3 a weight of 0.25, so dot 2 still looks mostly selected.
                weight = 1 - positionOffset;
            } else if (i == position + 1) {
                weight = positionOffset;
            }
            // ArgbEvaluator works on int colours, so its Object result casts to Integer.
            paint.setColor((Integer) evaluator.evaluate(weight, normalCircleColor, selectedCircleColor));
            // Slots are spaced by maxRadius, so dots grow or shrink in place without moving their
            // neighbours.
            float cx = getPaddingLeft() + maxRadius + i * (maxRadius * 2 + spacing);
            canvas.drawCircle(cx, cy, minRadius + (maxRadius - minRadius) * weight, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }
}
