/*
 * Reports an activity as destroyed when it is null or finishing, and a fragment as destroyed when
 * its activity is or the fragment is detached.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class ActivityUtil {

    /**
     * 判断activity是否销毁
     */
    public static boolean isActivityDestory(Activity act) {
        return act == null || act.isFinishing();
    }

    public static boolean isFragmentDestory(Activity act, Fragment fragment) {
        return isActivityDestory(act) || fragment.isDetached();
    }
}
