/*
 * Checks whether an Activity is gone (null or finishing) or a Fragment is detached.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Activity状态
 */
public class ActivityUtil {
    public static boolean isActivityDestory(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    public static boolean isFragmentDestory(Activity act, Fragment fragment) {
        // Checks the activity first, so the fragment is only read when the activity is alive.
        return (isActivityDestory(act) || fragment.isDetached());
    }
}
