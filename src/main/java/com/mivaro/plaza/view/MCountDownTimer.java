/*
 * Abstract platform countdown timer that only forwards the total time and the tick interval, both
 * in milliseconds, to CountDownTimer.
 */
package com.mivaro.plaza.view;

import android.os.CountDownTimer;

/**
 * 倒计时: onTick每interval毫秒一次, 到时onFinish
 */
public abstract class MCountDownTimer extends CountDownTimer {

    public MCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
