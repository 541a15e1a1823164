package com.mivaro.mobile.epa.advancedauth.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply of the auth server: {"responseCode": "0000" on success, "responseMsg": text,
 * "data": the answer's object}. Subclasses read their fields from the object they are given.
 */
public class BasicBean {

    private String responseCode;
    private String responseMsg;
    private JSONObject data;

    public BasicBean() {
    }

    public BasicBean(JSONObject body) {
        if (body != null) {
            try {
                setProperties(body);
            } catch (JSONException e) {
                // fields not read stay unset
            }
        }
    }

    public void setProperties(JSONObject body) throws JSONException {
        if (body.has("responseCode")) {
            responseCode = body.getString("responseCode");
        }
        if (body.has("responseMsg")) {
            responseMsg = body.getString("responseMsg");
        }
        data = body.optJSONObject("data");
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    /** The data object, empty when the reply has none. */
    public JSONObject getJSONObjectData() {
        return data == null ? new JSONObject() : data;
    }
}
