/*
 * Converts cent amounts to yuan text, shortens card numbers and applies optional regex rules. It
 * also holds two process-wide static settings, an app id and an installments name, as plain fields
 * that any caller can read and replace.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import android.os.Bundle;
import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 收银台字符串与金额（分 ↔ 元）工具
 */
public class StringUtil {

    /**
     * This value is returned until setAppId replaces it, and installmentsName stays null until it
     * is set.
     */
    private static String appId = "120001";
    private static String installmentsName;

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static String getInstallmentsName() {
        return installmentsName;
    }

    public static void setInstallmentsName(String name) {
        installmentsName = name;
    }

    /** 取 Bundle 中的字符串，没有或为空时用默认值 */
    public static String getBundleString(Bundle bundle, String key, String defaultValue) {
        if (bundle == null) {
            return defaultValue;
        }
        String value = bundle.getString(key);
        // An empty string counts as missing, so "" also yields defaultValue.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /** 分转元，保留两位小数："1234" → "12.34" */
    public static String fenToYuan(String fen) {
        if (TextUtils.isEmpty(fen)) {
            return "0.00";
        }
        try {
            // Moves the point two places, then rounds half up: "1234" gives 12.34, "5" gives 0.05,
            // and "1.005" gives 0.01005, which rounds to "0.01".
            return new BigDecimal(fen.trim()).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            // Text that is not a number is returned as given, not as 0.00.
            return fen;
        }
    }

    /** 限额用：整元不带小数，"500000" → "5000" */
    public static String fenToYuanForChannel(String fen) {
        String yuan = fenToYuan(fen);
        // Only a .00 tail is cut, so "500000" gives "5000" but "500050" stays "5000.50". An empty
        // input gives "0".
        return yuan.endsWith(".00") ? yuan.substring(0, yuan.length() - 3) : yuan;
    }

    /** 卡号后四位 */
    public static String getBankCardTailNum(String cardNo) {
        // Spaces are stripped first, so "6222 0000 1234" yields "1234". Null becomes empty, and
        // inputs of four digits or fewer come back whole.
        String digits = cardNo == null ? "" : cardNo.replace(" ", "");
        return digits.length() <= 4 ? digits : digits.substring(digits.length() - 4);
    }

    /** 服务端下发的校验规则，规则为空时不校验 */
    public static boolean matches(String value, String regex) {
        if (TextUtils.isEmpty(regex)) {
            return true;
        }
        // When a rule is present, null fails and the pattern must cover the whole value.
        return value != null && value.matches(regex);
    }
}
