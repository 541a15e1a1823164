/*
 * Holds one cookie's name, value, domain, path and expiry as plain strings. It is built either
 * from a Set-Cookie-style header string or from an Apache HttpClient Cookie, and toCookie converts
 * it back to a BasicClientCookie2. Expiry travels as a GMT date string, which ZLNetworkUtil
 * formats and parses.
 */
package com.mivaro.mobile.paysdk.kernel.utils.net.model;

import android.text.TextUtils;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.ZLNetworkUtil;

import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie2;

/**
 * @description cookie 帮助类
 */

public class SNICookieStr {
    public String name;
    public String value;
    public String domain;
    public String expiry;
    public String path;

    public SNICookieStr() {

    }

    /**
     * Splits on ';' and matches the domain, expires and path attributes case-insensitively. Only
     * the first segment may set name and value. Example: "sid=abc; Path=/; Expires=X" gives name
     * sid, value abc, path /, expiry X.
     */
    public SNICookieStr(String str) {
        String[] datas = str.split(";");
        String[] dataSplit;
        if (datas != null) {
            String keyStrL;
            String valueStr;
            for (int i = 0; i < datas.length; i++) {
                // Splitting on the first "=" only keeps any later "=" in the value. For example,
                // "t=a=b" yields value "a=b".
                dataSplit = datas[i].trim().split("=", 2);
                // Skips empty pieces, such as the one between ";;".
                if (TextUtils.isEmpty(dataSplit[0]))
                    continue;
                keyStrL = dataSplit[0].trim().toLowerCase();
                valueStr = dataSplit.length > 1 ? dataSplit[1].trim() : "";
                if ("domain".equals(keyStrL)) {
                    domain = valueStr;
                } else if ("expires".equals(keyStrL)) {
                    expiry = valueStr;
                } else if ("path".equals(keyStrL)) {
                    path = valueStr;
                } else {
                    // Attributes other than domain, expires and path that appear after the first
                    // segment, such as Secure or HttpOnly, are dropped.
                    if (i == 0) {
                        name = dataSplit[0].trim();
                        value = valueStr;
                    }
                }
            }
        }
    }

    public SNICookieStr(Cookie cookie) {
        if (cookie != null) {
            name = cookie.getName();
            value = cookie.getValue();
            domain = cookie.getDomain();
            path = cookie.getPath();
            // Expiry stays null for a cookie with no expiry date.
            if (cookie.getExpiryDate() != null)
                expiry = ZLNetworkUtil.formatCookieGMTDateToStr(cookie.getExpiryDate());
        }
    }

    @Override
    public String toString() {
        StringBuffer builder = new StringBuffer();
        builder.append("name=").append(name);
        builder.append(";").append("value=").append(value);
        if (domain != null) {
            builder.append(";").append("domain=").append(domain);
        }
        if (path != null) {
            builder.append(";").append("path=").append(path);
        }
        if (expiry != null) {
            builder.append(";").append("expiry=").append(expiry);
        }
        LogUtils.d("CookieStr   "  + builder);
        return builder.toString();
    }

    /**
     * Name and value are passed as they are. An empty domain or path is left unset, and an expiry
     * string that ZLNetworkUtil turns into a null date leaves the cookie without an expiry.
     */
    public BasicClientCookie2 toCookie() {
        BasicClientCookie2 snCookie = new BasicClientCookie2(name, value);
        if (!TextUtils.isEmpty(domain)) {
            snCookie.setDomain(domain);
        }
        if (!TextUtils.isEmpty(path)) {
            snCookie.setPath(path);
        }
        if (!TextUtils.isEmpty(expiry)) {
            Date date = ZLNetworkUtil.formatCookieGMTStrToDate(expiry);
            if (date != null)
                snCookie.setExpiryDate(date);
        }
        return snCookie;
    }
}
