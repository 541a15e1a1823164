/*
 * Requests an SMS verification code for a phone number by POSTing a fixed set of form fields to
 * the SMS-login endpoint. The chosen constructor decides which extra verification is sent: none,
 * an image code with its uuid, or a sillerCode under the fixed uuid "sillerVerifyCode". Fields
 * that do not apply are sent as empty strings. A reply with code SLR_SUC_0001 counts as success
 * and carries the number in "sortNum".
 */
package com.mivaro.mobile.login.common.task;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * description:发送短信验证码
 */
public class SendPhoneVerifyCodeTask extends SuningJsonTask {

    private static final String TAG = "SendPhoneVerifyCodeTask";
   
    private String phoneNumber;
    
    private String uuid;

    private String imgCode;
    
    private String sillerCode;

    /**
     * Plain request with no extra verification: uuid, imgCode and sillerCode are all sent empty.
     */
    public SendPhoneVerifyCodeTask(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        this.uuid = "";
        this.imgCode = "";
        this.sillerCode = "";
    }
    
    /**
     * Used when an image code is shown; the uuid presumably identifies which image the typed
     * imgCode answers.
     */
    public SendPhoneVerifyCodeTask(String phoneNumber, String uuid, String imgCode) {
    	this.phoneNumber = phoneNumber;
        this.uuid = uuid;
        this.imgCode = imgCode;
        this.sillerCode = "";
    }
    
    /**
     * The uuid is fixed to "sillerVerifyCode" here rather than left empty, so the server gets a
     * non-empty marker alongside the sillerCode.
     */
    public SendPhoneVerifyCodeTask(String phoneNumber, String sillerCode) {
    	this.phoneNumber = phoneNumber;
        this.uuid = "sillerVerifyCode";
        this.imgCode = "";
        this.sillerCode = sillerCode;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "smsLogin/sendSms.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        // Every field is always sent, even when empty, and type, targetUrl, rememberMe and sceneId
        // are constants.
        nvps.add(new BasicNameValuePair("phoneNumber", phoneNumber));
        nvps.add(new BasicNameValuePair("type", "2"));
        nvps.add(new BasicNameValuePair("targetUrl", ""));
        nvps.add(new BasicNameValuePair("rememberMe", "true"));
        nvps.add(new BasicNameValuePair("sceneId", "logonImg"));
        nvps.add(new BasicNameValuePair("uuid", uuid));
        nvps.add(new BasicNameValuePair("imgCode", imgCode));
        nvps.add(new BasicNameValuePair("sillerCode", sillerCode));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        String resultCode = jsonObject.optString("code");
        if ("SLR_SUC_0001".equals(resultCode)) {
            // optInt yields 0 when "sortNum" is absent or not a number, so success can carry 0.
            return new BasicNetResult(true, jsonObject.optInt("sortNum"));
        } else {
            // The whole reply is returned, so the caller can read the error code and any message
            // from it.
            return new BasicNetResult(false, jsonObject);
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        // 错误码为空
        return new BasicNetResult(false);
    }
}
