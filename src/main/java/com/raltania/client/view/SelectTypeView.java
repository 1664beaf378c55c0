/*
 * A horizontally scrolling strip of seven fixed labels for blood sugar measuring times, one of
 * which is highlighted as selected. Each label is a TextView tagged with its index; a click reads
 * the tag back and calls setSelect, which recolors and resizes every label and then notifies the
 * OnSelectItem listener. setStyle only stores sizes and colors: labels already added keep their
 * look until the next setSelect or showBloodSugarTypes.
 */
package com.raltania.client.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import alnolin.lib.onecode.utils.StringUtils;

import com.raltania.client.R;

public class SelectTypeView extends HorizontalScrollView {
    private LinearLayout contentView;


    /**
     * Text sizes in sp for unselected and selected labels.
     */
    private int defaultSize, selectSize;
    private int defaultColor, selectColor;
    private float dp;
    /**
     * Index 0 is highlighted from the start, since addItem compares each index against this value.
     */
    private int selectIndex = 0;

    public SelectTypeView(Context context) {
        super(context);
        init();
    }

    public SelectTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        removeAllViews();
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        dp = getResources().getDisplayMetrics().density;

        contentView = new LinearLayout(getContext());
        contentView.setOrientation(LinearLayout.HORIZONTAL);
        contentView.setPadding((int) (10 * dp), 0, (int) (10 * dp), 0);
        // The row wraps its content width, so the scroll view can scroll once the labels are wider
        // than the view.
        addView(contentView, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        // Must come before showBloodSugarTypes, because addItem reads these style fields.
        setStyle(14, 16, Color.parseColor("#333333"), ContextCompat.getColor(getContext(), R.color.main_show_color));

        showBloodSugarTypes();
    }

    public void setStyle(int defaultSize, int selectSize, int defaultColor, int selectColor) {
        this.defaultSize = defaultSize;
        this.selectSize = selectSize;
        this.defaultColor = defaultColor;
        this.selectColor = selectColor;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Out-of-range indexes are ignored with no callback; selecting the current index again still
     * fires the listener.
     */
    public void setSelect(int index) {
        if (index >= 0) {
            if (contentView.getChildCount() > 0 && index < contentView.getChildCount()) {
                selectIndex = index;

                for (int i = 0; i < contentView.getChildCount(); i++) {
                    if (contentView.getChildAt(i) instanceof TextView) {
                        TextView textView = (TextView) contentView.getChildAt(i);
                        textView.setTextColor(i == selectIndex ? selectColor : defaultColor);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == selectIndex ? selectSize : defaultSize);
                    }
                }

                if (onSelectItem != null) {
                    onSelectItem.onSelect(selectIndex);
                }
            }
        }
    }

    /**
     * Empty titles add no view.
     */
    private void addItem(String title, int i) {
        if (StringUtils.isNotEmpty(title)) {
            final TextView textView = new TextView(getContext());
            // The index stored as the tag is what clickListener parses back for setSelect.
            textView.setTag(i);
            textView.setText(title);
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(clickListener);

            textView.setPadding((int) (10 * dp), 0, (int) (10 * dp), 0);
            textView.setTextColor(i == selectIndex ? selectColor : defaultColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == selectIndex ? selectSize : defaultSize);
            contentView.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void showBloodSugarTypes() {
        // Clears the old labels so that calling this again does not append duplicates.
        contentView.removeAllViews();

        String[] types = new String[]{
                "凌晨",
                "早餐前",
                "早餐后",
                "午餐前",
                "午餐后",
                "晚餐前",
                "晚餐后"
        };

        for (int i = 0; i < types.length; i++) {
            addItem(types[i], i);
        }
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // addItem always sets the tag, so the parsed value is the tapped label's index.
            setSelect(StringUtils.parseInt(v.getTag() != null ? v.getTag().toString() : ""));
        }
    };

    /**
     * Optional; setSelect checks for null before calling it.
     */
    private OnSelectItem onSelectItem;

    public void setOnSelectItem(OnSelectItem onSelectItem) {
        this.onSelectItem = onSelectItem;
    }

    public interface OnSelectItem {
        void onSelect(int index);
    }
}
