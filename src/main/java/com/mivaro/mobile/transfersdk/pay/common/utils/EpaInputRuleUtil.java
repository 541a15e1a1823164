package com.mivaro.mobile.transfersdk.pay.common.utils;

/**
 * 输入规则（验证码、手机号、密码），即收银台的 EpaInputRuleUtil
 */
public class EpaInputRuleUtil extends com.mivaro.mobile.paysdk.pay.common.utils.EpaInputRuleUtil {
}
