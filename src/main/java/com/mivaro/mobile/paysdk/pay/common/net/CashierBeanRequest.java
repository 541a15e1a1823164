/*
 * Sends cashier parameters to the backend, either as a form-encoded body or in a GET query string,
 * and turns the reply into a CashierBean. The Map constructor flattens parameters into the body
 * through paramstoString. The List constructor folds them into the URL through urlBuilder and
 * issues a GET. Every constructor ends in the String constructor, which fixes the retry policy.
 * parseNetworkResponse first scans the response headers for a login-required marker and ends the
 * SDK with NEEDLOGON if it finds one; only after that does it parse the JSON body.
 */
package com.mivaro.mobile.paysdk.pay.common.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.mivaro.mobile.paysdk.kernel.utils.net.NeedLogonError;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc:收银台申请参数bean
 */
public class CashierBeanRequest extends JsonRequest<CashierBean> {
    private static final String PROTOCOL_CHARSET = "utf-8";
    /**
     * Sent as the Content-Type in place of JsonRequest's JSON type, so the body built by
     * paramstoString is read as a form; it evaluates to "application/x-www-form-urlencoded;
     * charset=utf-8".
     */
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/x-www-form-urlencoded; charset=%s",
            PROTOCOL_CHARSET);

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    public CashierBeanRequest(int method, String url, Map<String, String> params,
                              Response.Listener<CashierBean> listener, Response.ErrorListener errorListener) {
        this(method, url, paramstoString(params), listener, errorListener);
    }

    public CashierBeanRequest(int method, String url, String requestData,
                              Response.Listener<CashierBean> listener, Response.ErrorListener errorListener) {
        super(method, url, requestData, listener, errorListener);
        LogUtils.i("volley request url", url);
        // One attempt only: a 6000 ms initial timeout and zero retries, so the backoff multiplier
        // of 1.0 never takes effect.
        setRetryPolicy(new DefaultRetryPolicy(6000, 0, 1.0f));
    }

    public CashierBeanRequest(String url, Response.Listener<CashierBean> listener, Response.ErrorListener errorListener) {
        // A GET with an empty string body, so any parameters must already be in the URL.
        this(Method.GET, url, "", listener, errorListener);
    }

    public CashierBeanRequest(String url, List<NameValuePair> pairs, Response.Listener<CashierBean> listener, Response.ErrorListener errorListener) {
        this(urlBuilder(url, pairs), listener, errorListener);
    }

    @Override
    protected Response<CashierBean> parseNetworkResponse(NetworkResponse response) {
        Response<CashierBean> rtn;
        try {
            // Decodes with the charset named in the response headers, which is why
            // UnsupportedEncodingException is caught below.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            LogUtils.d("volley network result", json);
            // 全局登录判断 令 session 过期时 退出收银台
            for (Map.Entry<String, String> header : response.headers.entrySet()) {
                // Only the presence of either header matters, not its value; header names are
                // case-insensitive in HTTP. The check runs before JSON parsing, so it applies even
                // when the body is not JSON.
                if (header.getKey().equalsIgnoreCase("passport.login.flag") || header.getKey().equalsIgnoreCase("sdk.session.timeout")) {
                    LogUtils.d("passport need login  ");
                    exitSDK();
                    // Returns before any parsing, so the listener gets an error instead of a bean,
                    // and exitSDK has already run by then.
                    return Response.error(new NeedLogonError());
                }
            }
            JSONObject jsonData = new JSONObject(json);
            if (jsonData.has("responseData") && jsonData.get("responseData") == null) {
                rtn = Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                CashierBean info = new CashierBean(jsonData);
                rtn = Response.success(info, HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            // Both failure kinds are wrapped in ParseError, so the error listener can only tell a
            // bad charset from bad JSON by unwrapping the cause.
            rtn = Response.error(new ParseError(e));
        } catch (JSONException je) {
            rtn = Response.error(new ParseError(je));
        }
        return rtn;
    }

    /**
     * Joins the entries as key=value pairs separated by '&' in the map's iteration order,
     * appending keys and values exactly as given; for example {a=1, b=2} gives "a=1&b=2". A null
     * or empty map yields null, not an empty string.
     */
    private static String paramstoString(Map<String, String> params) {
        String result = null;
        if (params != null && params.size() > 0) {
            StringBuilder requestData = new StringBuilder();
            for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> entry = it.next();
                requestData.append(entry.getKey());
                requestData.append('=');
                requestData.append(entry.getValue());
                if (it.hasNext()) {
                    requestData.append('&');
                }
            }
            result = requestData.toString();
        }
        return result;
    }

    /**
     * Always appends '?', even for an empty list, then the pairs form-encoded in UTF-8; url "base"
     * with [k="a b", n="1"] gives "base?k=a+b&n=1".
     */
    private static String urlBuilder(String url, List<NameValuePair> pairs) {
        return new StringBuilder(url)
                .append("?")
                .append(URLEncodedUtils.format(pairs, "UTF-8"))
                .toString();
    }

    /**
     * exit sdk
     */
    private void exitSDK() {
        SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
    }
}
