package com.mivaro.mobile.rechargepaysdk.pay.common.util;

/**
 * 即转账 SDK 的 JsonUtils
 */
public class JsonUtils extends com.mivaro.mobile.transfersdk.pay.common.utils.JsonUtils {
}
