/*
 * Handler that holds its activity through a soft reference. handleMessage logs when the activity
 * is gone or finishing and otherwise does nothing.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.rechargepaysdk.pay.common.util.log.LogUtils;

import java.lang.ref.SoftReference;

/**
 * Description 安全的Handler类，以防在Activity被销毁之后继续执行
 */
public class SdkSafeHandler extends Handler {
    public static String TAG = "SafeHandler";
    private SoftReference<Activity> srActivity;

    public SdkSafeHandler(Activity activity) {
        srActivity = new SoftReference<Activity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = srActivity.get();
        // isFinishing also catches an activity that is still in memory but already closing.
        if (null == activity || activity.isFinishing()) {
            LogUtils.d(TAG, "activity is destory!");
        }
    }
}
