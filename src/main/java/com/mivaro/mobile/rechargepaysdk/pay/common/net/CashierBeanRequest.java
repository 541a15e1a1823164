/*
 * Volley request that sends a form-encoded body or a GET query and turns each reply into a
 * CashierBean. Every constructor ends in the first one, which logs the URL and sets a
 * single-attempt retry policy. On Volley's worker thread, parseNetworkResponse first scans the
 * headers for a login or session marker. If it finds one, it posts an SDK exit to the main thread
 * and returns a NeedLogonError; otherwise the body is parsed as JSON and wrapped in a CashierBean.
 * Charset and JSON failures become ParseError, including those thrown while CashierBean decrypts
 * its payload.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net;

import android.os.Handler;
import android.os.Looper;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.SDKUtils;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.log.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CashierBeanRequest extends JsonRequest<CashierBean> {

    private static final String PROTOCOL_CHARSET = "utf-8";

    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/x-www-form-urlencoded; charset=%s", PROTOCOL_CHARSET);

    /**
     * Replaces JsonRequest's JSON content type so the server reads the body as form fields;
     * JsonRequest still encodes the body string as UTF-8, which matches the charset named here.
     */
    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    public CashierBeanRequest(int method, String url, String requestBody, Response.Listener<CashierBean> listener,
            Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        LogUtils.i("volley request url", url);
        // 6000 ms timeout, zero retries and a backoff multiplier of 1.0, so a slow reply fails
        // once with a TimeoutError instead of being sent again.
        setRetryPolicy(new DefaultRetryPolicy(6000, 0, 1.0f));
    }

    /**
     * Joins the map into a form body; a null or empty map gives a null body, so no body bytes are
     * sent.
     */
    public
        CashierBeanRequest(int method, String url, Map<String, String> para, Response.Listener<CashierBean> listener,
                Response.ErrorListener errorListener) {
        this(method, url, paramstoString(para), listener, errorListener);
    }

    /**
     * Plain GET with an empty body; any query parameters must already be part of the URL.
     */
    public CashierBeanRequest(String url, Response.Listener<CashierBean> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, "", listener, errorListener);
    }

    public CashierBeanRequest(String url, List<NameValuePair> paras, Response.Listener<CashierBean> listener,
            Response.ErrorListener errorListener) {
        // The list is encoded into the query string and the request goes out as a GET.
        this(urlBuilder(url, paras), listener, errorListener);
    }

    @Override
    protected Response<CashierBean> parseNetworkResponse(NetworkResponse response) {
        try {
            // parseCharset takes the charset from Content-Type and falls back to ISO-8859-1 when
            // none is named.
            String result = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            LogUtils.d("volley network result", result);
            Iterator<Map.Entry<String, String>> iterator = response.headers.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // Header names are case-insensitive in HTTP. Only their presence counts;
                // the value is ignored. This check runs before the JSON parse, so a session
                // response ends the SDK even when the body is not JSON.
                if(entry.getKey().equalsIgnoreCase("passport.login.flag") || entry.getKey().equalsIgnoreCase("sdk.session.timeout")) {
                    LogUtils.d("passport need login  ");
                    exitSDK();
                    return Response.error(new NeedLogonError());
                }
            }
            JSONObject jsonObject = new JSONObject(result);
            CashierBean cashierBean = new CashierBean(jsonObject);
            // Cache metadata is read from the response headers, so Volley caches a successful
            // reply only as far as those headers allow.
            return Response.success(cashierBean, HttpHeaderParser.parseCacheHeaders(response));
        } catch(UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch(JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    /**
     * Builds key=value pairs joined by '&' in the map's iteration order, with keys and values
     * appended as given and not URL-encoded; {a=1, b=x y} gives "a=1&b=x y". A null or empty map
     * returns null.
     */
    private static String paramstoString(Map<String, String> params) {
        String paramString = null;
        if(params != null && params.size() > 0) {
            StringBuilder encodedParams = new StringBuilder();
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                encodedParams.append(entry.getKey());
                encodedParams.append('=');
                encodedParams.append(entry.getValue());
                if(iterator.hasNext()) {
                    encodedParams.append('&');
                }
            }
            paramString = encodedParams.toString();
        }
        return paramString;
    }

    /**
     * Adds '?' and the form-encoded list, which turns spaces into '+'; base U with [q=a b, n=1]
     * gives "U?q=a+b&n=1".
     */
    private static String urlBuilder(String url, List<NameValuePair> paramList) {
        return new StringBuilder(url).append("?").append(URLEncodedUtils.format(paramList, "UTF-8")).toString();
    }

    /**
     * With Volley's default main-thread delivery, this exit is queued before the NeedLogonError
     * reaches the error listener, because it is posted before parseNetworkResponse returns.
     */
    private void exitSDK() {
        // Responses are parsed on Volley's worker thread; the SDK's pages, toasts and the caller's
        // callback belong on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SDKUtils.exitSDK(SNRechargePay.SDKResult.NEEDLOGON);
            }
        });
    }
}
