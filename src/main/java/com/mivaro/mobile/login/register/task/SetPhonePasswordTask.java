/*
 * Sets a password through a POST form holding the URL-decoded access token and the password
 * encrypted with the caller-supplied RSA public key. A JSON reply whose "result" is true gives a
 * success carrying the reply's "acessToken". Any other reply, and any network error, gives a bare
 * failure.
 */
package com.mivaro.mobile.login.register.task;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.utils.SNEncryptionUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SetPhonePasswordTask extends SuningJsonTask {

    private String acessToken;
    private String password;
    private String publicKey;

    private static final int TASK_SET_PHONE_PASSWORD = 102;

    public SetPhonePasswordTask(String acessToken, String password, String publicKey) {
        this.acessToken = acessToken;
        this.password = password;
        this.publicKey = publicKey;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "smsLogin/createAndSetPwd.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        // The single-argument URLDecoder.decode uses the platform default charset. For example,
        // "a%2Bb" becomes "a+b", while a literal "+" becomes a space.
        nvps.add(new BasicNameValuePair("acessToken", URLDecoder.decode(acessToken)));
        try {
            // If encryption throws, the exception is only logged and the body holds just the
            // token.
            nvps.add(new BasicNameValuePair("password", SNEncryptionUtil.encryptRSA(password, publicKey)));
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        BasicNetResult basicNetResult;
        // optBoolean yields false when "result" is missing, so such replies count as failures.
        boolean result = jsonObject.optBoolean("result");
        if (result) {
            // optString returns "" when the field is absent, so a success can carry an empty
            // token.
            String acessToken = jsonObject.optString("acessToken");
            basicNetResult = new BasicNetResult(true,acessToken);
        } else {
            basicNetResult = new BasicNetResult(false);
        }

        return basicNetResult;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        // Unlike the error handler in SetPasswordTask, the error type is not passed on; every
        // network error becomes the same plain failure.
        return new BasicNetResult(false);
    }
}
