/*
 * Supplies Volley with its HTTP connections. Each URL first passes the optional filter, then is
 * opened by the optional connector or else by an OkHttp URL factory whose client shares one
 * accept-all CookieManager. executeRequest only retypes connect timeouts on the way out.
 */
package com.mivaro.mobile.ebuy.snsdk.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Volley's URL-connection stack over one OkHttp client, which keeps the process' cookies in its
 * CookieManager.
 */
public class SuningHurlStack extends HurlStack {

    /**
     * Sees each request URL before it is opened: returns the URL to open, or null to refuse it.
     */
    public interface UrlFilter {
        /**
         * Called on each connection with the URL's full text; a returned string must parse as a
         * URL, or createConnection throws MalformedURLException, an IOException.
         */
        String filterUrl(String url);
    }

    private final OkHttpClient mOkHttpClient;
    private final OkUrlFactory mOkUrlFactory;
    private final CookieManager mCookieManager;
    private SuningHurlConnector mHurlConnector;
    private UrlFilter mUrlFilter;

    public SuningHurlStack() {
        // A null store makes CookieManager use its in-memory store, so cookies last only as long
        // as this stack; ACCEPT_ALL keeps cookies from any host.
        mCookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        mOkHttpClient = new OkHttpClient();
        mOkHttpClient.setCookieHandler(mCookieManager);
        mOkUrlFactory = new OkUrlFactory(mOkHttpClient);
    }

    /**
     * Volley reports every socket timeout alike; a connect timeout is handed on as a
     * ConnectTimeoutException (a NoConnectionError's cause) so that SuningNetError tells them apart.
     */
    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        try {
            return super.executeRequest(request, additionalHeaders);
        } catch (SocketTimeoutException e) {
            String message = e.getMessage();
            // Locale.US keeps the lowercasing independent of the device locale; for example, a
            // message containing "failed to connect to host" becomes a connect timeout, while
            // "Read timed out" is rethrown as it is.
            if (message != null && message.toLowerCase(Locale.US).contains("connect")) {
                ConnectTimeoutException connectTimeout = new ConnectTimeoutException(message);
                // initCause keeps the original timeout and its stack trace reachable from the new
                // exception.
                connectTimeout.initCause(e);
                throw connectTimeout;
            }
            throw e;
        }
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        // The fields are read once into locals so that one connection uses a single filter and
        // connector even if a setter runs meanwhile on another thread.
        UrlFilter filter = mUrlFilter;
        if (filter != null) {
            String filtered = filter.filterUrl(url.toString());
            if (filtered == null) {
                throw new IOException("URL blocked by filter: " + url);
            }
            url = new URL(filtered);
        }
        SuningHurlConnector connector = mHurlConnector;
        if (connector != null) {
            // Connections from a connector do not come from mOkHttpClient, so its settings and
            // cookie handler apply to them only if the connector uses them itself.
            return connector.openConnection(url);
        }
        return mOkUrlFactory.open(url);
    }

    public void setHurlConnector(SuningHurlConnector connector) {
        mHurlConnector = connector;
    }

    public void setUrlFilter(UrlFilter urlFilter) {
        mUrlFilter = urlFilter;
    }

    public UrlFilter getUrlFilter() {
        return mUrlFilter;
    }

    public OkHttpClient getOKHttpClient() {
        return mOkHttpClient;
    }

    public CookieManager getCookieManager() {
        return mCookieManager;
    }
}
