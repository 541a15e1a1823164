/*
 * Shows a month picker and a year picker side by side and reports each change to a DateWatcher as
 * a Calendar set to the first of the chosen month. Both pickers share one listener that reads both
 * current values, so turning either one reports the full date.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 信用卡有效期选择：月、年两列
 */
public class SDKDatePicker extends LinearLayout {

    public interface DateWatcher {
        void onDateChanged(Calendar c);
    }

    private final NumberPicker monthPicker;
    private final NumberPicker yearPicker;
    private DateWatcher watcher;

    public SDKDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        Calendar now = Calendar.getInstance();
        monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar months run from 0 to 11, so one is added for the 1 to 12 display.
        monthPicker.setValue(now.get(Calendar.MONTH) + 1);
        yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(now.get(Calendar.YEAR));
        // Years span from the current year to twenty years ahead.
        yearPicker.setMaxValue(now.get(Calendar.YEAR) + 20);
        yearPicker.setValue(now.get(Calendar.YEAR));
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // No callback happens before setDateChangedListener, and none happens for the
                // initial values.
                if (watcher != null) {
                    Calendar c = Calendar.getInstance();
                    // Subtracting one converts back to Calendar's month, so March 2030 becomes
                    // set(2030, 2, 1). The time of day stays as getInstance gave it.
                    c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
                    watcher.onDateChanged(c);
                }
            }
        };
        monthPicker.setOnValueChangedListener(listener);
        yearPicker.setOnValueChangedListener(listener);
        addView(monthPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(yearPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setDateChangedListener(DateWatcher watcher) {
        this.watcher = watcher;
    }
}
