package com.mivaro.mobile.paysdk.pay.common.utils;

/**
 * 收银台 RSA 加密，即 kernel 的 RSACoder
 */
public class RSACoder extends com.mivaro.mobile.paysdk.kernel.utils.RSACoder {
}
