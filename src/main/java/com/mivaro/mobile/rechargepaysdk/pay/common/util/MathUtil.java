package com.mivaro.mobile.rechargepaysdk.pay.common.util;

/**
 * 即转账 SDK 的 MathUtil
 */
public class MathUtil extends com.mivaro.mobile.transfersdk.pay.common.utils.MathUtil {
}
