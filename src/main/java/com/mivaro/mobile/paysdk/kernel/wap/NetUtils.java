/*
 * String helpers for cookie handling: taking the host from a URL, recognizing a dotted IPv4
 * literal and reducing a host to its last two labels.
 */
package com.mivaro.mobile.paysdk.kernel.wap;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 网址的主机与 cookie 域
 */
public class NetUtils {

    /** 网址中的主机名 */
    public static String obtainHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        // Text that doesn't parse to a host is returned unchanged.
        return host == null ? url : host;
    }

    public static boolean isIpAddress(String host) {
        return host != null && host.matches("\\d{1,3}(\\.\\d{1,3}){3}");
    }

    /** 主机的上级域（带前导点）："mpay.paysdk.example" → ".paysdk.example" */
    public static String getDomain(String host) {
        if (host == null) {
            return "";
        }
        String[] parts = host.split("\\.");
        if (parts.length <= 2) {
            return host;
        }
        return "." + parts[parts.length - 2] + "." + parts[parts.length - 1];
    }
}
