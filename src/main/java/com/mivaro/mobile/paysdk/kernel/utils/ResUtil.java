/*
 * Resolves string and color resources through the PayKernelApplication singleton so callers need
 * no Context. That instance must exist before any call.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;

/**
 * 通过 SDK 的 Application 读取资源
 */
public class ResUtil {

    public static String getString(int resId) {
        return PayKernelApplication.getInstance().getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return PayKernelApplication.getInstance().getString(resId, args);
    }

    /**
     * This uses Resources.getColor(int), which takes no theme.
     */
    public static int getColor(int resId) {
        return PayKernelApplication.getInstance().getResources().getColor(resId);
    }
}
