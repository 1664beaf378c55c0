/*
 * Replacement for the MagicIndicator library (net.lucode.hackware.magicindicator), written for
 * this project from what its callers use; not the library's code.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3dp line along the bottom of the current title that slides and stretches to the next title
 * while the pager scrolls. Page i is drawn in colors[i % colors.length], blended while scrolling.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private final List<Rect> titleBounds = new ArrayList<>();
    private int[] colors = new int[0];
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setColors(int... colors) {
        this.colors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titleBounds.isEmpty() || colors.length == 0) {
            return;
        }
        int current = Math.min(position, titleBounds.size() - 1);
        int next = Math.min(current + 1, titleBounds.size() - 1);
        Rect from = titleBounds.get(current);
        Rect to = titleBounds.get(next);
        float left = from.left + (to.left - from.left) * positionOffset;
        float right = from.right + (to.right - from.right) * positionOffset;
        paint.setColor((Integer) evaluator.evaluate(positionOffset, colors[current % colors.length], colors[next % colors.length]));
        float lineHeight = UIUtil.dip2px(getContext(), 3);
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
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

    /**
     * setTitleBounds takes plain title rectangles, while the library's indicators receive
     * PositionData objects through onPositionDataProvide instead.
     */
    @Override
    public void setTitleBounds(List<Rect> titleBounds) {
        this.titleBounds.clear();
        this.titleBounds.addAll(titleBounds);
        invalidate();
    }
}
