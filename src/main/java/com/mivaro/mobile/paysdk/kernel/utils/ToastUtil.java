/*
 * Shows short toasts through the application context. The int and String overloads both end in the
 * Context overload, which silently skips a null context or an empty message.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;

/**
 * SDK 提示
 */
public class ToastUtil {

    public static void showMessage(String msg) {
        showMessage(PayKernelApplication.getInstance(), msg);
    }

    public static void showMessage(int resId) {
        showMessage(ResUtil.getString(resId));
    }

    public static void showMessage(Context context, String msg) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            // Using the application context means the toast keeps no reference to a caller's
            // Activity.
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
