/*
 * A TextView that paints a capsule or circle behind its text, using a fill and a border taken from
 * layout attributes or from setData. onDraw draws the shape and then lets TextView draw the text
 * over it. A colour of 0 or a border width of 0 turns that layer off.
 */
package alnolin.lib.onecode.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.raltania.client.R;

/**
 * 圆角（两端半圆）背景的文字：填充色、边框色、边框宽度和文字颜色
 */
public class CircleTextView extends TextView {
    private int fillColor; //填充色，0不画
    private int strokeColor; //边框色
    private float strokeWidth; //边框宽度，0不画
    /**
     * The paint is shared by the fill and stroke passes, which is why each pass sets its own
     * style.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rectF = new RectF();

    /**
     * A view built in code starts with zero colours and width, so nothing is drawn behind the text
     * until setData.
     */
    public CircleTextView(Context context) {
        super(context);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only for layouts; code sets the same values through setData.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleTextView);
        fillColor = a.getColor(R.styleable.CircleTextView_ctvFillColor, 0);
        strokeColor = a.getColor(R.styleable.CircleTextView_ctvStrokeColor, 0);
        strokeWidth = a.getDimension(R.styleable.CircleTextView_ctvStrokeWidth, 0);
        a.recycle();
    }

    /**
     * 填充色 边框色 边框宽度 文字颜色
     */
    public void setData(int fillColor, int strokeColor, float strokeWidth, int textColor) {
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        setTextColor(textColor);
        // The colours are only read in onDraw, so a redraw is requested.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner radius is half the shorter side, so a square view is a circle and a wider
        // one a capsule. The border is drawn inside the bounds.
        float half = strokeWidth / 2;
        // For example, a 200x60 view with a stroke of 4 gives a rect of 2..198 by 2..58 and a
        // radius of 28.
        rectF.set(half, half, getWidth() - half, getHeight() - half);
        float radius = Math.min(rectF.width(), rectF.height()) / 2;
        if (fillColor != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            canvas.drawRoundRect(rectF, radius, radius, paint);
        }
        if (strokeWidth > 0 && strokeColor != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.drawRoundRect(rectF, radius, radius, paint);
        }
        // super is called last so the text lands on top of the shape.
        super.onDraw(canvas);
    }
}
