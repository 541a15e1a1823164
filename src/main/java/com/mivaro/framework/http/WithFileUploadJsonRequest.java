/*
 * Sends a multipart POST upload: subclasses supply the URL prefix, the action, the form fields and
 * the files. httpConnect builds the multipart body, creates a connection from the inherited
 * factory, checks the status, and passes either the response entity or a failure message to the
 * listener. The connection is always closed at the end.
 */
package com.mivaro.framework.http;

import com.mivaro.framework.json.NameFilePair;
import com.mivaro.framework.utils.LogUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;

public abstract class WithFileUploadJsonRequest extends Request {
    private IHttpListener mListener;

    /**
     * isPost is ignored; the listener is the only value kept.
     */
    @Deprecated
    public WithFileUploadJsonRequest(IHttpListener listener, boolean isPost) {
        mListener = listener;
    }

    public WithFileUploadJsonRequest(IHttpListener listener) {
        mListener = listener;
    }

    /**
     * With no listener set, success and failure notifications are dropped.
     */
    public WithFileUploadJsonRequest() {

    }

    public void setListener(IHttpListener listener) {
        mListener = listener;
    }

    @Override
    protected void httpConnect(boolean isPost) {
        if (!isPost) {
            // Called with isPost false, it always throws, whatever the message says.
            throw new UnsupportedOperationException("get method only");
        }
        String prefix = getPrefix(), action = getAction();
        int responseCode = -1;
        long startTime = System.currentTimeMillis();
        ISuningHttpConnection conn = null;
        boolean succeeded = false;
        try {
            StringBuffer uri = new StringBuffer();
            uri.append(prefix);
            uri.append(action);
            List<NameValuePair> nvps = getPostParams();
            List<NameFilePair> files = getFileParams();
            SimpleMultipartEntity mpe = new SimpleMultipartEntity();
            // Form fields go into the body before the files, in list order.
            if (nvps != null) {
                for (final NameValuePair n : nvps) {
                    mpe.addPart(n.getName(), n.getValue());
                }
            }
            if (files != null) {
                for (final NameFilePair f : files) {
                    mpe.addPart(f.getName(), f.getFile(),
                            f.getContentType());
                }
            }
            LogUtil.d(this, "*****(" + (isPost ? "Post" : "Get") + ") URL : "
                    + uri.toString());

            // The query-style string is only logged. The request URL carries no query, and the
            // fields travel in the multipart body.
            StringBuffer sb = new StringBuffer();
            sb.append(uri.toString() + getParamStr(nvps));
            LogUtil.i("json", "uri= " + sb);
            conn = mHttpFactory.createConnection(uri.toString(), isPost);
            if (conn == null) {
                throw new IOException("conn is null;");
            }
            // Marked repeatable before being attached, since the connection may send the same
            // entity again when it retries.
            mpe.setIsRepeatable(true);
            conn.setMultipartEntity(mpe);
            LogUtil.e(this, "*****Repeatable : " + mpe.isRepeatable());

            // Sends the request. The code is 99 for an unknown host and -1 when no status line
            // exists.
            responseCode = conn.getResponseCode();
            LogUtil.e(this, "*****Response Code : " + responseCode);
            // Any code other than HTTP_OK throws here, so notifyFailure receives that code.
            conn.handleResponseStatusCode(responseCode);
            final HttpEntity entity = conn.getResponseEntity();
            // Notified before the finally block closes the connection, so the listener must read
            // the entity during this callback.
            notifySuccess(entity);
            succeeded = true;
        } catch (ConnectTimeoutException e) {
            notifyFailure(responseCode, "SocketTimeoutException");
            LogUtil.jw("SocketTimeoutException", e);
        } catch (final SocketTimeoutException e) {
            notifyFailure(responseCode, "SocketTimeoutException");
            LogUtil.jw("SocketTimeoutException", e);
        } catch (final IOException e) {
            notifyFailure(responseCode, e.toString());
            LogUtil.jw("IOException", e);
        } catch (final Exception e) {
            notifyFailure(responseCode, "Exception");
            LogUtil.jw("Exception", e);
        } catch (final OutOfMemoryError e) {
            notifyFailure(responseCode, "Exception");
            LogUtil.jw("OutOfMemoryError", e);
        } finally {
            if (conn != null)
                try {
                    conn.close();
                } catch (final IOException e) {
                    // A failure to close is reported only when success was not notified, so a
                    // request that already failed can get a second failure callback.
                    if (!succeeded) {
                        notifyFailure(responseCode, "close IOException");
                    }
                    LogUtil.jw("IOException", e);
                }
        }
        LogUtil.d(this, "*****Time Slide : "
                + (System.currentTimeMillis() - startTime));
    }

    protected void notifySuccess(HttpEntity entity) {
        if (mListener != null)
            mListener.onHttpSuccess(entity, mBindObj);
    }

    protected void notifyFailure(int statusCode, String msg) {
        if (mListener != null)
            mListener.onHttpFailure(statusCode, msg, mBindObj);
    }

    /**
     * For example, a=1 and b=2 give "?a=1&b=2", and null or empty input gives "?". Values are not
     * URL-encoded.
     */
    protected String getParamStr(List<NameValuePair> nvps) {

        StringBuffer params = new StringBuffer();
        params.append('?');
        if (nvps != null) {
            for (Iterator<NameValuePair> iter = nvps.iterator(); iter.hasNext(); ) {
                // A length above 1 means a pair already follows the '?'.
                if (params.length() > 1) {
                    params.append('&');
                }
                NameValuePair nvp = iter.next();
                params.append(nvp.getName());
                params.append('=');
                params.append(nvp.getValue());
            }
        }
        return params.toString();
    }

    public abstract String getAction();

    public abstract String getPrefix();

    public abstract List<NameValuePair> getPostParams();

    public abstract List<NameFilePair> getFileParams();
}
