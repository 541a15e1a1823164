/*
 * Handler that holds its Activity only through a SoftReference, so a queued message does not keep
 * that screen strongly reachable. The no-argument Handler superclass constructor binds it to the
 * calling thread's Looper.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

import java.lang.ref.SoftReference;

/*
 * 软引用持有Activity的handler
 */
public class SdkSafeHandler extends Handler {
    public static String TAG = "SafeHandler";
    private SoftReference<Activity> srActivity;

    public SdkSafeHandler(Activity activity) {
        srActivity = new SoftReference<Activity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        Activity imageLoadActivity = srActivity.get();
        // Messages that arrive after the Activity has been collected or has started finishing are
        // logged and dropped.
        if (imageLoadActivity == null || imageLoadActivity.isFinishing()) {
            LogUtils.d(TAG, "activity is destory!");
            return;
        }
    }
}
