package com.mivaro.mobile.rechargepaysdk.pay.common.util;

/**
 * 收起键盘、MD5、本地证书等，即收银台的 FunctionUtils
 */
public class FunctionUtils extends com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils {
}
