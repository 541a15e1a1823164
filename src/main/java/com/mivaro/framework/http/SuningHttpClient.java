/*
 * newInstance puts timeouts, user agent and redirect settings into params and pairs them with a
 * pooling connection manager in a Delegate. The Delegate is a DefaultHttpClient that also gets the
 * app's cookie store, and every HttpClient method forwards to it. The proxy is a route parameter
 * on the Delegate's params, and the viaProxy flag that records it is static, so all instances
 * share it.
 */
package com.mivaro.framework.http;

import com.mivaro.framework.config.Configs;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

/**
 * The app's HttpClient: a thread-safe DefaultHttpClient with the app's user agent, its persistent
 * cookie store ({@link Configs#getCookieStore()}) and an optional proxy.
 */
public final class SuningHttpClient implements HttpClient {

    /**
     * Thirty seconds, used for both connection setup and socket reads.
     */
    private static final int DEFAULT_TIME_OUT = 30 * 1000;

    /**
     * Whether the last client set up goes through a proxy.
     */
    public static boolean viaProxy;

    private final Delegate delegate;

    private SuningHttpClient(ClientConnectionManager manager, HttpParams params) {
        delegate = new Delegate(manager, params);
        // The cookie store is attached once here, so every request of this client sends and keeps
        // cookies through it.
        delegate.setCookieStore(Configs.getCookieStore());
    }

    public static SuningHttpClient newInstance(String userAgent) {
        HttpParams params = new BasicHttpParams();
        // With stale checking off, a pooled connection is reused without first testing whether the
        // server closed it, which saves a check on each request.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, DEFAULT_TIME_OUT);
        HttpConnectionParams.setSoTimeout(params, DEFAULT_TIME_OUT);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        // Redirects are followed by the client itself rather than handed back to the caller.
        HttpClientParams.setRedirecting(params, true);
        HttpProtocolParams.setUserAgent(params, userAgent);

        // The default scheme registry knows http on port 80 and https on port 443, and the pooling
        // manager lets several threads execute on one client at once.
        return new SuningHttpClient(new PoolingClientConnectionManager(SchemeRegistryFactory.createDefault()), params);
    }

    /**
     * Asks the server for a gzip body; DefaultJSONParser unpacks it.
     */
    public static void modifyRequestToAcceptGzipResponse(HttpRequest request) {
        // addHeader appends, so calling this twice on one request sends the header twice.
        request.addHeader("Accept-Encoding", "gzip");
    }

    public Delegate getDelegate() {
        return delegate;
    }

    public boolean isViaProxy() {
        // Reads the shared static flag, so with two clients it reflects whichever one last changed
        // its proxy.
        return viaProxy;
    }

    public void enableProxy(HttpHost proxy) {
        // A null proxy means direct connections, the same as calling disableProxy.
        if (proxy == null) {
            disableProxy();
            return;
        }
        // DEFAULT_PROXY routes every later request of this client through the given host.
        delegate.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        viaProxy = true;
    }

    public void disableProxy() {
        delegate.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        viaProxy = false;
    }

    public void close() {
        // Closes the pooled connections; requests on this client fail after this.
        delegate.getConnectionManager().shutdown();
    }

    @Override
    public HttpParams getParams() {
        return delegate.getParams();
    }

    @Override
    public ClientConnectionManager getConnectionManager() {
        return delegate.getConnectionManager();
    }

    @Override
    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return delegate.execute(request);
    }

    @Override
    public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
        return delegate.execute(request, context);
    }

    @Override
    public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException {
        return delegate.execute(target, request);
    }

    @Override
    public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws IOException {
        return delegate.execute(target, request, context);
    }

    @Override
    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler)
            throws IOException, ClientProtocolException {
        return delegate.execute(request, handler);
    }

    @Override
    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler, HttpContext context)
            throws IOException, ClientProtocolException {
        return delegate.execute(request, handler, context);
    }

    @Override
    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> handler)
            throws IOException, ClientProtocolException {
        return delegate.execute(target, request, handler);
    }

    @Override
    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> handler,
            HttpContext context) throws IOException, ClientProtocolException {
        return delegate.execute(target, request, handler, context);
    }

    /**
     * The DefaultHttpClient underneath, with its request context open to the connection factory.
     */
    public static final class Delegate extends DefaultHttpClient {

        Delegate(ClientConnectionManager manager, HttpParams params) {
            super(manager, params);
        }

        @Override
        public HttpContext createHttpContext() {
            // The override only widens access from protected to public so code outside the client
            // can create a context; the behaviour stays the parent's.
            return super.createHttpContext();
        }
    }
}
