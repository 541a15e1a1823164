/*
 * Countdown for an SMS-code button. CountDownTimer calls onTick at each interval, which shows the
 * remaining whole seconds and keeps the button disabled; onFinish then restores the resend text
 * and re-enables the button. The timer runs only after the caller calls start(), and the Button
 * must be non-null.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import android.os.CountDownTimer;
import android.widget.Button;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.view.ButtonUtils;

public class TimeCount extends CountDownTimer {
    private Button mTimer;

    private boolean noChangeTextColor;

    public TimeCount(long millisInFuture, long countDownInterval, Button timer) {
        super(millisInFuture, countDownInterval);
        this.mTimer = timer;

    }

    public TimeCount(long millisInFuture, long countDownInterval,
                     boolean noChangeTextColor, Button timer) {
        super(millisInFuture, countDownInterval);
        this.mTimer = timer;
        this.noChangeTextColor = noChangeTextColor;
    }

    @Override
    public void onFinish() {
        mTimer.setText(ResUtil.getString(R.string.paysdk_get_sms_code_again));
        if (noChangeTextColor) {
            mTimer.setEnabled(true);
        }else{
            ButtonUtils.btnSMSEnable(mTimer, true);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division floors, so 59,500 ms left shows as 59 followed by the seconds suffix.
        mTimer.setText(millisUntilFinished / 1000 + "秒");
        if(noChangeTextColor){
            mTimer.setEnabled(false);
        }else{
            ButtonUtils.btnSMSEnable(mTimer, false);
        }
    }

}
