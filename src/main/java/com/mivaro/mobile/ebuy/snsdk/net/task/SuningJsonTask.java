/*
 * Builds the Volley request for a task whose answer is a JSON object, from the method, URL and
 * name-value list that a subclass supplies. SuningNetTask.execute() calls getRequest() and queues
 * the result. The listeners attached here send the answer or error back through the base task. A
 * 3xx error is followed by queuing a new GET on the same task, so the final answer still reaches
 * this task's result listener.
 */
package com.mivaro.mobile.ebuy.snsdk.net.task;

import android.text.TextUtils;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.request.SuningJsonRequest;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import org.json.JSONObject;

import java.util.List;

/**
 * Request task whose answer is a JSON object; the body is the URL-encoded form of
 * getRequestBody() (the query string for GET).
 */
public abstract class SuningJsonTask extends SuningNetTask<JSONObject> {

    private static final String TAG = "SuningJsonTask";

    @Override
    protected boolean onRedirect(String url) {
        SuningLog.d(TAG, "Location: " + url);
        // The follow-up request is always a GET with an empty body, whatever the first method was.
        // It uses this task's own listeners, so its answer or error is delivered like the first
        // one's.
        SuningJsonRequest request = new SuningJsonRequest(Request.Method.GET, url, "", getResponseListener(),
                getErrorListener());
        SuningCaller.getInstance().addToRequestQueue(request, this, false);
        // Returning true makes the base error listener stop there, so the 3xx is never reported
        // through onTaskError or onNetErrorResponse.
        return true;
    }

    @Override
    public Request<JSONObject> getRequest() {
        int reqMethod = getMethod();
        String reqUrl = getUrl();
        if (TextUtils.isEmpty(reqUrl)) {
            SuningLog.e("getRequest", "url is empty.");
            // A null request makes execute() return before onStart() and before anything is
            // queued.
            return null;
        }
        String reqBody = SuningByteArrayTask.buildRequestBody(getRequestBody());
        SuningJsonRequest request = new SuningJsonRequest(reqMethod, reqUrl, reqBody, getResponseListener(),
                getErrorListener());
        request.addHeaders(getHeaders());
        request.setBodyContentType(getBodyContentType());
        SuningLog.i(TAG, (reqMethod == Request.Method.GET ? "get" : "post") + " : " + reqUrl + "\nrequest body : " + reqBody);
        return request;
    }

    public abstract int getMethod();

    public abstract String getUrl();

    public abstract List<NameValuePair> getRequestBody();
}
