/*
 * A CountDownTimer that shows the remaining seconds on an SMS-code button and keeps it disabled on
 * each tick. When the countdown finishes, it restores the "get code again" text and re-enables the
 * button.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.os.CountDownTimer;
import android.widget.Button;

import com.mivaro.mobile.paysdk.kernel.R;

/**
 * 短信验证码倒计时类
 */
public class TimeCount extends CountDownTimer {
    private Button mTimer;

    public TimeCount(long millisInFuture, long countDownInterval, Button timer) {
        super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        this.mTimer = timer;
    }

    @Override
    public void onFinish() {// 计时完毕时触发
        mTimer.setText(ResUtil.getString(R.string.paysdk_get_sms_code_again));
        ButtonUtils.btnSMSEnable(mTimer, true);
    }

    @Override
    public void onTick(long millisUntilFinished) {// 计时过程显示
        // Integer division truncates, e.g. 59999 ms shows "59秒".
        mTimer.setText(millisUntilFinished / 1000 + "秒");
        ButtonUtils.btnSMSEnable(mTimer, false);
    }
}
