package com.mivaro.mobile.paysdk.pay.common.utils;

/**
 * 收银台设备信息，即 kernel 的 DeviceInfoUtil
 */
public class DeviceInfoUtil extends com.mivaro.mobile.paysdk.kernel.utils.DeviceInfoUtil {
}
