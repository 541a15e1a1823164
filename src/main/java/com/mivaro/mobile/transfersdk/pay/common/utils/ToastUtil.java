package com.mivaro.mobile.transfersdk.pay.common.utils;

/**
 * 提示，即 kernel 的 ToastUtil
 */
public class ToastUtil extends com.mivaro.mobile.paysdk.kernel.utils.ToastUtil {
}
