package com.mivaro.mobile.rechargepaysdk.pay.wap;

/**
 * 网址的主机与 cookie 域，即 kernel 的 NetUtils
 */
public class NetUtils extends com.mivaro.mobile.paysdk.kernel.wap.NetUtils {
}
