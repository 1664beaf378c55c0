/*
 * Replacement for the com.bigkoo.pickerview library, written for this project from what its
 * callers use; not the library's code.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog for picking a date (YEAR_MONTH_DAY) or a date and time of day (ALL). Confirm hands
 * the chosen time (seconds 0) to the OnTimeSelectListener. The wheels keep their values between
 * shows.
 */
public class TimePickerView {
    public enum Type {
        ALL, YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final PickerDialog picker;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private NumberPicker hour;
    private NumberPicker minute;
    private boolean cyclic = true;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        picker = new PickerDialog(context, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTimeSelect(getTime());
                }
            }
        });
        year = picker.addPicker();
        picker.addLabel("年");
        month = picker.addPicker();
        picker.addLabel("月");
        day = picker.addPicker();
        picker.addLabel("日");
        year.setMinValue(1900);
        year.setMaxValue(2100);
        month.setMinValue(1);
        month.setMaxValue(12);
        day.setMinValue(1);
        day.setMaxValue(31);
        if (type == Type.ALL) {
            hour = picker.addPicker();
            picker.addLabel("时");
            minute = picker.addPicker();
            picker.addLabel("分");
            hour.setMinValue(0);
            hour.setMaxValue(23);
            minute.setMinValue(0);
            minute.setMaxValue(59);
        }
        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        year.setOnValueChangedListener(dayRange);
        month.setOnValueChangedListener(dayRange);
        setTime(new Date());
    }

    public void setRange(int startYear, int endYear) {
        // The order keeps the minimum below the maximum at every step.
        if (startYear > year.getMaxValue()) {
            year.setMaxValue(endYear);
            year.setMinValue(startYear);
        } else {
            year.setMinValue(startYear);
            year.setMaxValue(endYear);
        }
        updateDayRange();
    }

    /** A year outside the range shows the nearest year of the range. */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date != null ? date : new Date());
        year.setValue(Math.max(year.getMinValue(), Math.min(year.getMaxValue(), calendar.get(Calendar.YEAR))));
        month.setValue(calendar.get(Calendar.MONTH) + 1);
        updateDayRange();
        day.setValue(Math.min(day.getMaxValue(), calendar.get(Calendar.DAY_OF_MONTH)));
        if (hour != null) {
            hour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
            minute.setValue(calendar.get(Calendar.MINUTE));
        }
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        applyCyclic();
    }

    public void setCancelable(boolean cancelable) {
        picker.dialog.setCancelable(cancelable);
        picker.dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        picker.dialog.show();
    }

    private Date getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year.getValue(), month.getValue() - 1, day.getValue(),
                hour != null ? hour.getValue() : 0, minute != null ? minute.getValue() : 0, 0);
        return calendar.getTime();
    }

    /** Days follow the chosen month: 28 to 31. */
    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        applyCyclic();
    }

    private void applyCyclic() {
        year.setWrapSelectorWheel(cyclic);
        month.setWrapSelectorWheel(cyclic);
        day.setWrapSelectorWheel(cyclic);
        if (hour != null) {
            hour.setWrapSelectorWheel(cyclic);
            minute.setWrapSelectorWheel(cyclic);
        }
    }
}
