/*
 * Replacement for the MagicIndicator library (net.lucode.hackware.magicindicator), written for
 * this project from what its callers use; not the library's code.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A dot under the current title. While the pager scrolls it stretches towards the next title as
 * two dots (the leading one growing, the trailing one shrinking) joined by curved sides. Page i
 * is drawn in colors[i % colors.length], blended while scrolling.
 */
public class BezierPagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private final Path path = new Path();
    private final List<Rect> titleBounds = new ArrayList<>();
    private int[] colors = new int[0];
    private int position;
    private float positionOffset;

    public BezierPagerIndicator(Context context) {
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
        float fromX = titleBounds.get(current).exactCenterX();
        float toX = titleBounds.get(next).exactCenterX();
        float offset = positionOffset;
        float maxRadius = UIUtil.dip2px(getContext(), 3.5);
        float minRadius = UIUtil.dip2px(getContext(), 2);
        float cy = getHeight() - maxRadius - UIUtil.dip2px(getContext(), 2);
        // The leading dot moves ahead quickly, the trailing one catches up at the end.
        float leadX = fromX + (toX - fromX) * (1 - (1 - offset) * (1 - offset));
        float trailX = fromX + (toX - fromX) * offset * offset;
        float leadRadius = minRadius + (maxRadius - minRadius) * offset;
        float trailRadius = maxRadius - (maxRadius - minRadius) * offset;
        paint.setColor((Integer) evaluator.evaluate(offset, colors[current % colors.length], colors[next % colors.length]));
        canvas.drawCircle(trailX, cy, trailRadius, paint);
        canvas.drawCircle(leadX, cy, leadRadius, paint);
        path.reset();
        float midX = (trailX + leadX) / 2;
        path.moveTo(trailX, cy - trailRadius);
        path.quadTo(midX, cy, leadX, cy - leadRadius);
        path.lineTo(leadX, cy + leadRadius);
        path.quadTo(midX, cy, trailX, cy + trailRadius);
        path.close();
        canvas.drawPath(path, paint);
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
