/*
 * A vertical LinearLayout that centres a FillView above an optional TextView. init supplies the
 * two images and the text. FillView animates with no timer: each draw works out its fill height
 * from the uptime clock and asks for another frame.
 */
package alnolin.lib.onecode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加载中：底图上由下往上循环填满的满图，下面可带一行文字
 */
public class OneCodeLoading extends LinearLayout {
    /**
     * 填满一次的时长（毫秒）
     */
    private static final long FILL_DURATION = 1000;

    /**
     * Both children are created in the constructor, so init can be called at any time afterwards.
     */
    private FillView fillView;
    private TextView textView;

    public OneCodeLoading(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The 10dp padding is also used as the gap above the text.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        fillView = new FillView(context);
        addView(fillView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = padding;
        addView(textView, textParams);
        // The text stays hidden until init supplies non-empty text.
        textView.setVisibility(GONE);
    }

    /**
     * @param fullRes    填满时的图
     * @param defaultRes 未填时的底图
     * @param text       文字，空则不显示
     * @param textColor  文字颜色
     */
    public void init(int fullRes, int defaultRes, String text, int textColor) {
        fillView.full = ContextCompat.getDrawable(getContext(), fullRes);
        fillView.empty = ContextCompat.getDrawable(getContext(), defaultRes);
        // FillView measures itself from the default image, so a new image needs a new layout.
        fillView.requestLayout();
        textView.setText(text);
        textView.setTextColor(textColor);
        // Null or empty text hides the line, so it takes no room.
        textView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    /**
     * Draws the default image, then the full image clipped to a height that grows with the clock
     * and starts again when full. It redraws itself only while it is being drawn.
     */
    private static class FillView extends View {
        /**
         * Both are null until init, and a null image is simply not drawn.
         */
        private Drawable full, empty;

        FillView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The default image's own size; 40dp for images without one (plain shapes).
            int size = (int) (40 * getResources().getDisplayMetrics().density);
            // For example, a 0-size shape at density 2 measures 80x80 px.
            int w = empty != null && empty.getIntrinsicWidth() > 0 ? empty.getIntrinsicWidth() : size;
            int h = empty != null && empty.getIntrinsicHeight() > 0 ? empty.getIntrinsicHeight() : size;
            setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth(), h = getHeight();
            if (empty != null) {
                empty.setBounds(0, 0, w, h);
                empty.draw(canvas);
            }
            if (full != null) {
                // For example, uptime 12345 gives 345/1000 = 0.345. The clip then keeps the bottom
                // 34.5% of the view. Each new second restarts the fill at 0.
                float level = (SystemClock.uptimeMillis() % FILL_DURATION) / (float) FILL_DURATION;
                // save and restore keep the clip from reaching anything drawn after this view.
                canvas.save();
                canvas.clipRect(0, h - h * level, w, h);
                full.setBounds(0, 0, w, h);
                full.draw(canvas);
                canvas.restore();
                // No frame is scheduled without a full image, so the view stays still in that
                // case.
                postInvalidateOnAnimation();
            }
        }
    }
}
