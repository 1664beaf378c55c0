/*
 * A two-state switch drawn by hand, with isOpen as its only state. open, close or a click all go
 * through setOpen, which redraws and then tells the listener. A click reaches setOpen from
 * performClick, so the flip happens before the view's own OnClickListener runs. onMeasure and
 * onDraw size and paint the track and knob from the current width and height.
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
 * 开关：点击切换开/关。open/close由代码调用，回调时silent为true；用户点击切换时silent为false
 */
public class SlipBtView extends View {

    public interface SlipChangeListener {
        /**
         * @param isOpen 是否打开
         * @param silent true 代码设置，false 用户点击
         */
        void onSlipChanged(boolean isOpen, boolean silent);
    }

    private boolean isOpen;
    private SlipChangeListener slipChangeListener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rectF = new RectF();

    public SlipBtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setSlipChangeListener(SlipChangeListener slipChangeListener) {
        this.slipChangeListener = slipChangeListener;
    }

    public void open() {
        setOpen(true, true);
    }

    public void close() {
        setOpen(false, true);
    }

    /**
     * The listener is called even when the state does not change: open() on an open switch still
     * reports isOpen true.
     */
    private void setOpen(boolean isOpen, boolean silent) {
        this.isOpen = isOpen;
        invalidate();
        if (slipChangeListener != null) {
            slipChangeListener.onSlipChanged(isOpen, silent);
        }
    }

    @Override
    public boolean performClick() {
        setOpen(!isOpen, false);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content is 50dp x 30dp.
        float dp = getResources().getDisplayMetrics().density;
        // resolveSize keeps an exact size from the layout and caps at the parent's limit, so at
        // density 2 wrap_content gives 100 x 60 pixels.
        setMeasuredDimension(resolveSize((int) (50 * dp), widthMeasureSpec), resolveSize((int) (30 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A rounded track, coloured when open, with a white knob at the right (open) or left end.
        float w = getWidth(), h = getHeight();
        float radius = h / 2;
        rectF.set(0, 0, w, h);
        paint.setColor(isOpen ? ContextCompat.getColor(getContext(), R.color.main_show_color) : Color.parseColor("#dddddd"));
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // With h = 60 the knob radius is 30 - 4 = 26, which leaves a 4-pixel ring of track around
        // the knob.
        float inset = h / 15;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(isOpen ? w - radius : radius, radius, radius - inset, paint);
    }
}
