package com.mivaro.mobile.paysdk.kernel.utils;

/**
 * 随机数工具，与 pay 的 MathUtil 相同
 */
public class MathUtil extends com.mivaro.mobile.paysdk.pay.common.utils.MathUtil {
}
