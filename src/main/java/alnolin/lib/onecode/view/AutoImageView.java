/*
 * Resizes the view's layout height so a bitmap fills the current width at the bitmap's own aspect
 * ratio, stretched with FIT_XY, then hands the bitmap to ImageView.
 */
package alnolin.lib.onecode.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * @类描述：ImageView自适应高度
 */
public class AutoImageView extends ImageView {

    public AutoImageView(Context context) {
        super(context);
    }

    public AutoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Any failure during resizing is swallowed, so the bitmap is still set below.
        try {
            if (bitmap != null) {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (layoutParams != null) {
                    // Example: a 200×100 bitmap in a view 300 px wide gives ratio 0.5 and height
                    // 150; before layout getWidth() is 0, so the height becomes 0.
                    int h = bitmap.getHeight();
                    int w = bitmap.getWidth();
                    double bili = h / (w * 1.0);
                    layoutParams.height = (int) (bili * getWidth());
                    // FIT_XY fills the resized box, which already has the bitmap's ratio, so
                    // stretching changes it only by rounding.
                    setScaleType(ScaleType.FIT_XY);
                    setLayoutParams(layoutParams);
                }
            }
        } catch (Exception e) {
        }
        super.setImageBitmap(bitmap);
    }
}
