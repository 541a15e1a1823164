/*
 * Unrelated static helpers: hiding the soft keyboard, hex MD5 of a string, cutting server text at
 * the first markup character, parsing a compact timestamp and reading the host app's label. Apart
 * from hiding the keyboard and removeHtml, each catches its own failure, logs it through LogUtils
 * and returns a fallback (an empty string or the current time) instead of throwing.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.inputmethod.InputMethodManager;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * kernel 通用方法
 */
public class FunctionUtils {

    public static void hideSoftInputFromWindow(Activity activity) {
        // Nothing happens without an activity that has a focused view with a window token.
        if (activity != null && activity.getCurrentFocus() != null
                && activity.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /** 字符串的 MD5（小写十六进制），六位支付密码以此上送 */
    public static String getMD5Str(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive, so each byte becomes exactly
                // two lowercase hex digits and the result is 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtils.logException(e);
            return "";
        }
    }

    /**
     * 去掉服务端文案中的 html 部分（第一个 '&' 或 '<' 之后）
     */
    public static String removeHtml(String str) {
        // len ends as the earlier of the first '&' and the first '<'. For "ab<b>c&d", '&' is at 6
        // and '<' at 2, so the result is "ab". A match at index 0 leaves the string whole because
        // len must be above 0. A null str throws.
        int len = str.indexOf('&');
        int lt = str.indexOf('<');
        if (len == -1 || (lt != -1 && lt < len))
            len = lt;
        if (len > 0)
            str = str.substring(0, len);
        return str;
    }

    /**
     * "yyyyMMddHHmmssSSS" 转为 Date，解析失败返回当前时间
     */
    public static Date formatyMdhms(String date) {
        // This is preset to now, so a parse failure, including null input, returns the current
        // time.
        Date sd = new Date();
        try {
            sd = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).parse(date);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return sd;
    }

    public static String getAppName(Context context) {
        // This stays empty if the package lookup fails.
        String appName = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            appName = String.valueOf(pm.getApplicationLabel(applicationInfo));
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logException(e);
        }
        return appName;
    }
}
