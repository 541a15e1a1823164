package com.mivaro.mobile.paysdk.pay.common.utils;

/**
 * 收银台提示，即 kernel 的 ToastUtil
 */
public class ToastUtil extends com.mivaro.mobile.paysdk.kernel.utils.ToastUtil {
}
