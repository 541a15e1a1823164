/*
 * A one-shot CountDownTimer that shows the soft keyboard for an EditText once its delay ends. The
 * constructor sets things up at once: it focuses the field, sets its input type and tells the
 * window to show the keyboard and resize. start() must still be called; onFinish then asks
 * InputMethodManager to show input.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 倒计时结束后弹出系统数字键盘
 */
public class NumberSoftShowTimer extends CountDownTimer {

    private EditText editText;
    private InputMethodManager inputManager;

    public NumberSoftShowTimer(long millisInFuture, long countDownInterval,
                               EditText editText, int inputType, Activity activity) {
        super(millisInFuture, countDownInterval);
        this.editText = editText;
        this.editText.setFocusable(true);
        this.editText.setFocusableInTouchMode(true);
        this.editText.requestFocus();
        this.editText.setInputType(inputType);
        inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The visible state asks the system to show the keyboard when the window gains focus.
        // Adjust-resize shrinks the layout to fit above the keyboard.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onFinish() {
        inputManager.showSoftInput(editText, 0);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
