/*
 * A horizontal ruler in which the tick under the view's centre is the value. Dragging changes
 * scrollPx and, through rounding, the value. Lifting the finger calls onValueSet, which snaps
 * scrollPx back onto that tick. Only the ticks inside the view are drawn, each positioned from
 * scrollPx.
 */
package alnolin.lib.onecode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;

/**
 * 横向刻度尺：中间位置的刻度为当前值，左右拖动选值，松手对齐到最近的刻度
 */
public class RulerHorizontalView extends RulerBaseView {

    /**
     * How far the ruler is scrolled, in pixels from the min tick. The centre of the view shows
     * min + scrollPx / spaceSize.
     */
    private float scrollPx;
    /**
     * The x of the previous touch event, used to work out each move's delta.
     */
    private float lastX;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RulerHorizontalView(Context context) {
        super(context);
        // Centre alignment puts each label under its tick's x.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onValueSet() {
        // For example, value 105, min 100 and spaceSize 20 give scrollPx 100.
        scrollPx = (value - min) * spaceSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content height: a long tick (twice tabSize), a gap and the numbers.
        int height = (int) (tabSize * 2 + tabSize / 2 + paint.getTextSize() * 1.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Once laid out the ruler reports its value, so the holder shows it before any drag.
        notifyScroll();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This guard keeps the divisions below from dividing by zero before setData.
        if (spaceSize <= 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        int top = getPaddingTop();
        // Only the ticks inside the view are drawn.
        int first = Math.max(min, min + (int) Math.floor((scrollPx - centerX) / spaceSize));
        int last = Math.min(max, min + (int) Math.ceil((scrollPx + centerX) / spaceSize));
        for (int tick = first; tick <= last; tick++) {
            // A tick sits at centerX exactly when scrollPx equals (tick - min) * spaceSize.
            float x = centerX + (tick - min) * spaceSize - scrollPx;
            // The modulo uses absolute tick numbers. With space 10 and pointCount 1, the long
            // ticks fall on every whole number.
            boolean isLong = space > 0 && tick % space == 0;
            paint.setColor(tick == value && tabSelectColor != 0 ? tabSelectColor : tabColor);
            paint.setStrokeWidth(isLong ? 2 : 1);
            float length = isLong ? tabSize * 2 : tabSize;
            canvas.drawLine(x, top, x, top + length, paint);
            if (isLong) {
                // The label shows the real value: tick 125 gives "12.5", and tick 120 gives "12.0"
                // from String.valueOf(double).
                String label = pointCount > 0 ? String.valueOf(tick / (double) getScale()) : String.valueOf(tick);
                canvas.drawText(label, x, top + tabSize * 2 + tabSize / 2 + paint.getTextSize(), paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                // The ruler keeps the drag even inside a scrolling parent.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning true on down is what lets the move and up events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging left moves the ruler left, so larger values come to the centre.
                scrollPx += lastX - event.getX();
                lastX = event.getX();
                // The clamp holds scrollPx between the min tick and the max tick's offset.
                scrollPx = Math.max(0, Math.min((max - min) * spaceSize, scrollPx));
                // Rounding picks the nearest tick. For example, scrollPx 110 with spaceSize 20
                // gives 5.5, which rounds to 6.
                int newValue = min + (spaceSize > 0 ? Math.round(scrollPx / spaceSize) : 0);
                // The listener is told only when the tick actually changes, not on every pixel.
                if (newValue != value) {
                    value = newValue;
                    notifyScroll();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snap to the tick that is nearest the centre.
                onValueSet();
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
