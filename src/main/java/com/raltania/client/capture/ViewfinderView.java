/*
 * Draws the scan overlay on every onDraw pass. The box is recomputed from the view's current size
 * each time, so it follows any resize without extra state. Four translucent black rectangles cover
 * the area around the box, eight short bars in the app's highlight colour mark its corners, and
 * the hint text is centred beneath it. setHintTxt replaces the text and invalidates the view so
 * the next pass shows it.
 */
package com.raltania.client.capture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.raltania.client.R;

/**
 * Drawn over the camera preview: dims everything outside a centred square scan box, marks the
 * box's corners and shows the hint text under it.
 */
public class ViewfinderView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect frame = new Rect();
    /**
     * Default hint shown until setHintTxt replaces it. A null value hides the text line, because
     * onDraw skips drawing it.
     */
    private String hintTxt = "将二维码放入框内,即可自动扫描";

    public ViewfinderView(Context context) {
        super(context);
    }

    public void setHintTxt(String hintTxt) {
        this.hintTxt = hintTxt;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The box is 60% of the shorter side, centred.
        int size = Math.min(width, height) * 3 / 5;
        // Example: on a 1080x1920 view, size is 648, so frame runs from (216,636) to (864,1284).
        frame.set((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2);

        paint.setStyle(Paint.Style.FILL);
        // The 0x99 alpha over black lets the preview show through dimmed. The four rectangles tile
        // the area outside frame without overlapping: top and bottom span the full width, and the
        // sides span only the box's height, so no region is darkened twice.
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        float density = getResources().getDisplayMetrics().density;
        // Each corner is an L made of two bars, 20dp long and 4dp thick, drawn inside the box
        // edges.
        int length = (int) (20 * density);
        int thick = (int) (4 * density);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.main_show_color));
        canvas.drawRect(frame.left, frame.top, frame.left + length, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + length, paint);
        canvas.drawRect(frame.right - length, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + length, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + length, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - length, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - length, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - length, frame.right, frame.bottom, paint);

        if (hintTxt != null) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(14 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            // The baseline sits 30dp below the box bottom. With Align.CENTER, the x coordinate is
            // the text's centre.
            canvas.drawText(hintTxt, width / 2f, frame.bottom + 30 * density, paint);
        }
    }
}
