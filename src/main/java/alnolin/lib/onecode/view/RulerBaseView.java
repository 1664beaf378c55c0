/*
 * Holds the model of a ruler: a range counted in ticks, the number of decimal places and the
 * current tick value. setValue clamps the value, lets the subclass move its drawing to match
 * through onValueSet, and then tells the listener. Subclasses draw, handle touch and call
 * notifyScroll as a drag changes the value.
 */
package alnolin.lib.onecode.view;

import android.content.Context;
import android.view.View;

/**
 * 刻度尺的数据部分：范围、小数位、当前值和滚动回调，画法和手势由子类实现
 * <p>
 * 值按刻度计：有小数时（pointCount > 0）每个刻度是 10 的 -pointCount 次方，
 * 例如 pointCount 为1时，刻度值125即 12.5；为2时，刻度值625即 6.25。
 */
public abstract class RulerBaseView extends View {

    public interface OnScrollListener {
        /**
         * @param data       当前刻度值
         * @param mathData   实际数值，data / 10^pointCount，无小数时等于data
         * @param pointCount 小数位
         */
        void onScaleScroll(int data, double mathData, int pointCount);
    }

    /**
     * Stored in ticks after setData scaling, not as the values passed in.
     */
    protected int min, max; //范围，单位为刻度
    protected int space; //每隔几个刻度一个长刻度和数字
    protected int pointCount; //小数位
    protected int tabColor, tabSize, spaceSize, tabSelectColor;
    /**
     * Stays within [min, max] whenever it is set through setValue.
     */
    protected int value; //当前刻度值
    private OnScrollListener onScrollListener;

    public RulerBaseView(Context context) {
        super(context);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * @param min            最小值
     * @param max            最大值
     * @param space          每隔几个刻度一个长刻度
     * @param pointCount     小数位，0为整数
     * @param tabColor       刻度颜色
     * @param tabSize        刻度长度（像素）
     * @param spaceSize      刻度间距（像素）
     * @param tabSelectColor 选中刻度的颜色，0同刻度颜色
     */
    public void setData(int min, int max, int space, int pointCount, int tabColor, int tabSize, int spaceSize, int tabSelectColor) {
        // pointCount must be set first, because getScale reads it. For example, min 10 and max 20
        // with pointCount 1 become ticks 100..200.
        this.pointCount = pointCount;
        // min and max are values; the ruler counts ticks, so with decimals both are scaled.
        this.min = min * getScale();
        this.max = max * getScale();
        this.space = space;
        this.tabColor = tabColor;
        this.tabSize = tabSize;
        this.spaceSize = spaceSize;
        this.tabSelectColor = tabSelectColor;
        requestLayout();
        // This re-clamps the old value into the new range, for example 0 becomes 100, and notifies
        // the listener.
        setValue(value);
    }

    /**
     * 设置刻度值（超出范围的取边界），并回调
     */
    public void setValue(int value) {
        // For example, with a range of 100..200, passing 250 stores 200.
        this.value = Math.max(min, Math.min(max, value));
        onValueSet();
        invalidate();
        notifyScroll();
    }

    /**
     * Called when the value is set from outside, before the listener hears of it.
     */
    protected abstract void onValueSet();

    protected int getScale() {
        // 10 to the pointCount: 0 gives 1, 2 gives 100.
        return (int) Math.pow(10, pointCount);
    }

    protected void notifyScroll() {
        if (onScrollListener != null) {
            // For example, a value of 125 with pointCount 1 reports mathData 12.5.
            onScrollListener.onScaleScroll(value, value / (double) getScale(), pointCount);
        }
    }
}
