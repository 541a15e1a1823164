/*
 * Records comma-separated pushed-message ids in one shared preferences file opened in
 * multi-process mode, and keeps boolean flags in that same file. putStringValue trims the id list
 * to its newest entries before writing it under one key, and getStringValue reads it back. remove
 * deletes only that key, while clear wipes the whole file, flags included. The boolean accessors
 * take their context from the application instance rather than a parameter. Every write uses
 * apply, so the disk write is queued rather than awaited.
 */
package com.mivaro.mobile.login.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.LoginApplication;

/**
 * 适用于多进程读写数据的sp操作类
 */
public class MultiProcessSharedPrefsUtil {

    /**
     * Cap on stored ids: when a list has at least this many entries, only the last this-many are
     * kept.
     */
    private static final int MAX_MSG_NUM = 100;
    private static final String SP_NAME = "pushedMsgs";
    private static final String KEY_MSGS = "msgs";

    /**
     * Null or empty input writes nothing and leaves the stored list as it was.
     */
    public static void putStringValue(Context context, String stringValue) {
        if (!TextUtils.isEmpty(stringValue)) {
            StringBuilder sb = new StringBuilder();
            if (stringValue.contains(",")) {
                String[] spsmArray = stringValue.split(",");
                if (spsmArray.length >= MAX_MSG_NUM) {
                    for (int i = 0; i < MAX_MSG_NUM; i++) {
                        // Offsets the window to the tail: with 105 entries, i runs 0..99 and
                        // curIndex runs 5..104, dropping the five oldest. Empty entries in the
                        // window are skipped, so fewer than 100 may be stored.
                        int curIndex = spsmArray.length - MAX_MSG_NUM + i;
                        if (!TextUtils.isEmpty(spsmArray[curIndex])) {
                            if (TextUtils.isEmpty(sb.toString())) {
                                sb.append(spsmArray[curIndex]);
                            } else {
                                sb.append(",").append(spsmArray[curIndex]);
                            }
                        }
                    }
                } else {
                    // Under the cap the value is stored unchanged, including any empty entries
                    // between commas.
                    sb.append(stringValue);
                }
            } else {
                sb.append(stringValue);
            }

            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(KEY_MSGS, sb.toString());
            editor.apply();
            SuningLog.e("pushed_msgs", "执行已推送消息id记录，记录前：" + stringValue);
            SuningLog.e("pushed_msgs", "执行已推送消息id记录，记录后：" + sb.toString());
        }
    }

    public static String getStringValue(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
        return sp.getString(KEY_MSGS, "");
    }

    public static void putBooleanValue(String key, boolean value) {
        SharedPreferences sp = LoginApplication.getAppInstance().getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBooleanValue(String key, boolean defValue) {
        SharedPreferences sp = LoginApplication.getAppInstance().getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(key, defValue);
    }

    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    public static void remove(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(KEY_MSGS);
        editor.apply();
    }

}
