/*
 * Replacement for the com.bigkoo.pickerview library, written for this project from what its
 * callers use; not the library's code.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A dialog for picking one item of a list (shown by toString()), with an optional unit label.
 * Confirm hands the chosen index to the OnOptionsSelectListener as its first argument; the other
 * two are 0.
 */
public class OptionsPickerView<T> {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final PickerDialog picker;
    private final NumberPicker options;
    private final TextView label;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        picker = new PickerDialog(context, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onOptionsSelect(options.getValue(), 0, 0);
                }
            }
        });
        options = picker.addPicker();
        label = picker.addLabel("");
    }

    public void setPicker(ArrayList<T> items) {
        String[] values = new String[items.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(items.get(i));
        }
        options.setDisplayedValues(null);
        options.setMinValue(0);
        options.setMaxValue(values.length - 1);
        options.setDisplayedValues(values);
    }

    public void setLabels(String text) {
        label.setText(text);
    }

    public void setCyclic(boolean cyclic) {
        options.setWrapSelectorWheel(cyclic);
    }

    public void setCancelable(boolean cancelable) {
        picker.dialog.setCancelable(cancelable);
        picker.dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setSelectOptions(int option) {
        options.setValue(option);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        picker.dialog.show();
    }
}
