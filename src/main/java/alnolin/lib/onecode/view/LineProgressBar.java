/*
 * A bar that fills the left part of its width, in proportion to a 0-100 progress, with the app's
 * main colour. Its height defaults to 2dp.
 */
package alnolin.lib.onecode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.raltania.client.R;

/**
 * 线形进度条：从左边画出进度（0-100）的长度
 */
public class LineProgressBar extends View {
    /**
     * The default of 0 draws nothing.
     */
    private int progress;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The colour is read once, here.
        paint.setColor(ContextCompat.getColor(getContext(), R.color.main_show_color));
    }

    /**
     * 进度 0-100，超出的按边界处理
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content height is 2dp.
        int height = (int) (2 * getResources().getDisplayMetrics().density);
        // The width follows the spec. The height resolves the 2dp default against the spec, so an
        // exact height wins. At density 3 the default is 6 px.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Float division keeps fractional widths. For example, a width of 300 at progress 33 draws
        // 99 px.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
