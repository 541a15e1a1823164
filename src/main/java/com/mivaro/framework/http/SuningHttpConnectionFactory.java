/*
 * Builds HTTP connections that share one client per factory, with a static lock guarding client
 * creation, client replacement and the open-connection count. ensureClient creates the client
 * lazily. On later calls it copies the client's cookie store, credentials and registries into
 * fields, so that a client rebuilt after close or recovery gets them back. Each inner connection
 * wraps one GET or POST request and sends it only when something first needs the response, so any
 * body must be set before the status, a header or a stream is asked for. Failed sends are retried
 * by recursion, and unexpected exceptions rebuild the client through tryToRecover.
 */
package com.mivaro.framework.http;

import android.os.Build;
import android.util.Log;

import com.mivaro.framework.application.App;
import com.mivaro.framework.config.Configs;
import com.mivaro.framework.utils.CommUtil;
import com.mivaro.framework.utils.LogUtil;
import com.mivaro.framework.utils.OsBuild;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.auth.AuthSchemeRegistry;
import org.apache.http.client.CookieStore;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieSpecRegistry;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class SuningHttpConnectionFactory extends BaseConnectionFactory implements IHttpConnectionFactory {
    /**
     * Used as the connection manager's per-route connection limit when a client is created, so at
     * most 16 pooled connections go to one host at a time.
     */
    private static final int MAX_WORKER_THREAD_COUNT = 16;
    /**
     * Shared by every connection from this factory. tryToRecover replaces it and close sets it to
     * null, so getResponse reads it under the lock into a local before use.
     */
    private SuningHttpClient mClient;
    /**
     * This field and the three below hold snapshots taken by ensureClient from the live client,
     * and are applied again to a newly created client so that cookies and credentials survive a
     * rebuild.
     */
    private CookieStore mCookieStore;
    private CredentialsProvider mCredentialsProvider;
    private AuthSchemeRegistry mAuthSchemeRegistry;
    private CookieSpecRegistry mCookieSpecRegistry;
    /**
     * Kept so that tryToRecover can turn the proxy back on for a rebuilt client.
     */
    private HttpHost mProxyHost;
    /**
     * While true, and once a cookie store has been saved, ensureClient stops refreshing the saved
     * state from the client, so the state saved at that point is kept.
     */
    private boolean isLogin = false;
    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }
    public SuningHttpConnectionFactory() {
        super("HttpWorks");
        LogUtil.d(this, "DEFAULT_USER_AGENT : " + DEFAULT_USER_AGENT);
        // The client exists from construction, so getClient returns non-null until close is
        // called.
        ensureClient();
    }

    @Override
    public ISuningHttpConnection createConnection(String url, boolean isHttpPost) throws IOException {
        // Recreates the client if close dropped it. Creating the connection sends nothing; the
        // request goes out on the first call that needs the response.
        ensureClient();
        return new SuningHttpConnection(url, isHttpPost);
    }

    @Override
    public void setProxy(HttpHost proxyHost) {
        // Stored even when there is no client, so that recovery can apply it later.
        mProxyHost = proxyHost;
        if (mClient != null)
            mClient.enableProxy(proxyHost);
    }

    /**
     * mProxyHost is left set. tryToRecover re-enables a proxy only if the old client was using
     * one, so a cleared proxy stays off after a rebuild.
     */
    public void clearProxy() {
        if (mClient != null)
            mClient.disableProxy();
    }

    @Override
    public void setTimeOut(int duration) {
        ensureClient();
        HttpParams params = mClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, duration);
        HttpConnectionParams.setSoTimeout(params, duration);
    }

    @Override
    public SuningHttpClient getClient() {
        return mClient;
    }

    @Override
    public int isNetworkAvailable() {
        return 2;
    }

    /**
     * Static, so it is shared by all factory instances and all of their connections.
     */
    private static final Object lock = new Object();
    /**
     * Raised in each connection's constructor and lowered once per connection in close. It is read
     * only in close's error message.
     */
    private static int numOpenConnection = 0;
    /**
     * Built when the class loads, so App.getInstance() must already return a context by then. The
     * parenthesised part reads as the Android release, the language code, the device id and the
     * model, each separated by "; ".
     */
    public final static String DEFAULT_USER_AGENT = "Mozilla/5.0("
            + "Linux; U; " + "Android "
            + Build.VERSION.RELEASE + "; "
            + Locale.getDefault().getLanguage()
            + "; deviceId:"
            + OsBuild.getDeviceId(App.getInstance().getApplicationContext())
            + "; " + Build.MODEL + ")"
            + " AppleWebKit/533.0" + " (KHTML, like Gecko)"
            + " Version/4.0 Mobile Safari/533.1";

    /**
     * Read only when ensureClient creates a client, so a later setUserAgent takes effect only
     * after close or recovery builds a new one.
     */
    private String userAgent = DEFAULT_USER_AGENT;

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Runs entirely under the shared lock. It either creates and configures the client or, if one
     * exists, saves the client's state into this factory's fields.
     */
    private void ensureClient() {
        synchronized (lock) {
            try {
                if (mClient == null) {
                    mClient = SuningHttpClient.newInstance(userAgent);
                    HttpContext mHttpContext = mClient.getDelegate().createHttpContext();
                    // A list's toString is at least "[]", so the length test passes for any
                    // non-null store, even one with no cookies.
                    if (null != mCookieStore && mCookieStore.getCookies().toString().length() > 0) {
                        mHttpContext.setAttribute(ClientContext.AUTHSCHEME_REGISTRY, mAuthSchemeRegistry);
                        mHttpContext.setAttribute(ClientContext.COOKIESPEC_REGISTRY, mCookieSpecRegistry);
                        mHttpContext.setAttribute(ClientContext.CREDS_PROVIDER, mCredentialsProvider);
                        mHttpContext.setAttribute(ClientContext.COOKIE_STORE, mCookieStore);
                        mClient.getDelegate().setAuthSchemes(mAuthSchemeRegistry);
                        mClient.getDelegate().setCookieSpecs(mCookieSpecRegistry);
                        mClient.getDelegate().setCredentialsProvider(mCredentialsProvider);
                        mClient.getDelegate().setCookieStore(mCookieStore);
                    }
                    HttpParams httpParams = mClient.getParams();
                    ConnPerRouteBean connPerRoute = new ConnPerRouteBean(MAX_WORKER_THREAD_COUNT);
                    ConnManagerParams.setMaxConnectionsPerRoute(httpParams, connPerRoute);
                } else {
                    // Saves the state unless logged in with a saved store. For example, with
                    // isLogin false, every call copies the client's current cookie store.
                    if (!isLogin || null == mCookieStore || !(mCookieStore.getCookies().toString().length() > 0)) {
                        mAuthSchemeRegistry = mClient.getDelegate().getAuthSchemes();
                        mCookieSpecRegistry = mClient.getDelegate().getCookieSpecs();
                        mCredentialsProvider = mClient.getDelegate().getCredentialsProvider();
                        mCookieStore = mClient.getDelegate().getCookieStore();
                    }
                }
            } catch (ConcurrentModificationException e) {
                LogUtil.je("ConcurrentModificationException", e);
            }
        }
    }

    public void close() {
        // Not under the lock. Only mCookieStore is cleared, and ensureClient reapplies saved state
        // only when that store is non-null, so the next client starts with its own empty state.
        mClient.close();
        mClient = null;
        mCookieStore = null;
    }

    /**
     * Lifecycle: construct, optionally set headers and one body (an entity or the output stream),
     * then read the response, which sends the request once and caches it, then close.
     */
    class SuningHttpConnection implements ISuningHttpConnection {
        private HttpUriRequest request;
        private boolean closed;
        private HttpResponse response;
        /**
         * Filled through openDataOutputStream, and sent only when mEntity is null.
         */
        private ByteArrayOutputStream baos;
        /**
         * A form or multipart body. The latest setter call wins, and it takes precedence over
         * baos.
         */
        private HttpEntity mEntity;

        public URI getURI() {
            return request.getURI();
        }

        /**
         * The first call sends the request and stores the response. Later calls return the cached
         * response without sending again.
         */
        private HttpResponse getResponse() throws IOException {
            if (this.response == null) {
                // Asks for gzip. openDataInputStream unzips only bodies marked as gzip.
                SuningHttpClient.modifyRequestToAcceptGzipResponse(request);
                SuningHttpClient client;
                synchronized (lock) {
                    // Copied under the lock so that a concurrent tryToRecover cannot swap the
                    // client partway through this send.
                    client = mClient;
                }
                // Registering "http" replaces the earlier entry in the client's scheme registry.
                // The default port therefore stays 80 for every connection on this client; a port
                // given in the URI still applies.
                if (request.getURI().toString().contains(":9080")) {
                    client.getConnectionManager().getSchemeRegistry()
                            .register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                } else {
                    client.getConnectionManager().getSchemeRegistry()
                            .register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                }
                try {
                    LogUtil.i(this, "via proxy : " + client.isViaProxy());
                    // The body is attached just before sending. Multipart bodies are not logged,
                    // because toString would read their content.
                    if (mEntity != null) {
                        ((HttpPost) request).setEntity(mEntity);
                        if (!(mEntity instanceof SimpleMultipartEntity))
                            LogUtil.d(this, "request entity : " + EntityUtils.toString(((HttpPost) request).getEntity()));
                    } else if (baos != null) {
                        ByteArrayEntity entity = new ByteArrayEntity(baos.toByteArray());
                        ((HttpPost) request).setEntity(entity);
                        LogUtil.d(this, "request entity : " + EntityUtils.toString(((HttpPost) request).getEntity()));
                    }

                    // With a proxy, the Cookie header is built by hand from the client's cookie
                    // store and set on the request.
                    if (client.isViaProxy()) {
                        URI uri = this.request.getURI();
                        String schmeme = uri.getScheme();
                        HttpHost target = new HttpHost(uri.getHost(), client.getConnectionManager().getSchemeRegistry()
                                .getScheme(schmeme).getDefaultPort(), schmeme);
                        StringBuffer buf = new StringBuffer();
                        // The buffer starts with an empty cityId pair. With one cookie a=1, the
                        // header sent is "cityId=;a=1;".
                        buf.append("cityId").append("=").append("").append(";");
                        List<Cookie> cookies = client.getDelegate().getCookieStore().getCookies();
                        int size = cookies.size();
                        for (int i = 0; i < size; i++) {
						    // The cookie with this exact name is skipped, and so is any cookie
						    // whose value is exactly "DEL" (case-sensitive here).
						    if(!cookies.get(i).getName().equals("WC_USERACTIVITY_-1002") && !cookies.get(i).getValue().equals("DEL")){ 
								buf.append(cookies.get(i).getName()).append("=").append(cookies.get(i).getValue()).append(";");
						    }
                        }
                        if(size > 2) LogUtil.i(this, "cookies.size()====>" + size);
                        this.request.setHeader("Cookie", buf.toString());
                        this.response = SNInstrumentation.execute(client, this.request);
                    } else {
                        StringBuffer buf = new StringBuffer();
                        buf.append("cityId").append("=").append("").append(";");
                        List<Cookie> cookies = client.getDelegate().getCookieStore().getCookies();
                        int size = cookies.size();
                        for (int i = 0; i <size;  i++) {
                        	if(!cookies.get(i).getName().equals("WC_USERACTIVITY_-1002") && !cookies.get(i).getValue().equals("DEL")){
								buf.append(cookies.get(i).getName()).append("=").append(cookies.get(i).getValue()).append(";");
                        	}                         }
                        if(size > 2) LogUtil.i(this, "cookies.size()====>" + size);
                        this.response = SNInstrumentation.execute(client, this.request);
						
                        //Cookie判断
                        for (Cookie cookie : Configs.getCookieStore().getCookies()) {
                            if (cookie.getValue().equalsIgnoreCase("DEL")) {
                                BasicClientCookie c = new BasicClientCookie(cookie.getName(), "");
                                c.setDomain(cookie.getDomain());
                                c.setExpiryDate(new Date(0));
                                Configs.getCookieStore().addCookie(c);
                            }
                        }
                    }
                    // ###################重试连接开始######################
                    mRetryTimes = 0;
                    mSSLExceptionRetryTimes = 0;
                    mHttpRetryTimes = 0;
                } catch (NoHttpResponseException e) {
                    // Up to maxRetryTimes retries, by recursion. After that the exception is
                    // thrown to the caller.
                    if (mHttpRetryTimes++ < maxRetryTimes) {
                        return getResponse();
                    } else {
                        LogUtil.d(this, e.getMessage());
                        throw e;
                    }
                } catch (SocketException e) {
                    // A socket error whose message lacks "Broken pipe" becomes an IOException with
                    // the message "Broken pipe" and no retry. Only errors whose message contains
                    // "Broken pipe" are retried.
                    if (!e.getMessage().contains("Broken pipe")) {
                        throw new IOException("Broken pipe");
                    }
                    if (mRetryTimes++ < maxRetryTimes) {
                        LogUtil.jw(this, new SocketException("--> Broken pipe retry times"
                                + ": " + mRetryTimes));
                        return getResponse();
                    } else {
                        throw new IOException("Broken pipe");
                    }
                } catch (SSLException e) {
                    // Handled the same way as a missing response: retried, then thrown.
                    if (mSSLExceptionRetryTimes++ < maxRetryTimes) {
                        e.printStackTrace();
                        return getResponse();
                    } else {
                        LogUtil.d(this, e.getMessage());
                        throw e;
                    }
                } catch (IOException e) {
                    throw e;
                } catch (Exception e) {
                    // Any other exception rebuilds the client first, then surfaces as an
                    // IOException whose message is the exception's class name.
                    tryToRecover();
                    LogUtil.je(this, e);
                    throw new IOException(e.getClass().getName());
                }
                // ###################重试连接结束######################
            }
            return response;
        }

        /**
         * The counters start at 0 and are post-incremented before the compare, so retries happen
         * at counts 0, 1 and 2, giving at most four attempts for each kind of failure. The
         * counters are separate per kind and per connection.
         */
        private int maxRetryTimes = 3;
        private int mRetryTimes = 0;
        private int mSSLExceptionRetryTimes = 0;
        private int mHttpRetryTimes = 0;

        /**
         * Closes and replaces the shared client under the lock. A new client starts from the
         * settings newInstance gives it, so the timeouts and the proxy are copied from the old
         * client.
         */
        private void tryToRecover() {
            synchronized (lock) {
                SuningHttpClient oldClient = mClient;
                if (mClient != null) {
                    mClient.close();
                    mClient = null;
                }
                // mClient is null at this point, so ensureClient takes its create branch and
                // applies any saved cookie and credential state.
                ensureClient();
                if (oldClient != null) {
                    HttpParams oldParams = oldClient.getParams();
                    HttpConnectionParams.setConnectionTimeout(mClient.getParams(), HttpConnectionParams.getConnectionTimeout(oldParams));
                    HttpConnectionParams.setSoTimeout(mClient.getParams(), HttpConnectionParams.getSoTimeout(oldParams));
                    // The proxy is restored only when the old client used one and a host was
                    // remembered through setProxy.
                    if (oldClient.isViaProxy() && mProxyHost != null)
                        mClient.enableProxy(mProxyHost);
                }
            }
        }

        private SuningHttpConnection(String url, boolean isHttpPost) throws IOException {

            if (isHttpPost) {
                // Every POST starts with a form-encoded UTF-8 content type. Later bodies do not
                // change this header.
                this.request = new HttpPost(url);
                ((HttpPost) request).setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            } else {
                this.request = new HttpGet(url);
            }
            synchronized (lock) {
                // Counted at construction, whether or not the request is ever sent.
                ++numOpenConnection;
            }
        }

        @Override
        public void close() throws IOException {
            synchronized (lock) {
                try {
                    if (response != null && response.getEntity() != null)
                        response.getEntity().consumeContent();
                }
                catch (Exception e) {
                    throw new IOException("Connection closed.  # of open connections="
                            + numOpenConnection);
                } finally {
                    if (!closed) {
                        closed = true;
                        --numOpenConnection;
                    }
                }
            }
        }

        @Override
        public String getContentType() throws IOException {
            // Sends the request if needed. Returns "" when the entity has no content type.
            Header header = getResponse().getEntity().getContentType();
            String value = "";
            if (header != null)
                value = header.getValue();
            return value;
        }

        @Override
        public String getHeaderField(int index) throws IOException {
            Header[] headers = getResponse().getAllHeaders();
            Header header = null;
            if (index < headers.length && index >= 0) {
                header = headers[index];
            }
            String value = "";
            if (header != null)
                value = header.getValue();
            return value;
        }

        @Override
        public String getHeaderField(String key) throws IOException {
            // Gives the first header with that name, or "" when there is none.
            Header header = getResponse().getFirstHeader(key);
            String value = "";
            if (header != null)
                value = header.getValue();
            return value;
        }

        @Override
        public String getHeaderFieldKey(int index) throws IOException {
            Header[] headers = getResponse().getAllHeaders();
            Header header = null;
            if (index < headers.length && index >= 0) {
                header = headers[index];
            }
            String value = "";
            if (header != null)
                value = header.getName();
            return value;
        }

        @Override
        public long getLength() throws IOException {
            // The entity's reported length, which is negative when unknown, as with a chunked
            // body.
            return getResponse().getEntity().getContentLength();
        }

        @Override
        public String getProtocolName() {
            throw new UnsupportedOperationException();
        }

        @Override
        public int getResponseCode() throws IOException {
            // Stays 99 when the host is unknown. Becomes -1 when no response or status line
            // exists.
            int result = 99;
            try {
                HttpResponse resp = getResponse();
                // The second getResponse call returns the response cached by the first.
                result =
                        resp != null && resp.getStatusLine() != null ? getResponse()
                                .getStatusLine().getStatusCode() : -1;
            } catch (UnknownHostException e) {
                // an unknown host keeps the code 99
            }
            return result;
        }

        @Override
        public String getResponseMessage() throws IOException {
            // Decodes through gzip when the body is marked as gzip.
            return CommUtil.inputStream2String(this.openDataInputStream());
        }

        @Override
        public boolean isHttps() {
            // Compares the scheme exactly as written in the URI, so only lower-case "https"
            // counts.
            String scheme = request.getURI().getScheme();
            return "https".equals(scheme);
        }

        @Override
        public void notifyTimeout() {
        }

        @Override
        public HttpEntity getResponseEntity() throws IOException {
            return getResponse().getEntity();
        }

        @Override
        public DataInputStream openDataInputStream() throws IOException {
            InputStream in;
            // GZIPInputStream throws an IOException at once if the body lacks a gzip header, so
            // only bodies marked as gzip go through it.
            HttpEntity entity = getResponse().getEntity();
            Header encoding = entity.getContentEncoding();
            if (encoding != null && encoding.getValue().toLowerCase(Locale.US).contains("gzip")) {
                in = new GZIPInputStream(entity.getContent());
            } else {
                in = entity.getContent();
            }
            return new DataInputStream(in);
        }

        @Override
        public DataOutputStream openDataOutputStream() throws IOException {
            // Only for POST. The bytes are held in memory and sent when the response is first
            // needed, and only if no entity was set.
            if (!(this.request instanceof HttpPost)) {
                String uri = String.valueOf(this.request.getURI());
                throw new IOException("Can't open output stream on a GET to " + uri);
            }
            this.baos = new ByteArrayOutputStream();
            return new DataOutputStream(this.baos);
        }

        @Override
        public void setUrlEncodedFormEntity(List<NameValuePair> nvps) throws IOException {
            // Replaces any multipart entity set earlier on this connection.
            if (!(this.request instanceof HttpPost)) {
                String uri = String.valueOf(this.request.getURI());
                throw new IOException("Can't open output stream on a GET to " + uri);
            }
            // This constructor encodes the pairs with the library default charset, ISO-8859-1.
            // SuningNameValuePair holds each value's UTF-8 bytes as ISO-8859-1 characters, so the
            // body carries the UTF-8 the header declares.
            mEntity = new UrlEncodedFormEntity(nvps);
        }

        @Override
        public void setMultipartEntity(HttpEntity entity) throws IOException {
            // Replaces any form entity set earlier. The form content type set in the constructor
            // stays on the request.
            if (!(this.request instanceof HttpPost)) {
                String uri = String.valueOf(this.request.getURI());
                throw new IOException("Can't open output stream on a GET to " + uri);
            }
            mEntity = entity;

        }

        @Override
        public void setConnectionProperty(String property, String value) throws IOException {
            // These two are skipped because the client computes them from the entity and rejects a
            // request that already carries them.
            if (!"Content-Length".equals(property) && !"Transfer-Encoding".equals(property))
                this.request.setHeader(property, value);
        }

        /**
         * Builds "code:text". A code with no case gives the code, a colon and nothing after it.
         * The redirect and not-modified cases give the code followed by ":null", because cause
         * stays null there.
         */
        private String getCause(int code) {
            String cause = null;
            switch (code) {
                case HTTP_UNKNOW_HOST:
                    cause = "Check your physical connection. Also it may come out "
                            + "when use android emulator send many many requests, just "
                            + "restart the emulator may solve the problem.";
                    break;
                case HTTP_MOVED_TEMP:
                case HTTP_NOT_MODIFIED:
                    // No cause text for redirects and unmodified responses.
                    break;
                case HTTP_BAD_REQUEST:
                    cause =
                            "The request was invalid.  An accompanying error message will explain why. "
                                    + "This is the status code will be returned during rate limiting.";
                    break;
                case HTTP_UNAUTHORIZED:
                    // Authentication credentials were missing or incorrect.
                    cause = "Authentication credentials were missing or incorrect.";
                    break;
                case HTTP_FORBIDDEN:
                    // The request is understood, but it has been refused.
                    // An accompanying error message will explain why.
                    cause =
                            "The request is understood, but it has been refused.  An accompanying error message will explain why.";
                    break;
                case HTTP_NOT_FOUND:
                    // The URI requested is invalid or the resource requested, such as a user,
                    // does not exists.
                    cause =
                            "The URI requested is invalid or the resource requested, such as a user, does not exists.";
                    break;
                case HTTP_UNACCEPTABLE:
                    cause = "Http request is unacceptable.";
                    break;
                case HTTP_INTERNAL_ERROR:
                    cause = "Http server internal error.";
                    break;
                case HTTP_BAD_GATEWAY:
                    cause = "Http bad gateway error.";
                    break;
                case HTTP_SERVICE_UNAVAILABLE:
                    cause =
                            "Service Unavailable: The ebuy servers are up, but overloaded "
                                    + "with requests. Try again later.";
                    break;
                default:
                    cause = "";
                    break;
            }
            return code + ":" + cause;
        }

        @Override
        public void handleResponseStatusCode(int code) throws IOException {
            Log.i("", "statusCode = " + code);
            String msg = getCause(code);
            switch (code) {
                case HTTP_OK:
                    break;
                case HTTP_NOT_MODIFIED:
                case HTTP_BAD_REQUEST:
                case HTTP_NOT_FOUND:
                case HTTP_UNACCEPTABLE:
                case HTTP_UNKNOW_HOST:
                    throw new IOException(msg);
                case HTTP_UNAUTHORIZED:
                    // Authentication credentials were missing or incorrect.
                    throw new IOException(msg);
                case HTTP_FORBIDDEN:
                    // The request is understood, but it has been refused.
                    // An accompanying error message will explain why.
                    throw new IOException(msg);
                case HTTP_INTERNAL_ERROR:
                case HTTP_BAD_GATEWAY:
                case HTTP_SERVICE_UNAVAILABLE:
                    throw new IOException(msg);
                default:
                    throw new IOException(msg);
            }
        }

    }
}
