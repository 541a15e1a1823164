/*
 * Reads the active network from ConnectivityManager and reports whether it is connected, its type
 * name, or a short wifi or APN label; each call looks the network up again.
 */
package com.mivaro.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetUtils {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager is treated the same as no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 是否有可用网络
     */
    public static boolean isNetWorkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // An active network that is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * 网络类型名称，如"WIFI"、"MOBILE"；无网络时为null
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info == null ? null : info.getTypeName();
    }

    /**
     * "wifi"；移动网络时为接入点名称(如"cmwap"中含wap时为"wap")；无网络时为null
     */
    public static String getNetType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String apn = info.getExtraInfo();
        if (apn != null && apn.toLowerCase().contains("wap")) {
            return "wap";
        }
        // Other mobile APNs come back as reported, and this can be null when the network gives no
        // extra info.
        return apn;
    }
}
