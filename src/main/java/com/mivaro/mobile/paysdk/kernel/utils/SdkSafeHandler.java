/*
 * A Handler that holds its Activity only through a SoftReference, so queued messages do not keep
 * it strongly reachable. handleMessage just logs when the activity is gone or finishing.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

/**
 * 消息处理器 类防泄漏使用软引用
 */
public class SdkSafeHandler extends Handler {

    private SoftReference<Activity> srActivity;
    public static String TAG = "SafeHandler";

    public SdkSafeHandler(Activity activity) {
        srActivity = new SoftReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        Activity theActivity = srActivity.get();
        if (theActivity == null || theActivity.isFinishing()) {
            LogUtils.d(TAG, "activity is destory!");
        }
    }
}
