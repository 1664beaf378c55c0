/*
 * A TextView that switches to the bold alternate font asset as soon as it is built. All three
 * constructors end in init, so inflating it from XML gets the font too.
 */
package com.raltania.client.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlternateTxt extends TextView {

    public AlternateTxt(Context context) {
        super(context);
        init();
    }

    public AlternateTxt(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AlternateTxt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        try {
            Typeface face = Typeface.createFromAsset(getContext().getAssets(), "font_bold_alternate.otf");
            setTypeface(face);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
