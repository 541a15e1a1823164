/*
 * Wraps okhttp's global Internal hook object to steer requests toward HTTP/2 hosts. Every Internal
 * method forwards to the wrapped mInternal, and connectAndSetOwner first forces connections to the
 * fast host to HTTP/2 through reflection. As a URL modifier, performModify can upgrade http URLs
 * to https and swap a host for its HTTP/2 host from https2Map. configHttps2 sets the fast host and
 * fills that map from a cached switch value or a network switch request. Once the map is
 * non-empty, setHttps2Enable installs the singleton as Internal.instance, which is what lets the
 * connectAndSetOwner override take effect.
 */
package com.mivaro.service.ebuy.service.network;

import android.content.Context;
import android.text.TextUtils;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Connection;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.ConnectionSpec;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.internal.Internal;
import com.squareup.okhttp.internal.InternalCache;
import com.squareup.okhttp.internal.Network;
import com.squareup.okhttp.internal.RouteDatabase;
import com.squareup.okhttp.internal.http.HttpEngine;
import com.squareup.okhttp.internal.http.RouteException;
import com.squareup.okhttp.internal.http.Transport;
import okio.BufferedSink;
import okio.BufferedSource;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.switchs.task.SwitchConfigTask;
import com.mivaro.service.ebuy.service.switchs.util.SwitchConfigManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLSocket;

import org.json.JSONException;
import org.json.JSONObject;

public class Http2Internal extends Internal implements SuningCaller.HttpUrlModifier {

    private static final String TAG = Http2Internal.class.getSimpleName();

    /**
     * Name of the switch requested from the network when no host map is cached.
     */
    private static final String NAME_HTTPS2_SWITCH = "agw_http2";
    /**
     * Preference key under which the fetched host map JSON is cached, so later calls to
     * configHttps2 skip the request.
     */
    private static final String KEY_HTTPS2_SWITCH = "agw_http2_switch_value";

    private static Http2Internal mInstance = null;

    /**
     * The singleton first wraps whatever Internal.instance holds at the first call;
     * setHttps2Enable may later swap in the global current at that time.
     */
    public static Http2Internal getInstance(){
        synchronized (Http2Internal.class){
            if(mInstance == null){
                mInstance = new Http2Internal(Internal.instance);
            }
        }
        return mInstance;
    }

    private Internal mInternal;

    private Http2Internal(Internal internal){
        mInternal = internal;
    }

    @Override
    public Transport newTransport(Connection connection,
                                  HttpEngine httpEngine) throws IOException {
        return mInternal.newTransport(connection, httpEngine);
    }

    @Override
    public boolean clearOwner(Connection connection) {
        return mInternal.clearOwner(connection);
    }

    @Override
    public void closeIfOwnedBy(Connection connection, Object owner) throws IOException {
        mInternal.closeIfOwnedBy(connection, owner);
    }

    @Override
    public int recycleCount(Connection connection) {
        return mInternal.recycleCount(connection);
    }

    @Override
    public void setProtocol(Connection connection, Protocol protocol) {
        mInternal.setProtocol(connection, protocol);
    }

    @Override
    public void setOwner(Connection connection,
                         HttpEngine httpEngine) {
        mInternal.setOwner(connection, httpEngine);
    }

    @Override
    public boolean isReadable(Connection connection) {
        return mInternal.isReadable(connection);
    }

    @Override
    public void addLenient(Headers.Builder builder, String line) {
        mInternal.addLenient(builder, line);
    }

    @Override
    public void addLenient(Headers.Builder builder, String name, String value) {
        mInternal.addLenient(builder, name, value);
    }

    @Override
    public void setCache(OkHttpClient client, InternalCache internalCache) {
        mInternal.setCache(client, internalCache);
    }

    @Override
    public InternalCache internalCache(OkHttpClient client) {
        return mInternal.internalCache(client);
    }

    @Override
    public void recycle(ConnectionPool pool, Connection connection) {
        mInternal.recycle(pool, connection);
    }

    @Override
    public RouteDatabase routeDatabase(OkHttpClient client) {
        return mInternal.routeDatabase(client);
    }

    @Override
    public Network network(OkHttpClient client) {
        return mInternal.network(client);
    }

    @Override
    public void setNetwork(OkHttpClient client, Network network) {
        mInternal.setNetwork(client, network);
    }

    /**
     * 对fast域名的连接，通过反射将协议强制设为HTTP/2
     */
    @Override
    public void connectAndSetOwner(OkHttpClient client, Connection connection, HttpEngine owner,
                                   Request request) throws RouteException {
        // The map check keeps this override inactive until an HTTP/2 host map is loaded, even for
        // the fast host. The field is set before delegating so the connect step sees HTTP/2; if
        // reflection fails, the error is logged and the connection keeps its own protocol.
        if(!https2Map.isEmpty() &&
                request.url().getHost().equals(https2FastHost)){
            try {
                Field protocolFiled = connection.getClass().getDeclaredField("protocol");
                protocolFiled.setAccessible(true);
                protocolFiled.set(connection, Protocol.HTTP_2);
                SuningLog.d(TAG, "[ Protocol -> HTTP 2.0 ] " + request.url().toString());
            } catch (Exception e) {
                SuningLog.e(TAG, e);
            }
        }
        mInternal.connectAndSetOwner(client, connection, owner, request);
    }

    @Override
    public void apply(ConnectionSpec tlsConfiguration, SSLSocket sslSocket, boolean isFallback) {
        mInternal.apply(tlsConfiguration, sslSocket, isFallback);
    }

    @Override
    public void callEnqueue(Call call, Callback responseCallback, boolean forWebSocket) {
        mInternal.callEnqueue(call, responseCallback, forWebSocket);
    }

