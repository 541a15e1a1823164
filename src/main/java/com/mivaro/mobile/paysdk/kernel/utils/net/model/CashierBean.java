/*
 * Turns a cashier-service JSON response into a bean. It reads the outer errorCode, message and
 * success, plus responseCode and responseMsg, with HTML stripped from both messages by
 * FunctionUtils.removeHtml. It also decrypts the business payload under "responseData" or "data"
 * into jsonObject. Parsing happens through ModelBean's JSON constructor, which calls json2Bean.
 * The no-arg constructor leaves every field unset, for callers that fill it through setters, such
 * as attaching a VolleyError from a failed request.
 */
package com.mivaro.mobile.paysdk.kernel.utils.net.model;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.kernel.utils.JsonUtils;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * cashiersdk 返回JSONObject统一处理
 */
public class CashierBean extends ModelBean {

    private static final String TAG = CashierBean.class.getSimpleName();

    /**
     * errorCode 和 message 是外层错误码和错误信息
     */
    private String errorCode;

    /**
     * Holds the text with HTML removed when it comes from json2Bean; setMessage stores its
     * argument unchanged.
     */
    private String message;


    /**
     * success 外层总结果
     *
     * true 外层请求成功 false 外层请求失败
     */
    private boolean success;


    /**
     * 这个是数据字段
     */
    private Object data;

    /**
     * Volley的回调中返回的VolleyError,详细错误信息包含在内
     */
    private VolleyError error;

    /**
     * 返回码
     */
    private String responseCode;

    /**
     * 返回码描述信息
     */
    private String responseMsg;

    /**
     * JSONObject类型的业务数据
     */
    private JSONObject jsonObject;

    /**
     * 返回的数据内容
     */
    private Object responseData;

    /**
     * 原始数据
     */
    private JSONObject originalJson;


    /**
     * All fields stay at Java defaults (null or false), so isSuccess is false until setSuccess or
     * parsing says otherwise.
     */
    public CashierBean() {
    }

    /**
     * ModelBean's constructor runs json2Bean before this body. These fields have no initializers,
     * so the values parsed during super() are not reset afterwards.
     */
    public CashierBean(JSONObject json) throws JSONException {
        super(json);
    }


    public VolleyError getError() {
        return error;
    }

    public void setError(VolleyError error) {
        this.error = error;
    }

    @Override
    protected void json2Bean(JSONObject json) throws JSONException {
        // Keeps the raw, still-encrypted response so callers can reach keys this method does not
        // map.
        originalJson = json;
        // Each key is read only when present, so an absent key leaves its field at its default
        // (null or false).
        if(json.has("errorCode")){
            errorCode = JsonUtils.getString(json, "errorCode");
        }
        if(json.has("message")){
            message = FunctionUtils.removeHtml(JsonUtils.getString(json, "message"));
        }
        if(json.has("success")){
            success = JsonUtils.getBoolean(json, "success");
        }
        if(json.has("responseCode")){
            responseCode = JsonUtils.getString(json, "responseCode");
        }

        if(json.has("responseMsg")){
            responseMsg = FunctionUtils.removeHtml(JsonUtils.getString(json, "responseMsg"));
        }
        // jsonObject becomes an empty object whenever either payload key exists. Callers therefore
        // get a non-null object even when both payloads are null or empty.
        if (json.has("responseData") || json.has("data")) {
            jsonObject = new JSONObject();

            // isNull is true for a missing key as well as for a JSON null, so the block runs when
            // at least one key holds a real value. For example, {"data":"x"} passes through the
            // second test.
            if (!json.isNull("responseData") || !json.isNull("data")) {
                try {
                    // The encrypted string is decrypted with SdkEncrypt.pbeLocalDecrypt and must
                    // parse as a JSON object.
                    String encryptData = JsonUtils.getString(json, "responseData");
                    if (!TextUtils.isEmpty(encryptData)) {
                        String originalData = SdkEncrypt.pbeLocalDecrypt(encryptData);
                        LogUtils.d("CashierBean responseData", originalData);
                        jsonObject = new JSONObject(originalData);
                    }

                    // "data" is handled after "responseData", so when both are non-empty the
                    // "data" payload is the one left in jsonObject.
                    encryptData = JsonUtils.getString(json, "data");
                    if (!TextUtils.isEmpty(encryptData)) {
                        String originalData = SdkEncrypt.pbeLocalDecrypt(encryptData);
                        LogUtils.d("CashierBean data", originalData);
                        jsonObject = new JSONObject(originalData);
                    }
                } catch (JSONException jsone) {
                    LogUtils.e(TAG, "json error");
                    throw new JSONException(jsone.getMessage());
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

    /**
     * json2Bean never assigns this field; it returns only what setResponseData stored.
     */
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

    /**
     * Returns the object given to json2Bean, or null for a bean built with the no-arg constructor.
     */
    public JSONObject getOriginalJson() {
        return originalJson;
    }
}
