/*
 * Countdown for the SMS code button. Each tick shows the whole seconds left and keeps the button
 * disabled; when the countdown finishes, it restores the request text and re-enables the button.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.util;

import android.os.CountDownTimer;
import android.widget.Button;

import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.view.ButtonUtils;

/**
 * 倒计时
 */
public class TimeCount extends CountDownTimer {
    private Button mTimer;

    public TimeCount(long millisInFuture, long countDownInterval, Button timer) {
        super(millisInFuture, countDownInterval);
        mTimer = timer;
    }

    @Override
    public void onFinish() {
        mTimer.setText(ResUtil.getString(R.string.paysdk_get_sms_code));
        ButtonUtils.btnSMSEnable(mTimer, true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the fraction, so 59500 ms shows 59秒.
        mTimer.setText(millisUntilFinished / 1000 + "秒");
        ButtonUtils.btnSMSEnable(mTimer, false);
    }
}
