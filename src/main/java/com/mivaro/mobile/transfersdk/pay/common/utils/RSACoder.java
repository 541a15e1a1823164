package com.mivaro.mobile.transfersdk.pay.common.utils;

/**
 * 打开收银台请求的 RSA 加密，即 kernel 的 RSACoder
 */
public class RSACoder extends com.mivaro.mobile.paysdk.kernel.utils.RSACoder {
}
