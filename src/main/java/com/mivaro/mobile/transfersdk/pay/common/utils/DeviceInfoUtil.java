package com.mivaro.mobile.transfersdk.pay.common.utils;

/**
 * 设备与风控信息，即 kernel 的 DeviceInfoUtil
 */
public class DeviceInfoUtil extends com.mivaro.mobile.paysdk.kernel.utils.DeviceInfoUtil {
}
