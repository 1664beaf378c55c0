/*
 * Keeps a cursor, start, into a SpannableString. Each applyStyle span begins where the previous
 * one ended, and applyToView sets the text with its spans on a TextView.
 */
package com.raltania.client.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

/**
 * Styles a text piece by piece: each applyStyle gives the next len characters a text appearance
 * style, e.g. new SpanTextBuilder(ctx, "72b/min").applyStyle(2, big).applyStyle(5, small). Text
 * past the last piece keeps the view's own style.
 */
public class SpanTextBuilder {
    private Context context;
    private SpannableString text;
    private int start;

    public SpanTextBuilder(Context context, String text) {
        this.context = context;
        this.text = new SpannableString(text);
    }

    public SpanTextBuilder applyStyle(int len, int style) {
        // Clamped to the text length: on "72b/min" at start 5, a len of 5 styles only 5..7. A len
        // of zero or less, or a cursor already at the end, adds no span and leaves start
        // unchanged.
        int end = Math.min(start + len, text.length());
        if (end > start) {
            text.setSpan(new TextAppearanceSpan(context, style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = end;
        }
        return this;
    }

    public void applyToView(TextView view) {
        view.setText(text);
    }
}
