/*
 * Adapts a network task to produce a byte-array request: subclasses supply the method, URL and
 * name/value parameters, and getRequest combines them with headers and body content type into a
 * SuningByteArrayRequest wired to the task's response and error listeners. The parameters are
 * turned into a URL-encoded form string by buildRequestBody. Redirects are followed by queuing a
 * new GET request for the new location through SuningCaller, reusing the same listeners and this
 * task.
 */
package com.mivaro.mobile.ebuy.snsdk.net.task;

import android.text.TextUtils;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.request.SuningByteArrayRequest;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public abstract class SuningByteArrayTask extends SuningNetTask<byte[]> {

    private static final String TAG = "SuningByteArrayTask";

    protected static final int METHOD_GET = Request.Method.GET;
    protected static final int METHOD_POST = Request.Method.POST;
    
    /**
     * 处理重定向
     * 
     * @return
     */
    @Override
    protected boolean onRedirect(String url) {
        // The follow-up request is a GET with an empty body, whatever method the first request
        // used, so POST parameters are not resent to the new location.
        SuningLog.d(TAG, "Location: " + url);
        // -- 以GET方式请求重定向地址，不带请求体
        SuningByteArrayRequest request = new SuningByteArrayRequest(Request.Method.GET, url, "", getResponseListener(),
                getErrorListener());
        SuningCaller.getInstance().addToRequestQueue(request, SuningByteArrayTask.this, false);
        return true;
    }

    @Override
    public Request<byte[]> getRequest() {
       int reqMethod = getMethod();
       String reqUrl = getUrl();
       // No request is built without a URL; callers of getRequest receive null in that case and
       // must handle it.
       if (TextUtils.isEmpty(reqUrl)) {
           SuningLog.e("getRequest", "url is empty.");
           return null;
       }
       String reqBody = getPostBody();
       SuningByteArrayRequest request = new SuningByteArrayRequest(reqMethod, 
               reqUrl, reqBody, getResponseListener(), getErrorListener());
       request.addHeaders(getHeaders());
       request.setBodyContentType(getBodyContentType());
       // The log line labels every method other than GET as "post".
       SuningLog.i(TAG, new StringBuffer(reqMethod == METHOD_GET ? "get" : "post")
               .append(" : ").append(reqUrl).append("\n")
               .append("request body : ").append(reqBody).toString());
       return request;
    }

    /**
     * 重连
     * 
     * @param count
     * @param request
     */
    @Override
    protected void onRetry(int count, Request<byte[]> request) {
        super.onRetry(count, request);
        SuningLog.w(TAG, "Retry --- " + count + " , " + request.toString());
    }
    
    public abstract int getMethod();
    
    public abstract String getUrl();
    
    public abstract List<NameValuePair> getRequestBody();
    
    public String getPostBody() {
        List<NameValuePair> params = getRequestBody();
        return buildRequestBody(params);
    }
    
    /**
     * Only values are URL-encoded; names are appended as given. For example, [("a","x y"), ("b",
     * null)] becomes "a=x+y&b=", because null or empty values become an empty string. A null or
     * empty list yields "".
     */
    static String buildRequestBody(List<NameValuePair> params) {
        String result = "";
        if (params != null && !params.isEmpty()) {
            StringBuffer paramsSb = new StringBuffer();
            int paramsSize = params.size();
            for (int i = 0; i < paramsSize; i++) {
                NameValuePair nvp = params.get(i);
                String sValue = nvp.getValue();
                if (TextUtils.isEmpty(sValue)) {
                    sValue = "";
                } else {
                    try {
                        sValue = URLEncoder.encode(sValue, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        SuningLog.w("buildRequestBody", e);
                        // If UTF-8 encoding fails, the raw value is sent unencoded.
                        sValue = nvp.getValue();
                    }
                }
                paramsSb.append(nvp.getName()).append('=').append(sValue);
                // The separator is added between pairs only, so there is never a trailing '&'.
                if (i < paramsSize - 1) {
                    paramsSb.append('&');
                }
            }
            result = paramsSb.toString();
        }
        return result;
    }
    
}
