/*
 * A Button that counts down seconds after startCount, showing the remaining time and staying
 * disabled until the count reaches zero, then re-enabling with the resend text. A Runnable
 * reposted every second on the Handler drives each tick, reading and decrementing remainTime
 * against totalTime. A registered listener receives the frequency value once twenty seconds have
 * elapsed and again when the count ends.
 */
package com.mivaro.mobile.login.custom.verificationCode;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

import com.mivaro.mobile.login.R;

public class RegetCodeButton extends Button {

    private Handler handler;
    private static final int SECONDS = 1000;
    public int remainTime;
    private int totalTime = 0;
    private CountDownListener listener;
    private int frequency; //第几次点击

    public RegetCodeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new Handler();
        frequency = 1;
        init(context);
    }

    public RegetCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        frequency = 1;
        init(context);
    }

    public RegetCodeButton(Context context) {
        super(context);
        handler = new Handler();
        frequency = 1;
        init(context);
    }

    /**
     * The value is passed unchanged to both listener callbacks.
     */
    public void setFrequency(int mFrequency) {
        frequency = mFrequency;
    }

    private void init(Context context) {
    }

    public void startCount() {
        // A totalTime of 0 means no time was set, so the count defaults to 90 seconds.
        if (totalTime == 0)
            totalTime = 90;

        remainTime = totalTime;
        // Dropping any pending tick first keeps a repeated start from running two countdowns at
        // once.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, SECONDS);
    }

    public void stopCount() {
        // A null token removes every pending callback, breaking the tick chain.
        handler.removeCallbacksAndMessages(null);
        setText(getResources().getString(R.string.reget_checkcode));
        setEnabled(true);
        setTextColor(getResources().getColorStateList(R.color.pub_login_color_twenty_one));
    }

    public void setTime(int time) {
        totalTime = time;
    }

    public void setCountDownListener(CountDownListener countDownListener) {
        listener = countDownListener;
    }


    private Runnable runnable = new Runnable() {
        public void run() {
            if (remainTime == 0) {
                setText(getResources().getString(R.string.reget_checkcode));
                setEnabled(true);
                setTextColor(getResources().getColorStateList(R.color.pub_login_color_twenty_one));
                if (listener != null) {
                    listener.countDownFinished(frequency);
                }
            } else {
                setText(Integer.toString(remainTime) + getResources().getString(R.string.app_time_second));
                if (listener != null) {
                    // Elapsed time is totalTime minus remainTime; with 90 seconds this fires on
                    // the tick that shows 70.
                    if ((totalTime - remainTime) == 20) {
                        listener.countDownTwentyFinished(frequency);
                    }
                }
                // Decrementing after display makes the label run from totalTime down to 1, and the
                // tick at 0 ends without reposting.
                remainTime--;
                setEnabled(false);
                setTextColor(getResources().getColorStateList(R.color.grey_secound));
                handler.postDelayed(this, SECONDS);
            }

        }
    };

    public interface CountDownListener {
        /**
         * count down finished
         */
        public void countDownFinished(int i);

        public void countDownTwentyFinished(int i);

    }
}
