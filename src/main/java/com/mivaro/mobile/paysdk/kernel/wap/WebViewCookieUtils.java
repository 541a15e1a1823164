/*
 * Copies cookies between the Apache HttpClient CookieStore held by PayKernelApplication and the
 * Android WebView CookieManager, in both directions. syncCookie pushes the stored cookies into the
 * WebView, skipping some by name or value, then flushes them with CookieSyncManager. setCookie
 * reads the WebView's cookies for a URL back into the store under one configured domain.
 * clearCookie turns cookie acceptance off and drops session and expired cookies; syncCookie turns
 * acceptance back on. syncCookie and clearCookie are synchronized on the class, setCookie is not.
 */
package com.mivaro.mobile.paysdk.kernel.wap;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class WebViewCookieUtils {

    private static final String TAG = "WebViewUtils";

    /**
     * Uses ConfigNetwork's sdkServiceUrl when url is null or empty; an IP host is returned
     * unchanged, and any other host is reduced by NetUtils.getDomain.
     */
    private static String getDomain(String url) {
        String protocal = (TextUtils.isEmpty(url)) ? ConfigNetwork.getInstance().sdkServiceUrl : url;
        String host = NetUtils.obtainHost(protocal);
        String domain = "";
        if (NetUtils.isIpAddress(host)) {
            domain = host;
        } else {
            domain = NetUtils.getDomain(host);
        }
        return domain;
    }

    public synchronized static void syncCookie(Context context) {
        syncCookie(context, null);
    }

    public synchronized static void syncCookie(Context context, String url) {
        String domain = getDomain(url);
        // With no url, the derived domain doubles as the key for the read-back check below;
        // otherwise the url's host is used.
        String protocal = (TextUtils.isEmpty(url)) ? domain : NetUtils.obtainHost(url);
        CookieStore cookies = PayKernelApplication.getCookies();
        // Without a store in PayKernelApplication, nothing is written and no sync happens.
        if (cookies != null) {
            List<Cookie> item = cookies.getCookies();
            // The loop runs over a new list, so it does not iterate the store's own list directly.
            List<Cookie> copy = new ArrayList<Cookie>(item);
            CookieSyncManager syncManager = CookieSyncManager.createInstance(context);
            CookieManager manager = CookieManager.getInstance();
            manager.setAcceptCookie(true);
            for (Cookie cookie : copy) {
                String myDomain = cookie.getDomain();
                // Cookies with no domain of their own are written under the domain derived from
                // url.
                myDomain = TextUtils.isEmpty(myDomain) ? domain : myDomain;
                //先打印出来看看cookie的情况
                LogUtils.d(TAG, cookie.getName() + "_domain=" + myDomain);
                //过滤掉服务器端写入的JSESSIONID
                if ("JSESSIONID".equalsIgnoreCase(cookie.getName().trim())) {
                    continue;
                }
                //过滤掉出现"-1002"的cookie
                if (cookie.getName().contains("-1002")) {
                    continue;
                }
                //过滤掉出现"DEL"的cookie
                if (cookie.getValue().contains("DEL")) {
                    continue;
                }

                //旧版本系统去掉域名前面的点
                if (Build.VERSION.SDK_INT <= 11 && myDomain.startsWith(".") && myDomain.length() > 2) {
                    myDomain = myDomain.substring(1);
                }
                StringBuilder sBuilder = new StringBuilder();
                // Only name=value is written, so path, expiry and secure flags of the stored
                // cookie are not carried into the WebView.
                sBuilder.append(cookie.getName()).append("=").append(cookie.getValue());
                manager.setCookie(myDomain, sBuilder.toString());
            }
            // Read back only to log whether any cookie is now set for that host; the value itself
            // is never logged.
            String res = manager.getCookie(protocal);
            LogUtils.d(TAG, "cookie=" + (TextUtils.isEmpty(res) ? "empty" : "set"));
            syncManager.sync();
        }
    }

    /**
     * Parses the WebView's "a=1; b=2" form: splitting on ";" gives "a=1" and " b=2", and trimming
     * gives name "b" and value "2". Pairs with no "=" or starting with "=" are skipped, and "k="
     * yields an empty value. Every cookie gets ConfigNetwork's COOKIEDOMAIN whatever the url, and
     * PayKernelApplication must already hold a store.
     */
    public static void setCookie(String url) {
        CookieManager manager = CookieManager.getInstance();
        String cookie = manager.getCookie(url);

        if (!TextUtils.isEmpty(cookie)) {

            String[] split = cookie.split(";");
            for (int i = 0; i < split.length; i++) {
                String pair = split[i];
                if (!TextUtils.isEmpty(pair)) {
                    int equalsIndex = pair.indexOf("=");
                    if (equalsIndex > 0) {
                        String name = pair.substring(0, equalsIndex);
                        name = name.trim();
                        int length = pair.length();
                        String value = "";
                        if (equalsIndex < length) {
                            value = pair.substring(equalsIndex + 1, length);
                            value = value.trim();
                        }
                        if (!TextUtils.isEmpty(name)) {
                            BasicClientCookie basicClientCookie = new BasicClientCookie(name, value);
                            basicClientCookie.setDomain(ConfigNetwork.getInstance().COOKIEDOMAIN);
                            PayKernelApplication.getCookies().addCookie(basicClientCookie);
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing when PayKernelApplication has no application instance. The first sync flushes
     * pending writes, then acceptance is turned off, expired and session cookies are removed, and
     * the second sync persists the removals; persistent cookies that have not expired stay.
     */
    public synchronized static void clearCookie() {
        if (PayKernelApplication.getInstance() != null) {
            CookieSyncManager syncManager = CookieSyncManager.createInstance(PayKernelApplication.getInstance());
            syncManager.sync();
            CookieManager manager = CookieManager.getInstance();
            manager.setAcceptCookie(false);
            manager.removeExpiredCookie();
            manager.removeSessionCookie();
            syncManager.sync();
        }
    }

}
