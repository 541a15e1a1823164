/*
 * Builds a Volley request whose body is a form-encoded string made from a parameter map, and whose
 * reply becomes a BasicBean. paramstoString runs once in the constructor to produce the body.
 * parseNetworkResponse runs on the reply: it first scans the headers for a session marker and only
 * then parses the body as JSON. The shorter constructor defaults the method to GET.
 */
package com.mivaro.mobile.epa.advancedauth.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.mivaro.mobile.epa.advancedauth.bean.BasicBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EpaBeanRequset extends JsonRequest<BasicBean> {

    /**
     * The map is encoded into a string before the superclass stores it, so later changes to the
     * map do not alter the body.
     */
    public EpaBeanRequset(int method, String url, Map<String, String> postparams, Response.Listener<BasicBean> listener, Response.ErrorListener errorListener) {
        super(method, url, paramstoString(postparams), listener, errorListener);
    }

    public EpaBeanRequset(String url, Map<String, String> postparams, Response.Listener<BasicBean> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, postparams, listener, errorListener);
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=utf-8";
    }


    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Response returnResponse;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // If any header key exactly equals one of the two markers, the body is ignored and a
            // bean carrying only response code 5015 is delivered as a success; the activity treats
            // 5015 as a need to log in again.
            for (Map.Entry<String, String> entry : response.headers.entrySet()) {
                if (entry.getKey().equals("passport.login.flag") || entry.getKey().equals("sdk.session.timeout")) {
                    BasicBean basicBean = new BasicBean();
                    basicBean.setResponseCode("5015");
                    return Response.success(basicBean, HttpHeaderParser.parseCacheHeaders(response));
                }
            }
            // Without a marker header the body must be a JSON object; malformed text raises
            // JSONException and is returned as a ParseError.
            JSONObject json = new JSONObject(jsonString);
            BasicBean bean = new BasicBean(json);
            returnResponse = Response.success(bean, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            returnResponse = Response.error(new ParseError(e));
        } catch (JSONException je) {
            returnResponse = Response.error(new ParseError(je));
        }
        return returnResponse;
    }

    /**
     * Returns null for a null or empty map, so no body is sent. Otherwise each pair with a
     * non-null key and value becomes key=value followed by '&'; for example {a: "x y"} yields
     * "a=x+y&". Pairs with a null key or value are dropped.
     */
    private static String paramstoString(Map<String, String> params) {
        if (params != null && params.size() > 0) {
            String paramsStr = "utf-8";
            StringBuilder encodedParams = new StringBuilder();
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        encodedParams.append(URLEncoder.encode(entry.getKey(), paramsStr));
                        encodedParams.append('=');
                        encodedParams.append(URLEncoder.encode(entry.getValue(), paramsStr));
                        encodedParams.append('&');
                    }
                }
                return encodedParams.toString();
            } catch (UnsupportedEncodingException uee) {
                throw new RuntimeException("Encoding not supported: " + paramsStr, uee);
            }
        }
        return null;
    }
}
