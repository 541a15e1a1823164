/*
 * Binds a third-party identity to an existing account by posting the mobile number, the
 * RSA-encrypted password and the provider details to the registration host's check-and-bind
 * endpoint. The constructor copies fields from UnionLogonModel once. getRequestBody fetches the
 * keys, builds the parameters and signs them, and onNetResponse reads the "ret" code.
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
import com.mivaro.mobile.login.unionLogin.model.UnionLogonModel;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.utils.SNEncryptionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

// 已有账号密码登录 联合登录绑定
public class UnionLogonCheckPWAndBindTask extends SuningJsonTask {

    private String mobileNum;
    private String password;
    private String extSystemId;
    private String extBusRef;
    private String extAliasName;
    private String extGender;
    private String extHeadImgUrl;

    private String paramsKey;
    private String paramsTestKey;
    private String passwordKey;

    /**
     * A null model leaves every ext field null. When the model is non-null, its providerType must
     * be non-null, and any value other than the three listed leaves extSystemId null.
     */
    public UnionLogonCheckPWAndBindTask(String mobileNum, String password, UnionLogonModel mUnionLogonModel) {
        this.mobileNum = mobileNum;
        this.password = password;
        if (mUnionLogonModel != null) {
            extBusRef = mUnionLogonModel.unionId;
            extAliasName = mUnionLogonModel.nickName;
            // AppQQProvider and AppWeixinProvider map to fixed numeric system ids, while
            // EppProvider is sent under its own name.
            if (mUnionLogonModel.providerType.equals("AppQQProvider")) {
                extSystemId = "139000001030";
            } else if (mUnionLogonModel.providerType.equals("AppWeixinProvider")) {
                extSystemId = "139000001020";
            } else if (mUnionLogonModel.providerType.equals("EppProvider")) {
                extSystemId = "EppProvider";
            }
            extGender = mUnionLogonModel.gender;
            extHeadImgUrl = mUnionLogonModel.headimgUrl;
        }

    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "app/checkandbind.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Three keys come from a fresh Jni on each call: two for signing and one for encrypting
        // the password.
        Jni mJni = new Jni();
        paramsKey = mJni.getParamsKey();
        paramsTestKey = mJni.getTestParamsKey();
        passwordKey = mJni.getPasswordKey();

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // The mobile number doubles as the account alias, and the channel is a fixed value.
        nvps.add(new BasicNameValuePair("aliasName", mobileNum));
        nvps.add(new BasicNameValuePair("channel", "208000202003"));
        nvps.add(new BasicNameValuePair("extSystemId", extSystemId));
        nvps.add(new BasicNameValuePair("extBusRef", extBusRef));
        nvps.add(new BasicNameValuePair("extAliasName", extAliasName));
        // Gender and avatar URL are optional and are left out when null or empty. The other ext
        // fields are added even when null.
        if (!TextUtils.isEmpty(extGender)) {
            nvps.add(new BasicNameValuePair("extGender", extGender));
        }
        if (!TextUtils.isEmpty(extHeadImgUrl)) {
            nvps.add(new BasicNameValuePair("extHeadImgUrl", extHeadImgUrl));
        }
        try {
            // If encryption throws, neither password nor sign is added; if only hashing throws,
            // the password goes without a sign. Either way the exception is logged and the partial
            // list is returned.
            nvps.add(new BasicNameValuePair("password", SNEncryptionUtil.encryptRSA(password, passwordKey)));
            if ("prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {//环境为生产时
                // The sign is the MD5 of mobileNum + extBusRef + key, using the production key
                // only when ENVIRONMENT is "prd" in any case. For "13800000000" with unionId
                // "abc", it hashes "13800000000abc" followed by the key.
                nvps.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(mobileNum + extBusRef + paramsKey)));
            } else {
                nvps.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(mobileNum + extBusRef + paramsTestKey)));
            }
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningNetResult result = null;
        JSONObject retJson = jsonObject.optJSONObject("ret");
        if (retJson == null) {
            result = new BasicNetResult(false);
        } else {
            String returnCode = retJson.optString("code");
            // Matching here is case-sensitive, unlike the send-and-check task. Only "COMPLETE" or
            // "R0000" succeed; any other code fails with retJson attached.
            if ("COMPLETE".equals(returnCode) || "R0000".equals(returnCode)) {
                result = new BasicNetResult(true);
            } else {
                result = new BasicNetResult(false, retJson);
            }
        }
        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        // Network errors give a bare failure, and the error's message is dropped.
        return new BasicNetResult(false);
    }
}
