package com.mivaro.mobile.login.util;

import java.util.regex.Pattern;

/**
 * 手机号校验及运营商判断
 */
public class CheckPhoneUtil {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern CMCC = Pattern.compile("^1(3[4-9]|4[78]|5[0-27-9]|7[28]|8[2-478]|98)\\d{8}$");
    private static final Pattern CUCC = Pattern.compile("^1(3[0-2]|4[56]|5[56]|6[67]|7[156]|8[56])\\d{8}$");
    private static final Pattern CTCC = Pattern.compile("^1(33|49|53|7[347]|8[019]|9[0139])\\d{8}$");

    /** 运营商标记: CMCC 移动, CUCC 联通, CTCC 电信, "" 未知 */
    public static String phoneType(String phone) {
        if (phone == null) {
            return "";
        } else if (CMCC.matcher(phone).matches()) {
            return "CMCC";
        } else if (CUCC.matcher(phone).matches()) {
            return "CUCC";
        } else if (CTCC.matcher(phone).matches()) {
            return "CTCC";
        }
        return "";
    }

    public static boolean isPhoneNum(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
