package com.mivaro.mobile.ebuy.snsdk.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Host helpers for cookie domains.
 */
public class SuningUrlUtil {

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /**
     * True for a dotted IPv4 address or a host holding ':' (IPv6).
     */
    public static boolean isIPAddress(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        return IPV4.matcher(host).matches() || host.indexOf(':') >= 0;
    }

    /**
     * The last two labels of the host with a leading dot: "m.shop.a.com" gives ".a.com". A host of
     * one label is returned unchanged.
     */
    public static String obtainDomain2(String host) {
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        int last = host.lastIndexOf('.');
        if (last <= 0) {
            return host;
        }
        int prev = host.lastIndexOf('.', last - 1);
        return prev < 0 ? "." + host : host.substring(prev);
    }
}
