/*
 * Reads and writes string and boolean values in one private SharedPreferences file named by
 * PREFERENCE_NAME, so every key shares that file. Each method fetches the preferences from the
 * given Context on each call. A null Context makes writes return false, and makes reads fall back
 * to fixed results instead of throwing.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

public class SdkPreferenceUtil {

    public static final String PREFERENCE_NAME = "com.mivaro.mobile.paysdk.pay.sdk_preferences";

    public static final String SDKPAYSETTING_NAME = "sdkSwitch";

    public static boolean putString(Context context, String key, String value) {
        boolean result = false;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            // commit() writes synchronously and its result is returned, so false means the value
            // did not reach storage.
            result = editor.commit();
        }
        return result;
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        String value;
        if (context == null) {
            // With no Context the read yields "off" whatever defaultValue is; with a Context, a
            // missing key yields defaultValue, and the one-argument overload passes null for it.
            value = "off";
        } else {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            value = sharedPreferences.getString(key, defaultValue);
        }
        return value;
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        boolean result = false;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(key, value);
            result = editor.commit();
        }
        return result;
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        // Without a Context the result is false, not defaultValue.
        boolean result = false;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    PREFERENCE_NAME, Context.MODE_PRIVATE);
            LogUtils.i("jone","sp "+sharedPreferences.getBoolean(key, defaultValue));
            result = sharedPreferences.getBoolean(key, defaultValue);
        }
        return result;
    }


}
