package com.mivaro.mobile.transfersdk.pay.common.utils;

/**
 * 资源读取与 dp 换算，即收银台的 ResUtil
 */
public class ResUtil extends com.mivaro.mobile.paysdk.pay.common.utils.ResUtil {
}
