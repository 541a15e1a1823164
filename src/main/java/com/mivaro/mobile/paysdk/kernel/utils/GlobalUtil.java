/*
 * A single static flag with a getter and setter. It is not synchronized and stays false until set.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

/**
 * 收银台全局开关
 */
public class GlobalUtil {

    /** 收银台返回的“是否展示重置支付密码” */
    private static boolean showResetPayPwd;

    public static boolean isShowResetPayPwd() {
        return showResetPayPwd;
    }

    public static void setShowResetPayPwd(boolean show) {
        showResetPayPwd = show;
    }
}
