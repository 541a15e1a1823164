/*
 * Asks the server to deliver the verification code as a voice call instead of an SMS. It POSTs the
 * same form fields as the SMS request, but to the "sendSmsYY.do" endpoint. Constructors choose
 * between no extra check, an image code with its uuid, or a sillerCode under the fixed uuid
 * "sillerVerifyCode". Only the code SLR_SUC_0001 counts as success, and that result carries no
 * payload.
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
 * 发送语音验证码
 */
public class SendVoiceVerifyCodeTask extends SuningJsonTask {

    private static final String TAG = "SendVoiceVerifyCodeTask";
   
    private String phoneNumber;
    
    private String uuid;

    private String imgCode;
    
    private String sillerCode;

    /**
     * No extra verification: uuid, imgCode and sillerCode are sent as empty strings.
     */
    public SendVoiceVerifyCodeTask(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        this.uuid = "";
        this.imgCode = "";
        this.sillerCode = "";
    }
    
    /**
     * Pairs the typed image code with the uuid of the image it was read from.
     */
    public SendVoiceVerifyCodeTask(String phoneNumber, String uuid, String imgCode) {
    	this.phoneNumber = phoneNumber;
        this.uuid = uuid;
        this.imgCode = imgCode;
        this.sillerCode = "";
    }
    
    /**
     * The fixed uuid "sillerVerifyCode" is sent together with the sillerCode; imgCode stays empty.
     */
    public SendVoiceVerifyCodeTask(String phoneNumber, String sillerCode) {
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
        return SuningUrl.REG_SUNING_COM + "smsLogin/sendSmsYY.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        // The form is identical to the SMS request, so both endpoints receive the same set of
        // fields.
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
            // Unlike the SMS request, a successful result holds no data, since no "sortNum" is
            // read here.
            return new BasicNetResult(true);
        } else {
            // On failure, the raw reply is passed on so the caller can inspect the server's error
            // code.
            return new BasicNetResult(false, jsonObject);
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        // 错误码为空
        return new BasicNetResult(false);
    }
}
