/*
 * Submits a phone number and the SMS code the user typed to the SMS-login check endpoint. It also
 * sends whatever image-code or sillerCode verification the earlier send step used. All five values
 * come from the single constructor and go out as POST form fields together with fixed constants.
 * The result's success flag is set only for the two codes listed on onNetResponse. Either way, the
 * full JSON reply is attached so the caller can tell which outcome occurred.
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

public class VerifyCodeLoginTask extends SuningJsonTask {
    private static final String TAG = "VerifyCodeLoginTask";

    private String phoneNumber;
    
    private String uuid;

    private String imgCode;
    
    private String sillerCode;
    
    private String smsCode;
    
    private static final int TASK_AUTO_PHONE_LOGIN = 100001;

    /**
     * Each argument is stored as given; unlike the send tasks, no value here is defaulted to "".
     */
    public VerifyCodeLoginTask(String phoneNumber, String uuid, String imgCode, String sillerCode, String smsCode) {
        this.phoneNumber = phoneNumber;
        this.uuid = uuid;
        this.imgCode = imgCode;
        this.sillerCode = sillerCode;
        this.smsCode = smsCode;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "smsLogin/checkLoginAccount.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("phoneNumber", phoneNumber));
        nvps.add(new BasicNameValuePair("type", "2"));
        nvps.add(new BasicNameValuePair("targetUrl", ""));
        nvps.add(new BasicNameValuePair("rememberMe", "true"));
        nvps.add(new BasicNameValuePair("sceneId", "logonImg"));
        nvps.add(new BasicNameValuePair("uuid", uuid));
        nvps.add(new BasicNameValuePair("imgCode", imgCode));
        nvps.add(new BasicNameValuePair("sillerCode", sillerCode));
        // smsCode is the only field beyond the send tasks' form, carrying the code the user
        // entered.
        nvps.add(new BasicNameValuePair("smsCode", smsCode));
        return nvps;
    }


    // 返回码 SLR_ERR_0005、SLR_ERR_0006 视为成功
    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        String resultCode = jsonObject.optString("code");
        if ("SLR_ERR_0005".equals(resultCode) || "SLR_ERR_0006".equals(resultCode)) {
            // Both accepted codes return the whole reply, so the caller must read "code" to tell
            // SLR_ERR_0005 from SLR_ERR_0006.
            return new BasicNetResult(true, jsonObject);
        } else {
            return new BasicNetResult(false, jsonObject);
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        // A network error yields a failure with no reply attached, so the caller cannot
        // distinguish it by code.
        return new BasicNetResult(false);
    }
}
