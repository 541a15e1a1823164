/*
 * Shows short messages from text or a resource id. On one device whose model and device names both
 * match, it uses the platform Toast with LENGTH_SHORT; on all others it uses the custom toast
 * class with a duration argument of 1500. The overloads without a Context use the application
 * instance, and those with a Context do nothing when it is null.
 */
package com.mivaro.mobile.login.util;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.mivaro.mobile.login.LoginApplication;

/**
 * Toast 常用类
 * 
 */
public class SuningToast {

    public static void showMessage(int log_id) {
        // 特殊机型使用系统Toast，其余使用自定义Toast
        if (isSpecialDevice()) {
            Toast.makeText(LoginApplication.getAppInstance(), log_id, Toast.LENGTH_SHORT).show();
        } else {
            // The text is resolved from the resource id here because the custom toast is given a
            // CharSequence rather than an id.
            com.mivaro.mobile.login.custom.toast.SuningToast.create(LoginApplication.getAppInstance(), LoginApplication.getAppInstance().getText(log_id), 1500).show();
        }
    }

    public static void showMessage(Context context, int log_id) {
        if (context != null) {
            if (isSpecialDevice()) {
                Toast.makeText(context, log_id, Toast.LENGTH_SHORT).show();
            } else {
                com.mivaro.mobile.login.custom.toast.SuningToast.create(context, context.getText(log_id), 1500).show();
            }
        }
    }

    public static void showMessage(CharSequence cs) {
        if (isSpecialDevice()) {
            Toast.makeText(LoginApplication.getAppInstance(), cs, Toast.LENGTH_SHORT).show();
        } else {
            com.mivaro.mobile.login.custom.toast.SuningToast.create(LoginApplication.getAppInstance(), cs, 1500).show();
        }
    }

    public static void showMessage(Context context, CharSequence cs) {
        if (context != null) {
            if (isSpecialDevice()) {
                Toast.makeText(context, cs, Toast.LENGTH_SHORT).show();
            } else {
                com.mivaro.mobile.login.custom.toast.SuningToast.create(context, cs, 1500).show();
            }
        }
    }

    /**
     * 是否属于需要使用系统Toast的特殊机型
     *
     * @return
     */
    private static boolean isSpecialDevice() {
        // Both names must match; any other device, even one with the same model, takes the custom
        // toast.
        if (Build.MODEL.equals("GT-I9500") && Build.DEVICE.equals("ja3g")) {
            return true;
        }
        return false;
    }
}
