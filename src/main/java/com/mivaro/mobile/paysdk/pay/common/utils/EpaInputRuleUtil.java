/*
 * Adds format checks for digits, mobile numbers and six-digit codes to the inherited input rules.
 * Each check returns false on null and uses String.matches, which must match the whole string.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

/**
 * 收银台输入规则，在 kernel 的规则上加账号、手机号、验证码校验
 */
public class EpaInputRuleUtil extends com.mivaro.mobile.paysdk.kernel.utils.EpaInputRuleUtil {

    /** 账号脱敏显示 */
    public static String getFormatLogonId(String logonId) {
        return FunctionUtils.getFormatLogonId(logonId);
    }

    public static boolean isDigits(String str) {
        return str != null && str.matches("\\d+");
    }

    public static boolean isNumber(String str) {
        // This is the same test as isDigits, so an empty string, a sign or a decimal point gives
        // false.
        return isDigits(str);
    }

    /** 11 位、1 开头的手机号 */
    public static boolean isMobileNo(String str) {
        return str != null && str.matches("1\\d{10}");
    }

    /** 6 位数字验证码 */
    public static boolean isVerifyCode(String str) {
        return str != null && str.matches("\\d{6}");
    }
}
