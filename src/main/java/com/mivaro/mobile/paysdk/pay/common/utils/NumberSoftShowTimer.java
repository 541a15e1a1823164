/*
 * Makes the kernel's delayed number-keyboard timer available under the pay package without
 * changing it.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import android.app.Activity;
import android.widget.EditText;

/**
 * 收银台数字键盘延时弹出，即 kernel 的 NumberSoftShowTimer
 */
public class NumberSoftShowTimer extends com.mivaro.mobile.paysdk.kernel.utils.NumberSoftShowTimer {

    /**
     * Passes every argument unchanged to the kernel constructor.
     */
    public NumberSoftShowTimer(long millisInFuture, long countDownInterval, EditText editText, int inputType, Activity activity) {
        super(millisInFuture, countDownInterval, editText, inputType, activity);
    }
}
