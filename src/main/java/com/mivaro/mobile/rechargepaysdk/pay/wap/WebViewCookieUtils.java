/*
 * Copies cookies from the app's HTTP cookie store into the Android WebView cookie jar so pages in
 * a WebView send the same cookies, and clears WebView cookies again. syncCookie works out a
 * fallback domain from the given URL or the configured service URL, writes each eligible cookie
 * under its own domain or that fallback, then flushes with CookieSyncManager. clearCookie turns
 * cookie acceptance off and removes expired and session cookies. The public methods are static
 * synchronized, so a sync and a clear never interleave.
 */
package com.mivaro.mobile.rechargepaysdk.pay.wap;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.mivaro.mobile.rechargepaysdk.pay.CashierApplication;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.log.LogUtils;
import com.mivaro.mobile.rechargepaysdk.pay.config.ConfigNetwork;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class WebViewCookieUtils {


    private final static String TAG = "WebViewUtils";


    public WebViewCookieUtils() {

    }

    /**
     * A null or empty URL falls back to the configured sdkServiceUrl; an IP host is returned as
     * is, and any other host is reduced by NetUtils.getDomain.
     */
    private static String getDomain(String loadUrl) {
        String vSrcDomain = loadUrl;
        if (TextUtils.isEmpty(loadUrl)) {
            vSrcDomain = ConfigNetwork.getInstance().sdkServiceUrl;
        }
        String vTarget = NetUtils.obtainHost(vSrcDomain);
        if (!NetUtils.isIpAddress(vTarget)) {
            vTarget = NetUtils.getDomain(vTarget);
        }
        return vTarget;
    }


    /**
     * 说明：cookie同步
     *
     * @param mContext
     */
    public static synchronized void syncCookie(Context mContext) {
        syncCookie(mContext, null);
    }

    /**
     * 说明：cookie同步
     *
     * @param mContext
     * @param url
     */
    public static synchronized void syncCookie(Context mContext, String url) {
        // domain is the fallback for cookies that carry no domain of their own, while vTarget is
        // the full host of the URL and is used only to read cookies back for the log.
        String domain = getDomain(url);
        String vTarget = domain;
        if (!TextUtils.isEmpty(url)) {
            vTarget = NetUtils.obtainHost(url);
        }

        CookieStore mCookies = CashierApplication.getCookies();
        if (mCookies == null) {
            return;
        }
        List<Cookie> tmpCookies = mCookies.getCookies();
        // Loops over a copy, so changes made to the store's list during the loop do not affect the
        // iteration.
        List<Cookie> cookies = new ArrayList<Cookie>(tmpCookies);
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        // Needed because clearCookie switches acceptance off, and it stays off until the next
        // sync.
        cookieManager.setAcceptCookie(true);

        for (Cookie cookie : cookies) {
            String realDomain = cookie.getDomain();
            if (TextUtils.isEmpty(realDomain)) {
                realDomain = domain;
            }
            LogUtils.d(TAG, cookie.getName() + "_domain=" + realDomain);
            if ("JSESSIONID".equalsIgnoreCase(cookie.getName().trim())) {
                continue;
            }
            if (cookie.getName().contains("-1002") || cookie.getValue().contains("DEL")) {
                continue;
            }
            // adjust domain
            if (Build.VERSION.SDK_INT <= 11 && realDomain.startsWith(".") && realDomain.length() > 2) {
                // On API level 11 and below, a leading dot is dropped when more than one character
                // follows, e.g. ".example.com" becomes "example.com"; "." and ".a" stay unchanged.
                realDomain = realDomain.substring(1);
            }
            StringBuilder sb = new StringBuilder();
            // Only name=value is passed, so path, expiry and secure attributes of the stored
            // cookie are not carried over.
            sb.append(cookie.getName()).append("=").append(cookie.getValue());
            cookieManager.setCookie(realDomain, sb.toString());
        }

        // The read-back only decides whether "set" or "empty" is logged; the cookie value itself
        // is never logged.
        String retrieveCookie = cookieManager.getCookie(vTarget);
        LogUtils.d(TAG, "cookie=" + (TextUtils.isEmpty(retrieveCookie) ? "empty" : "set"));
        cookieSyncManager.sync();
    }

    /**
     * 说明：清除cookie
     */
    public static synchronized void clearCookie() {
        // 清脏cookie
        if (CashierApplication.getInstance() == null) return;
        // Syncs once before and once after the removals; it returns earlier if no application has
        // been set.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(CashierApplication.getInstance());
        cookieSyncManager.sync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(false);
        cookieManager.removeExpiredCookie();
        cookieManager.removeSessionCookie();
        cookieSyncManager.sync();
    }
}
