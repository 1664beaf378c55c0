/*
 * A TextView button that draws a rounded rectangle behind its text, using the normal colour or the
 * pressed colour depending on isPressed. The values come from layout attributes or from setFillet
 * and setBgColor, and each press-state change triggers a redraw.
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
 * 圆角按钮：圆角半径，常态和按下时的背景色
 */
public class FilletBtView extends TextView {
    private float fillet; //圆角半径
    private int bgColor; //常态背景色，0不画
    private int bgPressedColor; //按下时背景色
    /**
     * The default fill style is used, so the whole rectangle is painted.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rectF = new RectF();

    /**
     * A view built in code has colour 0, so it draws no background until setBgColor.
     */
    public FilletBtView(Context context) {
        super(context);
    }

    public FilletBtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only for layouts; code sets the same values through setFillet and setBgColor.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FilletBtView);
        fillet = a.getDimension(R.styleable.FilletBtView_fbFillet, 0);
        bgColor = a.getColor(R.styleable.FilletBtView_fbBgColor, 0);
        // Without a pressed-colour attribute, the pressed colour equals the normal one, so
        // pressing changes nothing visible.
        bgPressedColor = a.getColor(R.styleable.FilletBtView_fbBgPressedColor, bgColor);
        a.recycle();
    }

    /**
     * 圆角半径（像素）
     */
    public void setFillet(int fillet) {
        this.fillet = fillet;
        invalidate();
    }

    /**
     * 常态背景色 按下时背景色
     */
    public void setBgColor(int bgColor, int bgPressedColor) {
        this.bgColor = bgColor;
        this.bgPressedColor = bgPressedColor;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The pressed colour follows the pressed state.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = isPressed() ? bgPressedColor : bgColor;
        // When the current state's colour is 0, the background is skipped.
        if (color != 0) {
            paint.setColor(color);
            rectF.set(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(rectF, fillet, fillet, paint);
        }
        // super is called after the background so the text draws on top.
        super.onDraw(canvas);
    }
}
