/*
 * Standard DatePickerDialog with the title set to 有效期. The initial year, zero-based month and day
 * go straight to the platform dialog.
 */
package com.mivaro.mobile.rechargepaysdk.pay.qpayfirst;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 信用卡有效期的日期选择框（只取年、月）
 */
public class CustomDatePickerDialog extends DatePickerDialog {

    public CustomDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, listener, year, monthOfYear, dayOfMonth);
        setTitle("有效期");
    }
}
