/*
 * Holds a mutable static default payment-mode number, 1001, which clearnStatic restores.
 */
package com.mivaro.mobile.paysdk.pay.common;

/**
 * 收银台全局状态
 */
public class NewStrs {
    /** 默认选中的付款方式序号 */
    public static int SDKDEFAULTMODULE = 1001;

    public static void clearnStatic() {
        SDKDEFAULTMODULE = 1001;
    }
}
