package com.mivaro.mobile.transfersdk.pay.common.utils;

/**
 * 调试日志落盘，即收银台的 FileUtil
 */
public class FileUtil extends com.mivaro.mobile.paysdk.pay.common.utils.FileUtil {
}
