/*
 * Static helpers for Xiaomi devices: a manufacturer check, a MIUI version check that runs the
 * getprop shell command, and a reflective call to MiuiInit.getMiuiChannelPath. Errors are logged
 * through SuningLog and a fallback value is returned instead of throwing.
 */
package com.mivaro.service.ebuy.compatible;

import android.os.Build;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class XiaoMi {

    private static final String TAG = "XiaoMi compatible";

    /**
     * Returns the first line the command prints, "UNKNOWN" if starting it or reading fails, or
     * null if it prints nothing.
     */
    private static String getMiuiVersionName() {
        String cmd = "getprop ro.miui.ui.version.name";
        String result = "UNKNOWN";
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec(cmd);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            result = input.readLine();
        } catch (IOException e) {
            SuningLog.e(TAG, e);
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                SuningLog.e(TAG, e);
            }
        }
        return result;
    }

    public static boolean isXiaoMi() {
        // Calling equalsIgnoreCase on the literal makes a null MANUFACTURER give false.
        return "xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    /**
     * True only when the name equals "V8" ignoring case; "V9", "V10" or "UNKNOWN" give false.
     */
    public static boolean isMiuiVersionMoreThan8() {
        String miuiVersionName = getMiuiVersionName();
        return "V8".equalsIgnoreCase(miuiVersionName);
    }

    public static String getXiaoMiChannelPath(String key) {
        String channelPath = "";
        try {
            Class<?> miuiInitClass = Class.forName("miui.os.MiuiInit");
            // invoke with a null target calls the method as static; if the class or method is
            // absent, or the call fails, the error is logged and "" is returned.
            Method getMiuiChannelPathMethod = miuiInitClass.getMethod("getMiuiChannelPath", String.class);
            channelPath = (String)getMiuiChannelPathMethod.invoke(null, key);
        } catch (Exception e) {
            SuningLog.e("getChannelPath", e);
        }
        return channelPath;
    }
}
