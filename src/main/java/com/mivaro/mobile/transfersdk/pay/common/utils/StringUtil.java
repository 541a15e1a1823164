/*
 * Adds yuanToFen to the inherited string helpers: it moves the decimal point two places right and
 * rounds half up, so "12.34" becomes "1234" and "12.345" becomes "1235".
 */
package com.mivaro.mobile.transfersdk.pay.common.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 字符串与金额工具，即收银台的 StringUtil，另有元转分
 */
public class StringUtil extends com.mivaro.mobile.paysdk.pay.common.utils.StringUtil {

    /** 元转分："12.34" → "1234" */
    public static String yuanToFen(String yuan) {
        if (TextUtils.isEmpty(yuan)) {
            return "0";
        }
        try {
            return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            // Text that is not a number comes back unchanged.
            return yuan;
        }
    }
}
