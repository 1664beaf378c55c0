/*
 * Draws a light grey full ring and, over it, a main-colour arc whose sweep is percent times 360,
 * starting at the top. The ring is centred in the largest square that fits the view.
 */
package alnolin.lib.onecode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.raltania.client.R;

/**
 * 圆环进度：浅灰的底环上，从顶部顺时针画出主色的进度弧
 */
public class MagicProgressCircle extends View {
    /**
     * Kept in 0..1 by setPercent; 0 by default.
     */
    private float percent;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rectF = new RectF();

    public MagicProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 进度 0-1，超出的按边界处理
     */
    public void setPercent(float percent) {
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is a twelfth of the smaller side wide and sits inside the view.
        float size = Math.min(getWidth(), getHeight());
        float ring = size / 12;
        // The arc rect is inset by half the stroke because the stroke is centred on the path. For
        // example, a 200x100 view gives size 100, ring about 8.33, and left = 50 + 4.17.
        float left = (getWidth() - size) / 2 + ring / 2;
        float top = (getHeight() - size) / 2 + ring / 2;
        rectF.set(left, top, left + size - ring, top + size - ring);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ring);
        // Round caps add half the stroke width past each end of the progress arc.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#eeeeee"));
        canvas.drawArc(rectF, 0, 360, false, paint);
        // At 0 only the grey track is drawn.
        if (percent > 0) {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.main_show_color));
            // -90 degrees is the top, and a positive sweep runs clockwise. A percent of 0.25
            // sweeps 90 degrees.
            canvas.drawArc(rectF, -90, 360 * percent, false, paint);
        }
    }
}
