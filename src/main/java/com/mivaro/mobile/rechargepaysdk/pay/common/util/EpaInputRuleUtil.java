package com.mivaro.mobile.rechargepaysdk.pay.common.util;

/**
 * 输入规则（验证码、手机号、密码），即收银台的 EpaInputRuleUtil
 */
public class EpaInputRuleUtil extends com.mivaro.mobile.paysdk.pay.common.utils.EpaInputRuleUtil {
}
