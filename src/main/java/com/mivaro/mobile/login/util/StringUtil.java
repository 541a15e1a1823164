package com.mivaro.mobile.login.util;

import com.mivaro.mobile.login.LoginApplication;

import java.util.regex.Pattern;

/**
 * 字符串工具: texts from the application's resources, and the phone and password rules.
 */
public class StringUtil {

    /** 密码只能由字母、数字和英文符号组成 (printable ASCII, no space) */
    private static final Pattern PWD_RULE = Pattern.compile("^[\\x21-\\x7e]+$");

    /** 11位手机号 */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static String getString(int resId) {
        return LoginApplication.getAppInstance().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return LoginApplication.getAppInstance().getString(resId, formatArgs);
    }

    public static boolean isPwdMatchRule(String password) {
        return password != null && PWD_RULE.matcher(password).matches();
    }

    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * Keeps the digits only and drops a leading "86" country code, so "+86 138-0013-8000" gives
     * "13800138000".
     */
    public static String filterPurePhoneNumber(String phone) {
        if (phone == null) {
            return "";
        }
        String digits = phone.replaceAll("\\D", "");
        if (digits.length() == 13 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return digits;
    }
}
