/*
 * Fresco postprocessor that runs ImageBlur on the decoded bitmap. It applies a blur with
 * blurRadius, a fuzz with fuzzLevel, or both, in which case fuzz is applied to the bitmap that
 * blur returns.
 */
package alnolin.lib.onecode.utils;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.request.BasePostprocessor;

public class FuzzyPostprocessor extends BasePostprocessor {
    private int blurRadius;
    private int fuzzLevel;

    public FuzzyPostprocessor() {
        this.blurRadius = 30;
        this.fuzzLevel = -66;
    }

    public FuzzyPostprocessor(int blurRadius, int fuzzLevel) {
        this.blurRadius = blurRadius;
        this.fuzzLevel = fuzzLevel;
    }

    @Override
    public String getName() {
        return "FuzzyPostprocessor";
    }

    @Override
    public void process(Bitmap bitmap) {
        LogUtils.logInfo("FuzzyPostprocessor");

        try {
            // A fuzzLevel of 0 turns the fuzz step off, and a radius of 0 or less turns the blur
            // off. With both off, the bitmap is left untouched.
            if (this.fuzzLevel != 0 && this.blurRadius > 0) {
                Bitmap blured = ImageBlur.blur(bitmap, this.blurRadius);
                ImageBlur.fuzz(blured, this.fuzzLevel);
            } else if (this.fuzzLevel != 0) {
                ImageBlur.fuzz(bitmap, this.fuzzLevel);
            } else if (this.blurRadius > 0) {
                ImageBlur.blur(bitmap, this.blurRadius);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
