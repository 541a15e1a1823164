/*
 * Builds and parses a POST to the registration host's send-and-check endpoint for a mobile number
 * and scene. getRequestBody reads the signing keys, adds the number, the scene and an optional
 * send flag, then adds an MD5 sign. onNetResponse turns the reply's JSON "ret" block into a
 * success or failure result.
 */
package com.mivaro.mobile.login.unionLogin.task;

import android.text.TextUtils;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.register.util.Jni;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.utils.SNEncryptionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CheckAndSendTask extends SuningJsonTask {

    private String mobileNum;
    private String scene;
    private String sendCode;
    private String paramsKey;
    private String paramsTestKey;

    /**
     * When isVerify is true, sendCode is set to "SEND". When it is false, sendCode stays null and
     * the request body leaves that field out.
     */
    public CheckAndSendTask(String mobileNum, String scene, boolean isVerify) {
        this.mobileNum = mobileNum;
        this.scene = scene;
        if (isVerify) {
            sendCode = "SEND";
        }

    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "app/sendandcheck.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // The keys are fetched again on every body build and kept in fields only for the sign step
        // below.
        Jni mJni = new Jni();
        paramsKey = mJni.getParamsKey();
        paramsTestKey = mJni.getTestParamsKey();

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("mobileNum", mobileNum));
        nvps.add(new BasicNameValuePair("scene", scene));
        if (!TextUtils.isEmpty(sendCode)) {
            nvps.add(new BasicNameValuePair("sendCode", sendCode));
        }
        try {
            // The production key is used only when the registration host contains
            // "reg.mivaro.com"; every other host gets the test key. The sign is the MD5 of
            // mobileNum + scene + key, so mobileNum "13800000000" with scene "REG" hashes
            // "13800000000REG" followed by the key.
            if (SuningUrl.REG_SUNING_COM.contains("reg.mivaro.com")) {
                nvps.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(mobileNum
                        + scene + paramsKey)));
            } else {
                nvps.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(mobileNum
                        + scene + paramsTestKey)));
            }
        } catch (Exception e) {
            // If hashing throws, the error is logged and the list is still returned, but without a
            // sign parameter.
            SuningLog.e(this, e);
        }
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        SuningNetResult result = null;
        // A reply with no "ret" object is a plain failure that carries no payload.
        JSONObject retJson = json.optJSONObject("ret");
        if (retJson == null) {
            result = new BasicNetResult(false);
        } else {
            String code = retJson.optString("code");
            // Success needs a code equal to "COMPLETE" (ignoring case) or exactly "R0000". For
            // example, "complete" passes, while "R0001" or an empty code fails and returns retJson
            // so callers can read the server's reason.
            if (TextUtils.isEmpty(code) || !"COMPLETE".equalsIgnoreCase(code)) {
                if (!"R0000".equals(code)) {
                    result = new BasicNetResult(false, retJson);
                    return result;
                }

            }
            result = new BasicNetResult(true);
        }
        return result;
    }


    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Network errors become a result built from the error message alone.
        return new BasicNetResult(error.getMessage());
    }
}
