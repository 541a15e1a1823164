/*
 * Volley request that returns the raw response body bytes with no charset decoding. It first runs
 * SuningRequest's login-flag header check and returns a NotLoginError instead of data when that
 * header is present. Otherwise it wraps the bytes with cache headers parsed from the response,
 * without reporting timing to a SuningNetTask tag. The string parse hook is not used on this path
 * and returns an empty array.
 */
package com.mivaro.mobile.ebuy.snsdk.net.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mivaro.mobile.ebuy.snsdk.net.model.NotLoginError;

import java.util.Map;

import org.json.JSONException;

public class SuningByteArrayRequest extends SuningRequest<byte[]> {
    private static final String TAG = "SuningByteArrayRequest";

    public SuningByteArrayRequest(int method, String url, String requestBody, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        Map<String, String> headers = response.headers;
        NotLoginError loginError = catchNotLoginError(headers);
        if (loginError != null) {
            return Response.error(loginError);
        }
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Deprecated
    protected byte[] parseNetworkResponse(String response) throws JSONException {
        return new byte[0];
    }
}
