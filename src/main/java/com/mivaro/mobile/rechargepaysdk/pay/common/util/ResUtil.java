package com.mivaro.mobile.rechargepaysdk.pay.common.util;

/**
 * 资源读取与 dp 换算，即收银台的 ResUtil
 */
public class ResUtil extends com.mivaro.mobile.paysdk.pay.common.utils.ResUtil {
}
