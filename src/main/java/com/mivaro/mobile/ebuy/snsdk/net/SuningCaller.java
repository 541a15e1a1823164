/*
 * Holds the process-wide networking state: a lazily built Volley RequestQueue backed by a
 * SuningHurlStack, the java.net cookie manager that stack exposes, and a list of public cookies
 * injected before every queued request. init must run before any queue, stack or cookie access,
 * because getRequestQueue throws when no Context is stored; init also sets the User-Agent that
 * SuningRequest and SuningFileTask send. Requests enter through addToRequestQueue, which first
 * writes the public cookies into the cookie manager for the request's URI, then tags the request
 * and adds it to the queue. The stack, URL filter, OkHttp client and cookie accessors all build
 * the queue on first use, so a stack-create listener must be registered before any of them runs.
 */
package com.mivaro.mobile.ebuy.snsdk.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.squareup.okhttp.OkHttpClient;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.request.SuningRequest;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningFileTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.util.SuningUrlUtil;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SuningCaller {
    /**
     * Marker domain: public cookies carrying it are rewritten per request to the domain of that
     * request's own host.
     */
    private static final String AUTO_MATCH_DOMAIN = "auto.match.domain";
    /**
     * Created once by getInstance; nothing here clears it, so init, modifiers and listeners stay
     * in effect for every later caller.
     */
    private static SuningCaller sInstance = null;
    private Context mContext;
    private HttpUrlModifier mHttpUrlModifier;
    private RequestQueue mRequestQueue;
    private SuningHurlStack mSuningHurlStack;
    /**
     * Cookies replayed into the cookie manager before each enqueued request; HttpCookie equality
     * compares name, domain and path, which is what the remove-then-add in addPublicCookie relies
     * on to replace an entry.
     */
    private final List<HttpCookie> mPublicCookieList = new ArrayList();
    private OnTaskErrorListener mOnTaskErrorListener;
    /**
     * Called only at the moment getRequestQueue builds the stack; setting it after that point has
     * no effect on the existing stack.
     */
    private OnHurlStackCreateListener mOnHurlStackCreateListener;

    public interface OnHurlStackCreateListener {
        void onHulStackCreate(SuningHurlStack hurlStack);
    }

    public interface OnTaskErrorListener {
        <T> void onTaskError(SuningNetTask<T> task, SuningNetError suningNetError);
    }

    public interface HttpUrlModifier {
        String performModify(String url);
    }

    /**
     * Synchronized so concurrent first calls end up sharing one instance.
     */
    public static synchronized SuningCaller getInstance() {
        if (sInstance == null) {
            sInstance = new SuningCaller();
        }
        return sInstance;
    }

    /**
     * Builds the User-Agent from the app's versionName and versionCode plus OS release, default
     * language and device model, and assigns it to both SuningRequest and SuningFileTask. If the
     * package lookup fails, the error is logged and the existing User-Agent values stay, but the
     * Context is still stored so the queue can be built.
     */
    public void init(Context context) {
        this.mContext = context;
        CookieSyncManager.createInstance(this.mContext);
        PackageManager pm = this.mContext.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(this.mContext.getPackageName(), 0);
            String version = pi.versionName;
            int versionCode = pi.versionCode;
            SuningRequest.USER_AGENT = ("Mozilla/5.0(Linux; U;SNEBUY-APP;" + version + "-" + versionCode + ";SNCLIENT; Android " + Build.VERSION.RELEASE + "; ") + Locale.getDefault().getLanguage() + "; " + Build.MODEL + ") AppleWebKit/533.0 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
            String userAgent = SuningRequest.USER_AGENT;
            SuningFileTask.USER_AGENT = userAgent;
        } catch (PackageManager.NameNotFoundException e) {
            SuningLog.e("SuningCaller.init", e);
        }
    }

    /**
     * Same setup as init(Context) but takes the caller's User-Agent unchanged for both request
     * types, with no package lookup.
     */
    public void init(Context context, String userAgent) {
        this.mContext = context;
        CookieSyncManager.createInstance(this.mContext);
        SuningRequest.USER_AGENT = userAgent;
        SuningFileTask.USER_AGENT = userAgent;
    }

    /**
     * Volley's debug flag is static, so this affects every Volley queue in the process.
     */
    public void setDebug(boolean debug) {
        VolleyLog.DEBUG = debug;
    }

    /**
     * SuningRequest.getUrl reads the modifier on each call, so a change applies to any URL read
     * afterwards, including for requests already queued.
     */
    public void setHttpUrlModifier(HttpUrlModifier urlModifier) {
        this.mHttpUrlModifier = urlModifier;
    }

    public HttpUrlModifier getHttpUrlModifier() {
        return this.mHttpUrlModifier;
    }

    /**
     * Builds stack and queue together on the first call; the create listener runs before the queue
     * is made, so it can configure the stack before any request uses it. Throws
     * NullPointerException with a hint when init has not stored a Context.
     */
    private RequestQueue getRequestQueue() {
        if (this.mContext == null) {
            throw new NullPointerException("do you forget to call init when your application create ?");
        }
        if (this.mRequestQueue == null) {
            this.mSuningHurlStack = new SuningHurlStack();
            if (this.mOnHurlStackCreateListener != null) {
                this.mOnHurlStackCreateListener.onHulStackCreate(this.mSuningHurlStack);
            }
            this.mRequestQueue = SuningVolley.newRequestQueue(this.mContext, this.mSuningHurlStack);
        }
        return this.mRequestQueue;
    }

    /**
     * Public cookies are written before enqueueing so the stack finds them when it sends the
     * request; the tag is what cancelPendingRequests matches, and a SuningNetTask tag also
     * receives response data from SuningRequest.
     */
    public <T> void addToRequestQueue(Request<T> request, Object tag, boolean shouldCache) {
        addPublicCookie(request);
        request.setTag(tag);
        request.setShouldCache(shouldCache);
        getRequestQueue().add(request);
    }

    /**
     * Works on a copy of the list so changes to the list during the loop do not disturb iteration.
     * Cookies marked with AUTO_MATCH_DOMAIN get a fresh version-0 copy scoped to path / and the
     * request host's domain; other cookies go in as stored, and a null entry reaches
     * getCookieString, which returns an empty header. The URL comes from request.getUrl(), which
     * for SuningRequest includes a GET query and any HttpUrlModifier rewrite; if it fails URI
     * parsing, no public cookie is added.
     */
    private <T> void addPublicCookie(Request<T> request) {
        if (!this.mPublicCookieList.isEmpty()) {
            String requestUrl = request.getUrl();
            URI uri;
            try {
                uri = new URI(requestUrl);
            } catch (URISyntaxException e) {
                SuningLog.e("setLoginCookie", e);
                return;
            }
            List<HttpCookie> cookieList = new ArrayList(this.mPublicCookieList);
            for (HttpCookie cookie : cookieList) {
                if (cookie == null || !AUTO_MATCH_DOMAIN.equals(cookie.getDomain())) {
                    addCookie(uri, cookie);
                } else {
                    // cookies without a fixed domain take the request's domain
                    HttpCookie httpCookie = new HttpCookie(cookie.getName(), cookie.getValue());
                    httpCookie.setVersion(0);
                    httpCookie.setDomain(getDomain(uri));
                    httpCookie.setPath("/");
                    addCookie(uri, httpCookie);
                }
            }
        }
    }

    /**
     * Does nothing before the queue exists; otherwise cancels only requests whose tag matches.
     */
    public void cancelPendingRequests(Object tag) {
        if (this.mRequestQueue != null) {
            this.mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Forces queue creation so the stack exists before it is configured; the URL filter, OkHttp
     * client and cookie manager accessors below do the same.
     */
    public void setHurlConnector(SuningHurlConnector connector) {
        if (this.mSuningHurlStack == null) {
            getRequestQueue();
        }
        this.mSuningHurlStack.setHurlConnector(connector);
    }

    public void setTaskUrlFilter(SuningHurlStack.UrlFilter urlFilter) {
        if (this.mSuningHurlStack == null) {
            getRequestQueue();
        }
        this.mSuningHurlStack.setUrlFilter(urlFilter);
    }

    public final SuningHurlStack.UrlFilter getTaskUrlFilter() {
        if (this.mSuningHurlStack == null) {
            getRequestQueue();
        }
        return this.mSuningHurlStack.getUrlFilter();
    }

    public OkHttpClient getOKHttpClient() {
        if (this.mSuningHurlStack == null) {
            getRequestQueue();
        }
        return this.mSuningHurlStack.getOKHttpClient();
    }

    private CookieStore getCookieStore() {
        return getCookieManager().getCookieStore();
    }

    private CookieManager getCookieManager() {
        if (this.mSuningHurlStack == null) {
            getRequestQueue();
        }
        return this.mSuningHurlStack.getCookieManager();
    }

    /**
     * Gives an empty string when no stored cookie has that name.
     */
    public String getCookieValue(String cookieName) {
        HttpCookie cookie = getCookie(cookieName);
        return cookie == null ? "" : cookie.getValue();
    }

    /**
     * Returns the first cookie in the store's list whose name matches exactly, with case
     * significant, across all domains.
     */
    public HttpCookie getCookie(String cookieName) {
        CookieStore store = getCookieStore();
        if (store != null) {
            List<HttpCookie> cookies = store.getCookies();
            for (HttpCookie cookie : cookies) {
                if (cookie.getName().equals(cookieName)) {
                    return cookie;
                }
            }
        }
        return null;
    }

    /**
     * Maps each stored URI to its first cookie with that name. Returns null, not an empty map,
     * when the name is empty or the store has no URIs, and an empty map when URIs exist but none
     * holds the cookie.
     */
    public Map<URI, HttpCookie> getUriCookie(String cookieName) {
        Map<URI, HttpCookie> uriCookies = null;
        if (!TextUtils.isEmpty(cookieName)) {
            CookieStore store = getCookieStore();
            if (store != null) {
                List<URI> uris = store.getURIs();
                if (uris != null && !uris.isEmpty()) {
                    uriCookies = new HashMap();
                    for (URI uri : uris) {
                        List<HttpCookie> cookies = store.get(uri);
                        if (cookies != null && !cookies.isEmpty()) {
                            for (HttpCookie cookie : cookies) {
                                if (cookie.getName().equals(cookieName)) {
                                    uriCookies.put(uri, cookie);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return uriCookies;
    }

    /**
     * A null store or URI yields a new empty list; otherwise the store's list for that URI is
     * returned.
     */
    public List<HttpCookie> getCookies(URI uri) {
        CookieStore store = getCookieStore();
        return (store == null || uri == null) ? new ArrayList() : store.get(uri);
    }

    public List<HttpCookie> getCookies() {
        CookieStore store = getCookieStore();
        return store == null ? new ArrayList() : store.getCookies();
    }

    /**
     * Cancels every queued request through an accept-all filter; the queue and its cookie store
     * remain in place for later requests.
     */
    public void destroy() {
        if (this.mRequestQueue != null) {
            this.mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }

    /**
     * Clears both the Java cookie store used by the stack and the WebView cookie jar.
     */
    public void removeAllCookies() {
        CookieStore cookieStore = getCookieStore();
        if (cookieStore != null) {
            cookieStore.removeAll();
        }
        android.webkit.CookieManager.getInstance().removeAllCookie();
    }

    /**
     * Stores a version-0 cookie scoped to path / and the URL host's domain; a URL that fails URI
     * parsing is logged and nothing is stored.
     */
    public void addCookie(String url, String name, String value) {
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            SuningLog.e("setLoginCookie", e);
            return;
        }
        HttpCookie httpCookie = new HttpCookie(name, value);
        httpCookie.setVersion(0);
        httpCookie.setDomain(getDomain(uri));
        httpCookie.setPath("/");
        addCookie(uri, httpCookie);
    }

    /**
     * IP hosts are used as they are; named hosts go through SuningUrlUtil.obtainDomain2. A null
     * URI gives an empty domain.
     */
    private static String getDomain(URI uri) {
        if (uri == null) {
            return "";
        }
        String host = uri.getHost();
        return SuningUrlUtil.isIPAddress(host) ? host : SuningUrlUtil.obtainDomain2(host);
    }

    /**
     * Feeds the cookie to CookieManager.put as a synthetic Set-Cookie response header, so the
     * manager's own parsing and cookie policy decide whether and how it is stored.
     */
    public void addCookie(URI uri, HttpCookie httpCookie) {
        CookieManager cookieManager = getCookieManager();
        if (cookieManager != null) {
            try {
                cookieManager.put(uri, Collections.singletonMap("Set-Cookie", Collections.singletonList(getCookieString(httpCookie))));
            } catch (IOException e) {
                SuningLog.e(this, e);
            }
        }
    }

    /**
     * Version-1 cookies use HttpCookie.toString directly; for version 0 toString gives only
     * name=value, so path, domain and secure are appended. An empty path is set to / on the passed
     * cookie itself. Example: name a, value b, domain d, not secure gives a=b; path=/; domain=d.
     */
    private static String getCookieString(HttpCookie httpCookie) {
        if (httpCookie == null) {
            return "";
        }
        if (httpCookie.getVersion() == 1) {
            return httpCookie.toString();
        }
        StringBuffer sb = new StringBuffer(httpCookie.toString());
        if (TextUtils.isEmpty(httpCookie.getPath())) {
            httpCookie.setPath("/");
        }
        sb.append("; path=").append(httpCookie.getPath());
        if (!TextUtils.isEmpty(httpCookie.getDomain())) {
            sb.append("; domain=").append(httpCookie.getDomain());
        }
        if (httpCookie.getSecure()) {
            sb.append("; secure");
        }
        return sb.toString();
    }

    /**
     * Requires a non-empty name and domain, and a null value becomes empty. The remove-then-add
     * keeps one entry per name, domain and path, with the newest value at the end.
     */
    public void addPublicCookie(String name, String value, String domain) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(domain)) {
            if (value == null) {
                value = "";
            }
            HttpCookie cookie = new HttpCookie(name, value);
            cookie.setVersion(0);
            cookie.setDomain(domain);
            cookie.setPath("/");
            this.mPublicCookieList.remove(cookie);
            this.mPublicCookieList.add(cookie);
        }
    }

    /**
     * Variant without a domain: stores the AUTO_MATCH_DOMAIN marker so each request receives the
     * cookie under its own host's domain.
     */
    public void addPublicCookie(String name, String value) {
        if (!TextUtils.isEmpty(name)) {
            if (value == null) {
                value = "";
            }
            HttpCookie cookie = new HttpCookie(name, value);
            cookie.setVersion(0);
            cookie.setDomain(AUTO_MATCH_DOMAIN);
            cookie.setPath("/");
            this.mPublicCookieList.remove(cookie);
            this.mPublicCookieList.add(cookie);
        }
    }

    /**
     * Forwards a task error to the registered listener; does nothing when none is set.
     */
    public final <T> void onTaskError(SuningNetTask<T> task, SuningNetError error) {
        if (this.mOnTaskErrorListener != null) {
            this.mOnTaskErrorListener.onTaskError(task, error);
        }
    }

    public final void setOnTaskErrorListener(OnTaskErrorListener taskErrorListener) {
        this.mOnTaskErrorListener = taskErrorListener;
    }

    public final void setOnHurlStackCreateListener(OnHurlStackCreateListener hurlStackCreateListener) {
        this.mOnHurlStackCreateListener = hurlStackCreateListener;
    }
}
