package com.mivaro.mobile.transfersdk.pay.common.net.model;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.mivaro.mobile.transfersdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.transfersdk.pay.common.utils.JsonUtils;
import com.mivaro.mobile.transfersdk.pay.common.utils.SdkEncrypt;
import com.mivaro.mobile.transfersdk.pay.common.utils.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response envelope. Each field is filled only when its key is present, so absent keys leave it
 * null or false.
 */
public class CashierBean extends ModelBean {

    private static final String TAG = CashierBean.class.getSimpleName();

    private String message;

    private String errorCode;

    private String responseCode;

    private String responseMsg;

    private JSONObject jsonObject;

    private Object responseData;

    private Object data;

    private VolleyError error;

    private boolean success;

    private JSONObject originalJson;

    public CashierBean() {}

    public CashierBean(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }

    public VolleyError getError() {
        return error;
    }

    public void setError(VolleyError error) {
        this.error = error;
    }

    @Override
    protected void json2Bean(JSONObject jobj) throws JSONException {
        // The raw JSON is kept so callers can read keys that are not mapped here.
        this.originalJson = jobj;

        if(jobj.has("errorCode")) {
            setErrorCode(JsonUtils.getString(jobj, "errorCode"));
        }

        if(jobj.has("message")) {
            // HTML is stripped from the message before it is stored. responseMsg below gets the
            // same treatment.
            String msg = FunctionUtils.removeHtml(JsonUtils.getString(jobj, "message"));
            setMessage(msg);

        }
        if(jobj.has("success")) {
            setSuccess(JsonUtils.getBoolean(jobj, "success"));
        }

        if(jobj.has("responseCode")) {
            setResponseCode(JsonUtils.getString(jobj, "responseCode"));
        }

        if(jobj.has("responseMsg")) {
            String rspMsg = FunctionUtils.removeHtml(JsonUtils.getString(jobj, "responseMsg"));
            setResponseMsg(rspMsg);
        }

        // If either key is present, jsonObject becomes at least an empty object, even when both
        // values are JSON null.
        if(jobj.has("responseData") || jobj.has("data")) {
            jsonObject = new JSONObject();
            // Entered when at least one of the two keys holds a non-null value.
            if(! jobj.isNull("responseData") || ! jobj.isNull("data")) {
                try {
                    String responseDataTemp = JsonUtils.getString(jobj, "responseData");
                    if(!TextUtils.isEmpty(responseDataTemp)) {
                        // The payload arrives PBE-encrypted and must be decrypted before it can be
                        // parsed as JSON.
                        responseDataTemp = SdkEncrypt.pbeLocalDecrypt(responseDataTemp);
                        LogUtils.d("CashierBean responseData", responseDataTemp);
                        jsonObject = new JSONObject(responseDataTemp);
                    }

                    // "data" is parsed after "responseData", so when both are non-empty, the
                    // content of "data" replaces it.
                    String dataTemp = JsonUtils.getString(jobj, "data");
                    if(!TextUtils.isEmpty(dataTemp)) {
                        dataTemp = SdkEncrypt.pbeLocalDecrypt(dataTemp);
                        LogUtils.d("CashierBean data", dataTemp);
                        jsonObject = new JSONObject(dataTemp);

                    }

                } catch(JSONException e) {
                    LogUtils.e(TAG, "json error");
                    // Rethrown so CashierBeanRequest reports it as a ParseError. Only the message
                    // is kept, not the original cause.
                    throw new JSONException(e.getMessage());
                }
            }

        }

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

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public Object getResponseData() {
        return responseData;
    }

    public void setResponseData(Object responseData) {
        this.responseData = responseData;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public JSONObject getOriginalJson() {
		return originalJson;
	}

}
