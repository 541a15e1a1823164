/*
 * Callbacks for the end of a request: the response entity, or a status code and message.
 */
package com.mivaro.framework.http;

import org.apache.http.HttpEntity;

/**
 * 网络请求结果监听，在请求线程上回调
 */
public interface IHttpListener {

    void onHttpSuccess(HttpEntity entity, Object... bindObj);

    void onHttpFailure(int statusCode, String msg, Object... bindObj);
}