    @Override
    public void callEngineReleaseConnection(Call call) throws IOException {
        mInternal.callEngineReleaseConnection(call);
    }

    @Override
    public Connection callEngineGetConnection(Call call) {
        return mInternal.callEngineGetConnection(call);
    }

    @Override
    public BufferedSource connectionRawSource(Connection connection) {
        return mInternal.connectionRawSource(connection);
    }

    @Override
    public BufferedSink connectionRawSink(Connection connection) {
        return mInternal.connectionRawSink(connection);
    }

    @Override
    public void connectionSetOwner(Connection connection, Object owner) {
        mInternal.connectionSetOwner(connection, owner);
    }

    /**
     * httpsEnabled turns on the http-to-https upgrade in performModify, https2Map maps an original
     * host to its HTTP/2 host under its own lock, and https2FastHost names the host that
     * connectAndSetOwner forces to HTTP/2; it stays empty until configHttps2 runs.
     */
    private boolean httpsEnabled = false;
    private Map<String,String> https2Map = new HashMap<String,String>();
    private String https2FastHost = "";

    @Override
    public String performModify(String url) {
        // With neither feature on, the URL is returned as given; a URL that fails to parse is
        // logged and also returned unchanged.
        if(httpsEnabled || !https2Map.isEmpty()){
            URL urlObj = null;
            try{
                urlObj = new URL(url);
            }catch (MalformedURLException e){
                SuningLog.e(TAG, e);
            }
            if (urlObj != null) {
                String protocol = urlObj.getProtocol();
                if(httpsEnabled){
                    if ("http".equals(protocol)) {
                        String httpsUrl = urlObj.toString();
                        httpsUrl = "https" + httpsUrl.substring(protocol.length());
                        try{
                            urlObj = new URL(httpsUrl);
                            SuningLog.d(TAG, "performModify [HTTPS] : " + url + " ---> " + httpsUrl);
                        }catch (MalformedURLException e){
                            // A null here skips the host mapping, so the original URL is returned.
                            urlObj = null;
                            SuningLog.e(TAG, e);
                        }
                    }
                }
                if(urlObj != null){
                    if(!https2Map.isEmpty()){
                        synchronized (https2Map){
                            String http2Host = https2Map.get(urlObj.getHost());
                            if(!TextUtils.isEmpty(http2Host)){
                                String http2Url = "https://" + http2Host + urlObj.getFile();
                                SuningLog.d(TAG,"performModify [HTTPS2] : "+ url + " ---> " + http2Url);
                                return http2Url;
                            }
                        }
                    }
                    // Without a mapping the result is the possibly upgraded URL.
                    url = urlObj.toString();
                }
            }
        }
        return url;
    }

    public void setHttpsEnable(boolean enable){
        httpsEnabled = enable;
        SuningLog.d(TAG, "setHttpsEnable : " + httpsEnabled);
    }

    private void setHttps2Enable(JSONObject hostJson){
        synchronized (https2Map){
            // Clearing first makes each call replace the previous mapping entirely; entries with
            // an empty host or target are skipped.
            https2Map.clear();
            Iterator iterator = hostJson.keys();
            while (iterator.hasNext()){
                String host = (String) iterator.next();
                String h2Host = hostJson.optString(host);
                if(!TextUtils.isEmpty(host) && !TextUtils.isEmpty(h2Host)){
                    SuningLog.d(TAG, "setHttps2Enable : " + host + " ---> " + h2Host);
                    https2Map.put(host, h2Host);
                }
            }
        }
        // 有HTTP2映射时，用本实例替换okhttp的全局Internal
        if(!https2Map.isEmpty() && Internal.instance != mInstance){
            // The current global is captured as the delegate right before replacement, and the
            // inequality check stops this instance from wrapping itself, which would make every
            // forwarded call loop back into it. An empty map leaves the global alone.
            mInternal = Internal.instance;
            Internal.instance = mInstance;
        }
    }

    public void configHttps2(Context context){
        try {
            // The fast host comes from the configured fast URL, with a fixed fallback host if that
            // URL cannot be parsed.
            URL fastUrl = new URL(SuningUrl.FAST_SUNING_COM);
            https2FastHost = fastUrl.getHost();
        } catch (MalformedURLException e) {
            https2FastHost = "fast.example";
        }
        SuningLog.d(TAG, "configHttps2 [fast host] : " + https2FastHost);
        final SwitchConfigManager scm = SwitchConfigManager.getInstance(context);
        String h2Json = scm.getSwitchValue(KEY_HTTPS2_SWITCH, "");
        // A cached value wins over the network; only with nothing cached is the switch requested,
        // without a loading indicator.
        if(TextUtils.isEmpty(h2Json)){
            SwitchConfigTask task = new SwitchConfigTask(NAME_HTTPS2_SWITCH);
            task.setLoadingType(SuningNetTask.TL_TYPE_NONE);
            task.setOnResultListener(new SuningNetTask.OnResultListener(){
                @Override
                public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                    // Only a successful result whose data is a JSONObject is applied and cached;
                    // anything else leaves the map as it was.
                    if(result.isSuccess()){
                        Object data = result.getData();
                        if(data != null && data instanceof JSONObject){
                            setHttps2Enable((JSONObject) data);
                            scm.putString(KEY_HTTPS2_SWITCH, data.toString());
                            SuningLog.d(TAG, "configHttps2 [Network] : " + data.toString());
                        }
                    }
                }
            });
            task.execute();
        }else{
            SuningLog.d(TAG, "configHttps2 [Locak] : " + h2Json);
            // A cached value that is not valid JSON is logged and the map stays unchanged.
            try {
                JSONObject json = new JSONObject(h2Json);
                setHttps2Enable(json);
            } catch (JSONException e) {
                SuningLog.e(TAG, e);
            }
        }
    }
}
