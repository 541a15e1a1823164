/*
 * Static helpers for the SDK's HTTP layer: they build user-agent strings, edit and resolve URL
 * query strings, keep a process-wide cookie store in step with Set-Cookie headers, choose an HTTP
 * proxy, and format cookie dates in GMT. Cookies come in through createOrUpdateCookieStore, which
 * parses each header and merges it by name and domain in addOrReplaceCookie. They go out through
 * getCookieStoreStr, which uses match to filter the store by the request host. Both read the store
 * from PayKernelApplication.getCookies() and do nothing when it is null. The proxy and the shared
 * date formatter are static state, and both are guarded by synchronization.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.SNICookieStr;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.impl.cookie.BasicClientCookie2;

/**
 * SDK 网络请求基础
 */
public class ZLNetworkUtil {

    /**
     * initUA sets this to a fixed string whenever it gets a non-null context; getUserAgent builds
     * its own string and does not read this field.
     */
    public static String uA;//UA

    /**
     * Cookie GMT时间格式
     */
    static SimpleDateFormat dateCookieGMT = new SimpleDateFormat(
            "EEE, dd-MMM-yy HH:mm:ss z", Locale.US);

    static {
        // Without this the formatter would use the device's default time zone, and formatted
        // cookie times would not be in GMT.
        dateCookieGMT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Reads the Android release, the default locale's language, the device model and
     * KernelConfig.BUILDER_VERSION on each call; when PayKernelApplication.exSDKVersion is
     * non-empty, " exSDKVersion/<value>" is added at the end.
     */
    public static String getUserAgent() {
        if (TextUtils.isEmpty(PayKernelApplication.exSDKVersion)) {
         return "Mozilla/5.0(Linux; U; Android " + Build.VERSION.RELEASE
                    + "; " + Locale.getDefault().getLanguage() + "; " + Build.MODEL
                    + ") AppleWebKit/533.0 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1 SDKBuildVersion/" + KernelConfig.BUILDER_VERSION;
        }
        return "Mozilla/5.0(Linux; U; Android " + Build.VERSION.RELEASE
                    + "; " + Locale.getDefault().getLanguage() + "; " + Build.MODEL
                    + ") AppleWebKit/533.0 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1 SDKBuildVersion/" + KernelConfig.BUILDER_VERSION
                    + " exSDKVersion/" + PayKernelApplication.exSDKVersion;
    }

    /**
     * 释义：绝对路径的url参数追加方法
     * 具体用法参见{@link ZLNetworkUtil#appendParameter}
     *
     * @param url URL
     * @param name 参数名
     * @param value 参数值
     * @return 参数追加后的URL
     */
    public static String appendParameter(String url, String name, String value)
    {
        // The separator starts as '?' and becomes '&' once the url is found to already have a
        // query.
        char separator = '?';

        // A null name or value, or a value that is blank after trimming, returns url unchanged.
        if ((name == null) || (value == null)) return url;
        value = value.trim();
        if (value.length() == 0) return url;

        try
        {
            // The value is form-encoded before any comparison, so an existing pair is compared in
            // its encoded form; for example, "a b" becomes "a+b".
            value = URLEncoder.encode(value, "utf-8");
        }
        catch (UnsupportedEncodingException _uee)
        {

        }

        int index = url.indexOf(separator, url.lastIndexOf('/') + 1);
        separator = (index == -1) ? separator : '&';

        // On each pass, index points at the '?' or '&' that comes before the next pair; once it
        // reaches -1, no pair matched and the new pair is appended.
        while (true)
        {
            if (index == -1) return new StringBuilder(url).append(separator).append(name).append('=').append(value).toString();
            int pairStart = index + 1;
            index = url.indexOf('=', pairStart);
            int pairEnd = url.indexOf('&', pairStart);
            // A pair matches only when the exact text between the pair start and the next '='
            // equals name.
            if ((index != -1) && (url.substring(pairStart, index).equals(name)))
            {
                pairEnd = (pairEnd == -1) ? url.length() : pairEnd;
                // Only the old value's characters are replaced: setting a=3 in "...?a=1&b=2" gives
                // "...?a=3&b=2"; an identical value returns url as it is.
                if (!(url.substring(index + 1, pairEnd).equals(value))) return new StringBuilder(url).replace(index + 1, pairEnd, value).toString();
                return url;
            }
            // The scan jumps to the next '&'; when there is none, index becomes -1 and the next
            // pass appends the pair.
            index = pairEnd;
        }
    }

    /**
     * 释义：判断URL是否包含参数。
     * 具体用法参见{@link ZLNetworkUtil#hasParameter(String, String)}
     *
     * @param url URL
     * @param name 参数名
     * @return true/false
     */
    public static boolean hasParameter(String url, String name)
    {
        // The query is searched for only after the last '/', so a url that ends with '/' returns
        // false.
        int index = url.lastIndexOf('/') + 1;
        if ((index == -1) || (index >= url.length())) return false;
        index = url.indexOf('?', index);

        for (; index != -1; )
        {
            int pairStart = index + 1;
            if (pairStart >= url.length()) return false;

            index = url.indexOf('=', pairStart);
            if (index == -1) return false;

            if (url.substring(pairStart, index).equals(name)) return true;
            index = url.indexOf('&', pairStart);
        }
        return false;
    }

    public static String hostFromUrl(String uri)
    {
        String host;
        String delimiter;

        host = uri;
        delimiter = "://";
        int index = host.indexOf(delimiter);
        if (index != -1) host = host.substring(index + delimiter.length());
        delimiter = "/";
        index = host.indexOf(delimiter);
        if (index != -1) host = host.substring(0, index);
        return host;

    }

    /**
     * A null context leaves uA as it was; the context is not otherwise used.
     */
    public static void initUA(Context _context) {
        if (_context == null){
            return;
        }
        uA = "Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_0 like Mac OS X; en-us) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7A341 Safari/528.16";
    }

    public static String url(String baseURL, String relativeURL)
    {
        // A null or empty relativeURL is returned unchanged.
        if ((relativeURL == null) || (relativeURL.length() == 0)) return relativeURL;
        // A string containing "://", or one that starts with a scheme followed by ':' (such as
        // "tel:1"), counts as absolute and is returned unchanged.
        if (!((relativeURL.contains("://")) || (relativeURL.matches(
                "(?s)^[a-zA-Z][a-zA-Z0-9+-.]*:.*$")))) {
            char firstChar = relativeURL.charAt(0);
            if (firstChar == '/')
            {

                int i = baseURL.indexOf('/', baseURL.indexOf("://") + 3);
                if (i == -1) return baseURL + relativeURL;
                return baseURL.substring(0, i) + relativeURL;
            }
            int i = baseURL.lastIndexOf('/');
            // 逐级处理 "../"
            while ((i > 0) && (relativeURL.startsWith("../")))
            {
                i = baseURL.lastIndexOf('/', i - 1);
                relativeURL = relativeURL.substring(3);
            }
            return baseURL.substring(0, i + 1) + relativeURL;
        }
        return relativeURL;
    }

    /**
     * 根据url从cookiestore里面获取对应的cookie
     *
     * @param url http
     * @return cookie
     */
    public static String getCookieStoreStr(String url) {
        // Returns null when there is no store or the url is empty; otherwise it returns
        // "name=value" pairs joined by ';' for cookies whose domain matches the url host. The
        // result can be an empty string. Only the domain is checked, not path or expiry flags.
        CookieStore cookieStore = PayKernelApplication.getCookies();
        StringBuilder sb = null;
        String cookies = null;
        if (cookieStore != null) {
            if (!TextUtils.isEmpty(url)) {
                // Expired cookies are removed from the shared store itself before it is read, so
                // they are never sent.
                cookieStore.clearExpired(new Date());//及时清除已经失效的cookie。
                List<Cookie> cookieList = cookieStore.getCookies();
                sb = new StringBuilder();
                for (Cookie oldCookie : cookieList) {
                    if (match(oldCookie, url)) {
                        if (sb.length() != 0) {
                            sb.append(";");
                        }
                        sb.append(oldCookie.getName()).append("=")
                                .append(oldCookie.getValue());
                    }
                }
                cookies = sb.toString();
            }
        }
        return cookies;
    }

    /**
     * 根据url和cookie的domain判断这个cookie是否属于这个url。
     *
     * @param cookie 本地存储的cookie
     * @param uri    访问的uri
     * @return 是否匹配。
     */
    private static boolean match(Cookie cookie, String uri) {
        String domain = "";
        try {
            URL url = new URL(uri);
            domain = url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        String host = cookie.getDomain();
        if (host == null) {
            return false;
        }
        // A leading dot is dropped so that ".h.com" and "h.com" behave the same.
        if (host.startsWith(".")) {
            host = host.substring(1);
        }

        String host1 = host.toLowerCase(Locale.ROOT);
        String host2 = domain.toLowerCase(Locale.ROOT);
        if (host2.equals(host1)) {
            return true;
        }
        if (!host2.endsWith(host1)) {
            return false;
        }
        // The request host must end with the cookie domain, and what comes before it must end in
        // '.'. For "pay.h.com" against "h.com", prefix is 4 and character 3 is '.', so it matches;
        // "ah.com" does not match.
        int prefix = host2.length() - host1.length();
        if (prefix == 0) {
            return true;
        }
        if (prefix > 1 && host2.charAt(prefix - 1) == '.') {
            return true;
        }
        return false;
    }
    /**
     * 当CookieStore已经存在的时候，解析cookie信息覆盖之前的相同cookie。
     *
     * @param cookies cookie头数组
     * @param url     要请求的url
     */
    public static synchronized void createOrUpdateCookieStore(List<String> cookies, String url) {
        // The method is synchronized on the class so that merges from responses arriving at the
        // same time do not interleave.
        if (PayKernelApplication.getCookies() != null) {
            CookieStore cookieStore = PayKernelApplication.getCookies();
            cookieStore.clearExpired(new Date());
            if (cookies != null && !cookies.isEmpty()) {
                for (String cookieStr : cookies) {
                    // Each header string is parsed by SNICookieStr into a BasicClientCookie2
                    // before it is merged.
                    SNICookieStr hurlCookieStr = new SNICookieStr(cookieStr);
                    BasicClientCookie2 cookie = hurlCookieStr.toCookie();
                    // A cookie without a Domain attribute gets the request url's host, so match
                    // later accepts it for that host and for its subdomains.
                    if (TextUtils.isEmpty(cookie.getDomain())) {
                        String host = null;//设置为默认值
                        try {
                            URL uri = new URL(url);
                            host = uri.getHost();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        cookie.setDomain(host);
                    }
                    addOrReplaceCookie(cookie);
                }
            }
        }
    }

    /**
     * 添加cookie，若cookiestore中已有同name同domain的cookie则替换其内容。
     *
     * @param cookie 添加的cookie
     */
    private static void addOrReplaceCookie(Cookie cookie) {
        // Updates in place the first stored cookie that has the same name and the same domain,
        // counting two empty domains as equal. It copies the value, path, expiry and version.
        // Otherwise the new cookie is added.
        if (PayKernelApplication.getCookies() != null) {
            CookieStore cookieStore = PayKernelApplication.getCookies();
            boolean done = false;
            String cookieDomain = cookie.getDomain();
            List<Cookie> cookieList = cookieStore.getCookies();
            if (cookieList != null && !cookieList.isEmpty()) {
                for (Cookie _cookie : cookieList) {
                    String name = _cookie.getName();
                    String domain = _cookie.getDomain();
                    if (!TextUtils.isEmpty(name) && name.equals(cookie.getName())) {
                        if ((TextUtils.isEmpty(domain) && TextUtils.isEmpty(cookieDomain)) || cookieDomain.equals(domain)) {
                            // 相同的name和domain，进行替换
                            done = true;
                            if (_cookie instanceof BasicClientCookie2) {
                                BasicClientCookie2 oldCookie = (BasicClientCookie2) _cookie;
                                oldCookie.setValue(cookie.getValue());
                                oldCookie.setPath(cookie.getPath());
                                oldCookie.setExpiryDate(cookie.getExpiryDate());
                                oldCookie.setVersion(cookie.getVersion());
                            } else {
                                BasicClientCookie oldCookie = (BasicClientCookie) _cookie;
                                oldCookie.setValue(cookie.getValue());
                                oldCookie.setPath(cookie.getPath());
                                oldCookie.setExpiryDate(cookie.getExpiryDate());
                                oldCookie.setVersion(cookie.getVersion());
                            }
                            // The loop stops at the first match, so any later duplicates keep
                            // their old values.
                            break;
                        }
                    }
                }
            }
            if (!done) {
                // A cookie without a name is dropped and never enters the store.
                if (!TextUtils.isEmpty(cookie.getName())) {
                    cookieStore.addCookie(cookie);
                }
            }
        }
    }

    //http/https 网络代理设置
    private static Proxy proxy;

    /**
     * The proxy is built lazily on first use; it is not null after that, because
     * createOrUpdateProxy always assigns a value.
     */
    public static synchronized Proxy getProxy() {
        if (proxy == null) {
            createOrUpdateProxy();
        }
        return proxy;
    }

    public static synchronized void createOrUpdateProxy() {
        proxy = null;
        // The host comes from the device's APN proxy setting; the port is fixed at 80 whatever
        // that setting says.
        String proxyHost = DeviceInfoUtil.getApnProxy(PayKernelApplication.getInstance());
        if (!TextUtils.isEmpty(proxyHost)) {
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, 80));
        } else {
            // NO_PROXY is stored instead of null, so getProxy does not rebuild the proxy on every
            // call when no APN proxy is set.
            proxy = Proxy.NO_PROXY;
        }
    }

    /**
     * Date以GMT格式格式化为字符串
     */
    public static String formatCookieGMTDateToStr(Date date) {
        // A null date gives null. SimpleDateFormat is not thread-safe, so the shared instance is
        // locked while it formats.
        String dateStr = null;
        if (date != null) {
            try {
                synchronized (dateCookieGMT) {
                    dateStr = dateCookieGMT.format(date);
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        return dateStr;
    }

    /**
     * 时间以GMT格式化字符串转为Date
     */
    public static Date formatCookieGMTStrToDate(String dateStr) {
        // A null or unparsable string is logged and gives null.
        Date date = null;
        try {
            synchronized (dateCookieGMT) {
                date = dateCookieGMT.parse(dateStr);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return date;
    }
}
