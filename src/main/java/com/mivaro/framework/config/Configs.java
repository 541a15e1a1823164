/*
 * Network configuration singleton, created once in a static initializer and reached through
 * getInstance. It holds the HTTP connection factory, a cached thread pool and a persistent store,
 * and turns the factory's proxy on or off according to the current network type. Class
 * initialization reads App.getInstance() for PATH_ROOT and for the constructor, so Configs must
 * first be touched after App.onCreate has set the application instance.
 */
package com.mivaro.framework.config;

import android.content.Context;
import android.os.Environment;

import com.mivaro.framework.application.App;
import com.mivaro.framework.http.DefaultPersistentStore;
import com.mivaro.framework.http.IPersistentStore;
import com.mivaro.framework.http.SuningHttpClient;
import com.mivaro.framework.http.SuningHttpConnectionFactory;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.framework.utils.PersistentCookieStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpHost;
import org.apache.http.client.CookieStore;

/**
 * 本文件描述：网络库的具体实现类
 */
public final class Configs extends Config {

    public static final String APP_NAME = "SuningSquare.apk";
    public static final String SERVER_UPDATE_URL_PREFIX = "http://img.mall.example/";
    /**
     * Empty by default; JSONRequest uses it whenever a request's own prefix is empty, so it must
     * be set before such requests run.
     */
    public String serverUrlPrefix = "";

    /**
     * 广场sdk相关
     */
    public static String sdkServerIp = "";
    public static int sdkServerPort = 59471;
    public static String emotionUrl = "";

    private static CookieStore mCookieStore;


    /**
     * IM相关目录
     */
    public static final String PATH_ROOT = App.getInstance().getApplicationContext().getFilesDir() + "/Suning/plaza";

    public static final String PATH_DATA = Environment.getExternalStorageDirectory().getPath() + "/Suning/plaza";


    private HttpHost mProxyHost;

    private Context mContext;

    static {
        // Static initializers run in textual order, so the constants above, including PATH_ROOT,
        // are set before the constructor runs.
        instance = new Configs();
    }

    private SuningHttpConnectionFactory connectionFactory;

    private ExecutorService mThreadPool;

    private IPersistentStore persistentStore;

    private Configs() {
        mContext = App.getInstance().getApplicationContext();
        connectionFactory = new SuningHttpConnectionFactory();
        mThreadPool = Executors.newCachedThreadPool();
        persistentStore = new DefaultPersistentStore();
    }

    public static Configs getInstance() {
        // The cast holds because the static block only stores a Configs.
        return (Configs) instance;
    }

    public static CookieStore getCookieStore() {
        // Each call builds a new PersistentCookieStore over the application and overwrites
        // mCookieStore.
        mCookieStore = new PersistentCookieStore(App.getInstance());

        return mCookieStore;
    }

    /**
     * 检查wap代理
     */
    public synchronized void ensureWapProxy() {
        String networkType = NetUtils.getNetType(App.getInstance().getBaseContext());
        // The network type is compared case-insensitively, and a null type skips the wap branch.
        // Off wap, the proxy is cleared only when SuningHttpClient.viaProxy is set.
        if (networkType != null && "wap".equals(networkType.toLowerCase())) {
            enableProxy("10.0.0.172", 80);
        } else if (SuningHttpClient.viaProxy) {
            disableProxy();
        }
    }

    /**
     * 开启代理
     *
     * @param ip 代理的ip
     */
    public void enableProxy(String ip, int port) {
        HttpHost proxy = new HttpHost(ip, port);
        mProxyHost = proxy;
        // mProxyHost mirrors the proxy given to the factory so that getProxyHost can report it.
        connectionFactory.setProxy(proxy);
    }

    /**
     * 关闭代理
     */
    public void disableProxy() {
        mProxyHost = null;
        connectionFactory.setProxy(null);
    }

    @Override
    public String getNetworkType() {
        return NetUtils.getNetworkType(mContext);
    }

    public void clear() {
        // Does nothing when the factory's getClient() returns null.
        if (connectionFactory != null
                && connectionFactory.getClient() != null) {
            connectionFactory.close();
        }
    }

    @Override
    public IPersistentStore getPersistentStore() {
        return persistentStore;
    }

    @Override
    public SuningHttpConnectionFactory getConnectionFactory() {
        return connectionFactory;
    }

    public HttpHost getProxyHost() {
        return mProxyHost;
    }

    public ExecutorService getThreadPool() {
        return mThreadPool;
    }
}
