/*
 * Replacement for the MagicIndicator library (net.lucode.hackware.magicindicator), written for
 * this project from what its callers use; not the library's code.
 */
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public class UIUtil {
    /** Density-independent pixels to pixels, rounded. */
    public static int dip2px(Context context, double dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
