/*
 * Abstract HTTP request that builds a URL from a prefix and an action, sends it as GET or POST
 * through mHttpFactory, and reports the outcome to an IHttpListener. Subclasses supply the prefix,
 * action and parameters, and may adjust the connection. httpConnect appends the parameters to the
 * URL for GET or sends them as a URL-encoded form for POST, then passes the response entity to
 * notifySuccess. Any caught failure, including OutOfMemoryError, becomes a notifyFailure call with
 * the response code, or -1 if no response code was read.
 */
package com.mivaro.framework.http;

import android.text.TextUtils;

import com.mivaro.framework.application.App;
import com.mivaro.framework.utils.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * 本文件描述：Json请求类
 */
public abstract class JSONRequest extends Request {
    /**
     * 监听
     */
    private IHttpListener mListener;

    /**
     * 构造函数
     *
     * @param listener
     *            监听
     * @param isPost
     *            未使用
     */
    @Deprecated
    public JSONRequest(IHttpListener listener, boolean isPost) {
        // The isPost flag is ignored; the method is chosen by the argument passed to httpConnect.
        mListener = listener;
    }

    public JSONRequest(IHttpListener listener) {
        mListener = listener;
    }

    /**
     * With no listener, every notification is dropped until setListener is called.
     */
    public JSONRequest() {

    }

    /**
     * 设置监听
     *
     * @param listener
     *            监听
     */
    public void setListener(IHttpListener listener) {
        mListener = listener;
    }

    /**
     * 以key-value实现请求的getParams
     *
     * @return 返回params
     */
    public abstract List<NameValuePair> getPostParams();

    /**
     * 请求的action，拼接在前缀之后
     *
     * @return action
     */
    public abstract String getAction();

    /**
     * 请求地址前缀，为空时使用配置中的serverUrlPrefix
     *
     * @return 前缀
     */
    public abstract String getPrefix();

    /**
     * 设置conn的属性，由派生类使用
     *
     * @param conn
     *            suning的http连接
     */
    public void setConnectionProperty(ISuningHttpConnection conn) {

    }

    /**
     * 连接创建的方法。请求第三方的使用此方法。
     *
     * @param isPost 是否是post方式
     */
    @Override
    protected void httpConnect(boolean isPost) {
        String urlPrefix = getPrefix();
        // A null or empty prefix falls back to the configured serverUrlPrefix. For example, prefix
        // null and action "a.do" give serverUrlPrefix followed by "a.do".
        if (TextUtils.isEmpty(getPrefix())) {
            urlPrefix = App.getInstance().mConfigs.serverUrlPrefix;
        }

        String action = getAction();
        List<NameValuePair> nvps;
        ISuningHttpConnection conn = null;
        // Stays -1 unless getResponseCode returns, so failures before a response is read are
        // reported with -1.
        int responseCode = -1;
        boolean succeeded = false;

        try {
            StringBuffer sb = new StringBuffer();
            sb.append(urlPrefix).append(action);
            nvps = getPostParams();
            // For POST the same list goes into the form body instead, so it is never added to the
            // URL.
            if (nvps != null && !nvps.isEmpty() && !isPost) {
                // get方式把参数拼接到url上
                sb.append(getParamStr(nvps));
            }

            LogUtil.i(this, "*****(" + (isPost ? "Post" : "Get") + ") URL : "
                    + sb.toString());
            conn = mHttpFactory.createConnection(sb.toString(), isPost);
            // Runs before the null check below, so an override may be handed a null connection.
            setConnectionProperty(conn);
            if (conn == null) {
                throw new IOException("conn is null;");
            }
            if (isPost) {
                if (nvps != null) {
                    conn.setUrlEncodedFormEntity(nvps);
                } else {
                    // Caught by the Exception clause below and reported as notifyFailure(-1,
                    // "Exception").
                    throw new RuntimeException("Request params may not be null in post method.");
                }
            }
            responseCode = conn.getResponseCode();
            conn.handleResponseStatusCode(responseCode);
            HttpEntity entity = conn.getResponseEntity();
            // If the listener throws here, succeeded is still false, so a catch clause reports a
            // failure after the success callback.
            notifySuccess(entity);
            succeeded = true;
        } catch (ConnectTimeoutException e) {
            notifyFailure(responseCode, "SocketTimeoutException");
        } catch (SocketTimeoutException e) {
            notifyFailure(responseCode, "SocketTimeoutException");
        } catch (IOException e) {
            notifyFailure(responseCode, e.toString());
        } catch (Exception e) {
            notifyFailure(responseCode, "Exception");
        } catch (OutOfMemoryError e) {
            notifyFailure(responseCode, "Exception");
        } finally {
            if (conn != null) {
                try {
                    // Once a connection exists it is closed on every path, whether the request
                    // succeeded or failed.
                    conn.close();
                } catch (IOException e) {
                    // A close failure is reported only if the request has not succeeded.
                    if (!succeeded) {
                        notifyFailure(responseCode, "close IOException");
                    }
                }
            }
        }
    }

    /**
     * 通知监听被调用
     *
     * @param entity
     *            返回结果
     */
    protected void notifySuccess(HttpEntity entity) {
        if (mListener != null) {
            mListener.onHttpSuccess(entity, mBindObj);
        }
    }

    /**
     * 通知监听被调用
     *
     * @param error
     *            错误码
     * @param msg
     *            错误信息
     */
    protected void notifyFailure(int error, String msg) {
        if (mListener != null) {
            mListener.onHttpFailure(error, msg, mBindObj);
        }
    }

    /**
     * 根据参数列表组成参数字符串
     *
     * @param nvps
     *            参数列表
     * @return 参数字符串
     */
    protected String getParamStr(List<NameValuePair> nvps) {
        StringBuffer params = new StringBuffer();
        // A null or empty list yields an empty string, so nothing is added to the URL.
        if (nvps != null && !nvps.isEmpty()) {
            // For example, [a=1, b=2] gives "?a=1&b=2", with the trailing "&" removed. Names and
            // values are URL-encoded as ISO-8859-1, as the form body is: SuningNameValuePair holds
            // each value's UTF-8 bytes as ISO-8859-1 characters. A null value is sent empty.
            params.append('?');
            for (NameValuePair nvp : nvps) {
                params.append(encodeParam(String.valueOf(nvp.getName()))).append('=')
                        .append(encodeParam(nvp.getValue() == null ? "" : nvp.getValue())).append("&");
            }
            params.deleteCharAt(params.length() - 1);
        }

        return params.toString();
    }

    private static String encodeParam(String s) {
        try {
            // URLEncoder encodes a space as "+". If the charset were unsupported, the string would
            // be returned unencoded.
            return URLEncoder.encode(s, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
