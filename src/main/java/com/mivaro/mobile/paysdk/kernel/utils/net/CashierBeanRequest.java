/*
 * A Volley request that sends a form-urlencoded body, or a GET query, and turns the JSON reply
 * into a CashierBean. The constructors that take a map or a name-value list flatten their
 * parameters and hand off to the constructor that takes a string body, which logs the url and sets
 * a no-retry policy. parseNetworkResponse first checks the headers for session flags and only then
 * parses the body.
 */
package com.mivaro.mobile.paysdk.kernel.utils.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求实例
 *
 */
public class CashierBeanRequest extends JsonRequest<CashierBean> {
    private static final String PROTOCOL_CHARSET = "utf-8";

    /**
     * The form content type replaces JsonRequest's default JSON content type, so the server reads
     * the body as key=value pairs.
     */
    private static final String PROTOCOL_CONTENT_TYPE = String
            .format("application/x-www-form-urlencoded; charset=%s", PROTOCOL_CHARSET);

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    public CashierBeanRequest(int method, String url, Map<String, String> params, Response.Listener<CashierBean> listener,
                              Response.ErrorListener errorListener) {
        // The map is joined by paramstoString without URL-encoding; a null or empty map gives a
        // null body.
        this(method, url, paramstoString(params), listener, errorListener);
    }

    public CashierBeanRequest(int method, String url, String body, Response.Listener<CashierBean> listener,
                              Response.ErrorListener errorListener) {
        // The retry policy set below gives each attempt 120000 ms and zero retries, so its backoff
        // multiplier never applies.
        super(method, url, body, listener, errorListener);
        LogUtils.i("volley request url", url);
        // 设置超时时间
        setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1f));
    }


    /**
     * 以get方式查询的简易方法
     *
     * @param url
     * @param listener
     * @param errorListener
     */
    public CashierBeanRequest(String url, Response.Listener<CashierBean> listener,
                              Response.ErrorListener errorListener) {
        // The GET form of the request uses an empty string as its body.
        this(Method.GET, url, "", listener,
                errorListener);
    }

    /**
     * 以get方式查询的简易方法
     *
     * @param urlBase
     * @param paramsList
     * @param listener
     * @param errorListener
     */
    public CashierBeanRequest(String urlBase, List<NameValuePair> paramsList,
                              Response.Listener<CashierBean> listener, Response.ErrorListener errorListener) {
        this(urlBuilder(urlBase, paramsList), listener, errorListener);
    }

    @Override
    protected Response<CashierBean> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset is taken from the Content-Type header; Volley's parser falls back to
            // ISO-8859-1 when the header names none.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            LogUtils.d("volley network result", jsonString);
            // Either header name, whatever its value, ends the request with NeedLogonError before
            // the body is parsed. NetDataHelper then logs it without a toast. Header names are
            // case-insensitive in HTTP.
            for (Map.Entry<String, String> entry : response.headers.entrySet()) {
                if (entry.getKey().equalsIgnoreCase("passport.login.flag") || entry.getKey().equalsIgnoreCase("sdk.session.timeout")) {
                    LogUtils.d("passport need login  ");
                    exitSDK();
                    return Response.error(new NeedLogonError());
                }
            }
            // A body that is not a JSON object throws JSONException, which is returned as a
            // ParseError.
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("responseData") && jsonObject.get("responseData") == null) {
                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                // The whole JSON object goes to CashierBean, and the cache metadata comes from the
                // response headers.
                CashierBean cashierBean = new CashierBean(jsonObject);
                return Response.success(cashierBean, HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    private void exitSDK() {
    }


    /**
     * Keys and values are joined in the map's iteration order without encoding, so {a=1, b=2}
     * gives "a=1&b=2"; a null or empty map gives null.
     */
    private static String paramstoString(Map<String, String> params) {
        if (params != null && params.size() > 0) {
            StringBuilder encodedParams = new StringBuilder();
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                encodedParams.append(entry.getKey());
                encodedParams.append('=');
                encodedParams.append(entry.getValue());
                if (it.hasNext()) {
                    encodedParams.append('&');
                }
            }
            return encodedParams.toString();
        }
        return null;
    }


    private static String urlBuilder(String urlBase,
                                     List<NameValuePair> paramsList) {
        StringBuilder encodeParams = new StringBuilder(urlBase);
        encodeParams.append("?");
        encodeParams.append(URLEncodedUtils.format(paramsList, "UTF-8"));
        return encodeParams.toString();

    }
}
