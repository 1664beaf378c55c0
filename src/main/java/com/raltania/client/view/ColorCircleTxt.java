/*
 * Draws a filled circle at the left edge of a TextView, centred vertically, and pushes the text
 * right by a left padding equal to the diameter plus a gap. The colour, diameter and gap come from
 * styled attributes at construction, and setData can replace them. Each change applies the padding
 * and minimum size again.
 */
package com.raltania.client.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.raltania.client.R;

/**
 * 左侧带颜色圆圈的文字
 */
public class ColorCircleTxt extends TextView {
    private int color; //圆圈颜色
    private int circle;//圆圈大小，直径

    private int circlePading;//圆圈与 文字 间隔
    public ColorCircleTxt(Context context) {
        super(context);
        init(null, 0);
    }

    public ColorCircleTxt(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ColorCircleTxt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * The defaults are 24 px diameter and 10 px gap.
     */
    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ColorCircleTxt, defStyle, 0);
        color = a.getColor(R.styleable.ColorCircleTxt_circleColor, Color.parseColor("#5dabe6"));
        // getDimensionPixelOffset drops any fraction of the attribute's pixel value.
        circle = a.getDimensionPixelOffset(R.styleable.ColorCircleTxt_circleSize,24);
        circlePading = a.getDimensionPixelOffset(R.styleable.ColorCircleTxt_circlePadding,10);
        a.recycle();
        applyCircleSpace();
    }

    private void applyCircleSpace(){
        // Only the left padding is replaced, and the top, right and bottom padding are kept.
        setPadding(circle + circlePading, this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());//重新设置padding
        // The minimum size keeps room for the circle even when the text is empty.
        setMinWidth(circle + circlePading);
        setMinHeight(circle);
    }

    /**
     * 圆圈颜色和显示的文字
     */
    public void setData(int color, String txt){
        float density = getResources().getDisplayMetrics().density;
        // Replaces any attribute sizes with a 12 dp circle and a 5 dp gap, for example 24 px and
        // 10 px at density 2.
        setData(color, (int) (12 * density), (int) (5 * density));
        setText(txt);
    }

    /**
     * 圆圈颜色 大小 间隔
     */
    public void setData(int color, int circle, int circlePading){
        this.color = color;
        this.circle = circle;
        this.circlePading = circlePading;
        invalidate();
        applyCircleSpace();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // y is the top of the circle. For a view 40 px high with a 24 px circle, y = 8, leaving 8
        // px above and below.
        int y = ((getHeight() - circle) / 2);//确保圆圈在中间位置
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        RectF rectF = new RectF(0, y, circle, y + circle);
        // A corner radius of half the size turns the rounded rectangle into a circle. With integer
        // division, an odd size rounds the radius down.
        canvas.drawRoundRect(rectF,circle / 2, circle / 2, paint);
    }
}
