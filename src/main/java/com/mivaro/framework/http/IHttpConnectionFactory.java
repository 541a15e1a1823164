/*
 * Builds connections for a URL and method, and holds the proxy, timeout and HttpClient those
 * connections use; network availability is reported as an int.
 */
package com.mivaro.framework.http;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;

/**
 * 网络连接工厂
 */
public interface IHttpConnectionFactory {

    ISuningHttpConnection createConnection(String url, boolean isHttpPost) throws IOException;

    void setProxy(HttpHost proxyHost);

    /**
     * @param duration connect and read timeout, in milliseconds
     */
    void setTimeOut(int duration);

    HttpClient getClient();

    int isNetworkAvailable();
}
