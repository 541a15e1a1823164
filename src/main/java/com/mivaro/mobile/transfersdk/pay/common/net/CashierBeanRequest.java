/*
 * Volley request that sends or fetches data and turns the JSON reply into a CashierBean. Every
 * constructor ends in the string-body constructor, which logs the URL and sets a single-attempt
 * retry policy. A Map becomes a raw key=value body, and a NameValuePair list becomes a GET query
 * string. On reply, parseNetworkResponse first checks the headers for a login signal; if one is
 * found it posts an SDK exit to the main thread and fails with NeedLogonError. Only otherwise is
 * the body parsed, and parse failures reach the error listener as ParseError.
 */
package com.mivaro.mobile.transfersdk.pay.common.net;

import android.os.Handler;
import android.os.Looper;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.transfersdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.transfersdk.pay.common.utils.log.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CashierBeanRequest extends JsonRequest<CashierBean> {
    private static final String PROTOCOL_CHARSET = "utf-8";
    /**
     * Yields "application/x-www-form-urlencoded; charset=utf-8"; the override replaces
     * JsonRequest's JSON content type, so the server reads the string body as form data.
     */
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/x-www-form-urlencoded; charset=%s",
            PROTOCOL_CHARSET);

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    //处理Map<String, String>也就是parameter参数，转换成字符串，跳入正确的构造函数
    public CashierBeanRequest(int method, String url, Map<String, String> params,
                              Response.Listener<CashierBean> listener, Response.ErrorListener errorListener) {
        // A null or empty map gives a null body, which JsonRequest sends as no body at all.
        this(method, url, CashierBeanRequest.paramstoString(params), listener, errorListener);

    }

    //处理字符串类型的请求体

    public CashierBeanRequest(int method, String murl,
                              String params, Response.Listener<CashierBean> listener, Response.ErrorListener errorListener) {
        super(method, murl, params, listener, errorListener);
        LogUtils.i("volley request url", murl);
        // A 6-second timeout with zero retries means a slow server fails once with TimeoutError
        // and the request is not re-sent; the 1f backoff multiplier never applies.
        setRetryPolicy(new DefaultRetryPolicy(6 * 1000, 0, 1f));
    }

    //针对无参数
    public CashierBeanRequest(String url, Response.Listener<CashierBean> listener, Response.ErrorListener errorListener) {
        // GET with an empty body, so every parameter has to be in the URL.
        this(Request.Method.GET, url, "", listener, errorListener);
    }

    //针对list参数
    public CashierBeanRequest(String url, List<NameValuePair> list, Response.Listener<CashierBean> listener, Response.ErrorListener errorListener) {
        // Parameters are moved into the query string and the request goes out as GET.
        this(CashierBeanRequest.urlBuilder(url, list), listener, errorListener);
    }

    @Override
    protected Response<CashierBean> parseNetworkResponse(NetworkResponse response) {
        Response<CashierBean> listResponse;
        try {
            // The charset comes from the Content-Type header; Volley falls back to ISO-8859-1 when
            // the header names none.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            LogUtils.d("volley network result", jsonString);
            
            // The session check runs before the body is parsed. If either header is present,
            // whatever its value, the SDK exits and the body is ignored. Header names are
            // case-insensitive in HTTP.
            Set<Entry<String, String>> heads = response.headers.entrySet();
            for (Entry<String, String> stringStringEntry : heads) {
                if (stringStringEntry.getKey().equalsIgnoreCase("passport.login.flag") || stringStringEntry.getKey().equalsIgnoreCase("sdk.session.timeout")) {
                    LogUtils.d("passport need login  ");
                    exitSDK();
                    // Returning here means the success listener never runs;
                    // NetDataHelper.onErrorResponse recognizes NeedLogonError and shows no toast.
                    return Response.error(new NeedLogonError());
                }
            }
            JSONObject mJsonObject = new JSONObject(jsonString);
            CashierBean mResult = new CashierBean(mJsonObject);
            // The cache entry is built from the response headers, so Volley's caching follows the
            // server's cache headers.
            listResponse = Response.success(mResult, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            listResponse = Response.error(new ParseError(e));
        } catch (JSONException je) {
            listResponse = Response.error(new ParseError(je));
        }
        return listResponse;
    }


    /**
     * 把map转换为字符串形式
     */
    private static String paramstoString(Map<String, String> params) {
        if (params != null && params.size() > 0) {
            StringBuilder encodedParams = new StringBuilder();
            Iterator<Entry<String, String>> intery = params.entrySet().iterator();
            while (intery.hasNext()) {
                Entry<String, String> entry = intery.next();
                // Keys and values are appended as given, with no URL encoding, in the map's
                // iteration order: {a=1, b=2} gives "a=1&b=2".
                encodedParams.append(entry.getKey()).append('=').append(entry.getValue());
                if (intery.hasNext()) {
                    encodedParams.append('&');
                }
            }
            return encodedParams.toString();
        }
        return null;
    }


    //对于GET请求，用URL字符串代替原来的参数

    private static String urlBuilder(String url, List<NameValuePair> listParams) {
        StringBuilder encodedParams = new StringBuilder(url).append("?");
        encodedParams.append(URLEncodedUtils.format(listParams, "UTF-8"));
        return encodedParams.toString();
    }


    /**
     * 登录信息失效，退出SDK
     */
    private void exitSDK() {
        // Responses are parsed on Volley's worker thread; the SDK's pages, toasts and the caller's
        // callback belong on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SDKUtils.exitSDK(SNTransferPay.SDKResult.NEEDLOGON);
            }
        });
    }
}
