/*
 * Handler base that holds its activity through a soft reference, so pending messages do not keep
 * the activity alive. handleMessage logs and returns when the activity has been reclaimed, and
 * otherwise takes no action here.
 */
package com.mivaro.mobile.transfersdk.pay.common.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.transfersdk.pay.common.utils.log.LogUtils;

import java.lang.ref.SoftReference;

public class TransferSdkSafeHandler extends Handler {
    private SoftReference<Activity> srActivity;
    public static String TAG = "SafeHandler";

    public TransferSdkSafeHandler(Activity activity) {
        srActivity = new SoftReference<Activity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        Activity curActivity = srActivity.get();
        if (null == curActivity) {
            LogUtils.d(TAG, "activity is destory!");
            return;
        }
    }
}
