/*
 * Volley request whose text response is turned into a JSONObject by parseNetworkResponse; the rest
 * of the request handling comes from SuningRequest.
 */
package com.mivaro.mobile.ebuy.snsdk.net.request;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delivers the response body parsed as a JSON object.
 */
public class SuningJsonRequest extends SuningRequest<JSONObject> {

    public SuningJsonRequest(int method, String url, String requestBody, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    protected JSONObject parseNetworkResponse(String response) throws JSONException {
        // Malformed text or a top-level JSON array throws JSONException, which is passed on to the
        // caller.
        return new JSONObject(response);
    }
}
