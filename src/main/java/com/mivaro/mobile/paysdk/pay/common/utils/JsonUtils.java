package com.mivaro.mobile.paysdk.pay.common.utils;

/**
 * 收银台 json 工具，即 kernel 的 JsonUtils
 */
public class JsonUtils extends com.mivaro.mobile.paysdk.kernel.utils.JsonUtils {
}
