/*
 * Registers a new account for a mobile number and binds a third-party identity to it in one POST
 * to the registration host's create-and-bind endpoint. The constructor derives the scene and
 * extSystemId from the provider. getRequestBody adds the given code, the device id, the encrypted
 * password and a sign, and onNetResponse maps known "ret" codes to localized messages.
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
import com.mivaro.mobile.login.LoginApplication;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.register.util.Jni;
import com.mivaro.mobile.login.unionLogin.model.UnionLogonModel;
import com.mivaro.mobile.login.util.StringUtil;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.utils.SNEncryptionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UnionLogonRegisterAndBindTask extends SuningJsonTask {

    private String mobileNum;
    private String code;
    private String password;
    private String extSystemId;
    private String extBusRef;
    private String extAliasName;
    private String extGender;
    private String extHeadImgUrl;
    private String scene;
    private String paramsKey;
    private String paramsTestKey;
    private String passwordKey;

    /**
     * authCode is sent as the "code" parameter. AppQQProvider maps to scene "REG_QQ",
     * AppWeixinProvider to "REG_WEBCHAT" and EppProvider to "REG_UNION_EPP", each with the same
     * system id that the check-and-bind task uses. An unknown provider leaves both scene and
     * extSystemId null, and a null model leaves all of them null.
     */
    public UnionLogonRegisterAndBindTask(String mobileNum, String password, String authCode, UnionLogonModel mUnionLogonModel) {
        this.mobileNum = mobileNum;
        this.password = password;
        this.code = authCode;
        if (mUnionLogonModel != null) {
            extBusRef = mUnionLogonModel.unionId;
            extAliasName = mUnionLogonModel.nickName;
            extGender = mUnionLogonModel.gender;
            extHeadImgUrl = mUnionLogonModel.headimgUrl;
            if (mUnionLogonModel.providerType.equals("AppQQProvider")) {
                scene = "REG_QQ";
                extSystemId = "139000001030";
            } else if (mUnionLogonModel.providerType.equals("AppWeixinProvider")) {
                scene = "REG_WEBCHAT";
                extSystemId = "139000001020";
            } else if (mUnionLogonModel.providerType.equals("EppProvider")) {
                scene = "REG_UNION_EPP";
                extSystemId = "EppProvider";
            }
        }
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "app/createandbind.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // deviceId is read from the application's DeviceInfoService each time the body is built,
        // and it is added unconditionally.
        DeviceInfoService service = LoginApplication.getInstance().getDeviceInfoService();
        // As in the check-and-bind task, a fresh Jni supplies two signing keys and a password key
        // on each call.
        Jni mJni = new Jni();
        paramsKey = mJni.getParamsKey();
        paramsTestKey = mJni.getTestParamsKey();
        passwordKey = mJni.getPasswordKey();

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("aliasName", mobileNum));
        nvps.add(new BasicNameValuePair("channel", "208000202003"));
        // scene and code are always added, even when null, because only gender and avatar are
        // checked for emptiness.
        nvps.add(new BasicNameValuePair("scene", scene));
        nvps.add(new BasicNameValuePair("code", code));
        nvps.add(new BasicNameValuePair("extSystemId", extSystemId));
        nvps.add(new BasicNameValuePair("extBusRef", extBusRef));
        nvps.add(new BasicNameValuePair("extAliasName", extAliasName));
        nvps.add(new BasicNameValuePair("deviceId", service.deviceId));
        if (!TextUtils.isEmpty(extGender)) {
            nvps.add(new BasicNameValuePair("extGender", extGender));
        }
        if (!TextUtils.isEmpty(extHeadImgUrl)) {
            nvps.add(new BasicNameValuePair("extHeadImgUrl", extHeadImgUrl));
        }
        // If encryption throws, both password and sign are missing; if hashing throws, only the
        // sign is missing. Either way the exception is logged and the partial list is returned.
        try {
            nvps.add(new BasicNameValuePair("password", SNEncryptionUtil.encryptRSA(password, passwordKey)));
            // The sign covers only mobileNum + extBusRef + key, not the scene or the code. The
            // production key is used only when ENVIRONMENT equals "prd" ignoring case.
            if ("prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {//环境为生产时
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
        // A reply with no "ret" block is a failure that carries no message.
        if (retJson == null) {
            result = new BasicNetResult(false);
        } else {
            String returnCode = retJson.optString("code");
            // The exact success codes are checked first, then the known error codes, each mapped
            // to a string resource. Several codes share one message; for example, "1104" through
            // "1110" all give act_register_error_5.
            if ("COMPLETE".equals(returnCode) || "R0000".equals(returnCode)) {
                result = new BasicNetResult(true);
            } else if ("1101".equals(returnCode)) {
                result = new BasicNetResult(false, StringUtil.getString(R.string.act_register_error_26));
            } else if ("1103".equals(returnCode)) {
                result = new BasicNetResult(false, StringUtil.getString(R.string.act_register_error_27));
            } else if ("1104".equals(returnCode) || "1105".equals(returnCode) || "1106".equals(returnCode) || "1107".equals(returnCode) || "1108".equals(returnCode) || "1109".equals(returnCode) || "1110".equals(returnCode)) {
                result = new BasicNetResult(false, StringUtil.getString(R.string.act_register_error_5));
            } else if ("E001_commerceExit".equalsIgnoreCase(returnCode)) {
                result = new BasicNetResult(false, StringUtil.getString(R.string.act_logon_error_5));
            } else if ("05002".equals(returnCode) || "05003".equals(returnCode) || "06002".equals(returnCode) || "06003".equals(returnCode)) {
                result = new BasicNetResult(false, StringUtil.getString(R.string.act_register_error_8));
            } else if ("05001".equals(returnCode) || "06001".equals(returnCode)) {
                result = new BasicNetResult(false, StringUtil.getString(R.string.act_register_error_6));
            } else if ("EI9999".equals(returnCode)) {
                result = new BasicNetResult(false, StringUtil.getString(R.string.act_register_error_25));
            } else if ("E4700451".equals(returnCode)) {
                result = new BasicNetResult(false, StringUtil.getString(R.string.act_register_error_29));
            } else if ("E4700443".equals(returnCode)) {
                result = new BasicNetResult(false, StringUtil.getString(R.string.act_logon_error_9));
            } else if ("E4700A05".equals(returnCode)) {
                result = new BasicNetResult(false, StringUtil.getString(R.string.act_register_error_30));
            } else if ("E4700464".equals(returnCode)) {
                result = new BasicNetResult(false, StringUtil.getString(R.string.act_register_error_31));
            } else if ("E4700N07".equals(returnCode)) {
                result = new BasicNetResult(false, StringUtil.getString(R.string.act_register_error_32));
            } else if ("E4700487".equals(returnCode)) {
                result = new BasicNetResult(false, StringUtil.getString(R.string.act_register_error_33));
            } else if ("E4700A42".equals(returnCode) || "E4700N39".equals(returnCode) || "E4700N40".equals(returnCode) || "E4700N41".equals(returnCode)) {
                result = new BasicNetResult(false, StringUtil.getString(R.string.act_logon_error_24));
            } else if ("E4700051".equals(returnCode) || "E006_cardNoNull".equals(returnCode) || "E001001".equals(returnCode) || "E001002".equals(returnCode) || "R0099".equals(returnCode)) {
                result = new BasicNetResult(false, StringUtil.getString(R.string.act_register_error_13));
            } else {
                // For an unlisted code, the server's "msg" is shown if it is non-empty. For
                // example, code "X1" with msg "busy" gives the failure text "busy", and with no
                // msg it gives act_register_error_13.
                String s = retJson.optString("msg");
                if (TextUtils.isEmpty(s)) {
                    result = new BasicNetResult(false, StringUtil.getString(R.string.act_register_error_13));
                } else {
                    result = new BasicNetResult(false, s);
                }
            }
        }
        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        // Network failures give a bare false result, so callers get no message from this task.
        return new BasicNetResult(false);
    }
}
