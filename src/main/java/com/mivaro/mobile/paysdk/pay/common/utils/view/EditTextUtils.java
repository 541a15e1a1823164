package com.mivaro.mobile.paysdk.pay.common.utils.view;

/**
 * 收银台输入框格式化，即 kernel 的 EditTextUtils
 */
public class EditTextUtils extends com.mivaro.mobile.paysdk.kernel.utils.EditTextUtils {
}
