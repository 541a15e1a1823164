package com.mivaro.mobile.rechargepaysdk.pay.common.util;

/**
 * 页面是否已销毁，即 kernel 的 ActivityUtil
 */
public class ActivityUtil extends com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil {
}
