/*
 * Base Volley request: it holds a string body, sent as UTF-8 and form-urlencoded by default, or
 * appended as the query for GET, and puts the shared User-Agent into every header map. Subclasses
 * supply parseNetworkResponse(String). The byte-level parse here decodes the body with the header
 * charset, reports the raw response and parse time to a SuningNetTask tag, and returns a
 * NotLoginError instead when the login-flag header is present. The URL passes through
 * SuningCaller's HttpUrlModifier each time it is read, and cancel drops the listener so no result
 * is delivered afterwards.
 */
package com.mivaro.mobile.ebuy.snsdk.net.request;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.NotLoginError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResponse;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

public abstract class SuningRequest<T> extends Request<T> {
    private static final String PROTOCOL_CHARSET = "utf-8";
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/x-www-form-urlencoded; charset=%s", new Object[]{"utf-8"});
    private static final String TAG = "SuningRequest";
    /**
     * Default without the app version; SuningCaller.init replaces it for all requests.
     */
    public static String USER_AGENT = ("Mozilla/5.0(Linux; U;SNEBUY-APP;SNCLIENT; Android " + Build.VERSION.RELEASE + "; " + Locale.getDefault().getLanguage() + "; " + Build.MODEL + ") AppleWebKit/533.0 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
    private final Map<String, String> mHeaders = new HashMap();
    private Response.Listener<T> mListener;
    private final String mRequestBody;
    private String bodyContentType = PROTOCOL_CONTENT_TYPE;

    public SuningRequest(int method, String url, String requestBody, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
        this.mRequestBody = requestBody;
        // 20-second timeout, zero retries and a backoff multiplier of 1, so a failed or timed-out
        // request is not resent.
        setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
    }

    /**
     * Method -1 is Volley's GET-or-POST choice, decided by whether a body exists.
     */
    public SuningRequest(String url, String requestBody, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(-1, url, requestBody, listener, errorListener);
    }

    /**
     * Method 0 is GET: a non-empty body becomes the query, for example base u with body a=1 gives
     * u?a=1. The modifier is applied on every call, and SuningCaller uses this same URL to place
     * public cookies.
     */
    public String getUrl() {
        StringBuffer buffer = new StringBuffer(super.getUrl());
        if (getMethod() == 0 && !TextUtils.isEmpty(this.mRequestBody)) {
            buffer.append("?").append(this.mRequestBody);
        }
        SuningCaller.HttpUrlModifier urlModifier = SuningCaller.getInstance().getHttpUrlModifier();
        if (urlModifier != null) {
            return urlModifier.performModify(buffer.toString());
        }
        return buffer.toString();
    }

    public void addHeaders(Map<String, String> headers) {
        if (headers != null && !headers.isEmpty()) {
            this.mHeaders.putAll(headers);
        }
    }

    /**
     * The User-Agent is put again on every call, so it always reflects the current USER_AGENT and
     * replaces any same-named header added through addHeaders.
     */
    public Map<String, String> getHeaders() throws AuthFailureError {
        this.mHeaders.put("User-Agent", USER_AGENT);
        return this.mHeaders;
    }

    /**
     * Dropping the listener stops any later delivery and releases the reference it held. Volley
     * 1.2 has no onFinish hook: cancel() drops it.
     */
    protected void onFinish() {
        this.mListener = null;
    }

    /**
     * Clearing the listener through onFinish makes deliverResponse do nothing, even if parsing has
     * already finished.
     */
    public void cancel() {
        super.cancel();
        onFinish();
    }

    protected void deliverResponse(T response) {
        if (this.mListener != null) {
            this.mListener.onResponse(response);
        }
    }

    /**
     * These accessors forward to the generic body methods so both POST paths send the same content
     * type and bytes.
     */
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    public byte[] getPostBody() {
        return getBody();
    }

    /**
     * A null or empty content type is ignored, keeping the previous value.
     */
    public final void setBodyContentType(String contentType) {
        if (!TextUtils.isEmpty(contentType)) {
            this.bodyContentType = contentType;
        }
    }

    public String getBodyContentType() {
        return this.bodyContentType;
    }

    /**
     * Returns null when there is no body; Java always supports UTF-8, so the catch only logs.
     */
    public byte[] getBody() {
        byte[] bArr = null;
        try {
            if (this.mRequestBody != null) {
                bArr = this.mRequestBody.getBytes(PROTOCOL_CHARSET);
            }
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", this.mRequestBody, PROTOCOL_CHARSET);
        }
        return bArr;
    }


    /**
     * The tag is sent the response first with parse time -1 and again with the measured parse time
     * once the subclass parse succeeds, so a failed parse leaves the -1 report. A NotLoginError
     * from the headers takes precedence over parsing. The charset comes from Content-Type, falling
     * back to Volley's default when it is absent.
     */
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        deliverNetResponse(response, -1);
        try {
            Map<String, String> headers = response.headers;
            NotLoginError loginError = catchNotLoginError(headers);
            if (loginError != null) {
                return Response.error(loginError);
            }
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(headers));
            SuningLog.d(TAG, jsonString);
            long startTime = SystemClock.elapsedRealtime();
            T parsed = parseNetworkResponse(jsonString);
            deliverNetResponse(response, SystemClock.elapsedRealtime() - startTime);
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e2) {
            return Response.error(new ParseError(e2));
        }
    }

    private void deliverNetResponse(NetworkResponse response,long parseTimeMs) {
        Object tag = getTag();
        if (tag != null && (tag instanceof SuningNetTask)) {
            ((SuningNetTask) tag).setNetworkResponse(new SuningNetResponse(response,parseTimeMs));
        }
    }

    /**
     * Subclass hook that turns the decoded body into T; a JSONException thrown here becomes a
     * ParseError.
     */
    protected abstract T parseNetworkResponse(String str) throws JSONException;

    /**
     * Map keys are matched exactly, with case significant. The login flag alone gives request flag
     * 1; if errorCode and snapshotId are both present as well, the flag is 2. Example: headers
     * with the login flag and errorCode but no snapshotId give flag 1.
     */
    protected NotLoginError catchNotLoginError(Map<String, String> headers) {
        if (headers == null || !headers.containsKey("passport.login.flag")) {
            return null;
        }
        String loginFlag = headers.get("passport.login.flag");
        int requestFlag = 1;
        SuningLog.e(TAG, "passport.login.flag : " + loginFlag);
        if (headers.containsKey("errorCode") && headers.containsKey("snapshotId")) {
            String errorCode = headers.get("errorCode");
            String snapshotId = headers.get("snapshotId");
            SuningLog.e(TAG, "errorCode : " + errorCode);
            SuningLog.e(TAG, "snapshotId : " + snapshotId);
            requestFlag = 2;
        }
        return new NotLoginError(requestFlag, headers);
    }
}
