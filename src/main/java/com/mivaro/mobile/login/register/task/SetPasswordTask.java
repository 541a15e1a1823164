/*
 * Registers a mobile number with a password through a POST form and turns the JSON reply into a
 * BasicNetResult. getRequestBody reads three keys from Jni, then builds the form with an
 * RSA-encrypted password and an MD5 sign over the number, the scene and a host-dependent key.
 * onNetResponse treats a "COMPLETE" code as success: it saves the returned custNum to shared
 * preferences and returns four data values as a map. Any other code becomes a failure carrying a
 * localized message. The three key fields stay null until getRequestBody has run.
 */
package com.mivaro.mobile.login.register.task;

import android.text.TextUtils;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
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
import com.mivaro.mobile.login.util.StringUtil;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.utils.SNEncryptionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SetPasswordTask extends SuningJsonTask {

    private String mobileNum;
    private String password;
    private String code;
    private String scene;
    /**
     * picCode and uuid only matter as a pair; getRequestBody sends the image-code fields only when
     * both are non-empty.
     */
    private String picCode;
    private String uuid;

    /**
     * Set from Jni on every getRequestBody call and read only inside that call.
     */
    private String paramsKey;
    private String paramsTestKey;
    private String passwordKey;

    public SetPasswordTask(String mobileNum, String password, String code, String scene, String picCode, String uuid) {
        this.mobileNum = mobileNum;
        this.password = password;
        this.code = code;
        this.scene = scene;
        this.picCode = picCode;
        this.uuid = uuid;
    }
    /**
     * Variant without an image code: the empty strings make getRequestBody leave out imgCode and
     * uuid.
     */
    public SetPasswordTask(String mobileNum, String password, String code, String scene) {
        this.mobileNum = mobileNum;
        this.password = password;
        this.code = code;
        this.scene = scene;
        this.picCode = "";
        this.uuid = "";
    }


    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "app/registernew.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // A new Jni is created on each call, so the keys are read again every time the body is
        // built.
        Jni jni = new Jni();
        paramsKey = jni.getParamsKey();
        paramsTestKey = jni.getTestParamsKey();
        passwordKey = jni.getPasswordKey();
        List<NameValuePair> nvps = new ArrayList<>();
        String signString;
        nvps.add(new BasicNameValuePair("aliasName", mobileNum));
        nvps.add(new BasicNameValuePair("channel", "208000202003"));
        nvps.add(new BasicNameValuePair("code", code));
        nvps.add(new BasicNameValuePair("scene", scene));
        // The cast assumes the service registered under "device_info" is a DeviceInfoService; a
        // service of another type would throw ClassCastException here.
        String deviceId = ((DeviceInfoService) LoginApplication.getInstance().getService("device_info"))
                .deviceId;
        nvps.add(new BasicNameValuePair("deviceId", deviceId));
        // Both values are needed; if only one is set, neither imgCode nor uuid is sent.
        if (!TextUtils.isEmpty(picCode) && !TextUtils.isEmpty(uuid)) {
            nvps.add(new BasicNameValuePair("imgCode", picCode));
            nvps.add(new BasicNameValuePair("uuid", uuid));
        }
        // The production host signs with the production key, any other host with the test key
        if (SuningUrl.REG_SUNING_COM.contains("reg.store.example")) {
            // The sign input is a plain concatenation. For example, mobileNum "13800000000" and
            // scene "R1" give "13800000000R1" followed by the key, and that whole string is
            // MD5-hashed below.
            signString = mobileNum + scene + paramsKey;
        } else {
            signString = mobileNum + scene + paramsTestKey;
        }
        // The password entry is added before the sign. If encryption throws, the exception is only
        // logged and the body is returned with neither entry. If only hashing throws, the password
        // is kept and the sign is left out.
        try {
            nvps.add(new BasicNameValuePair("password",
                    SNEncryptionUtil.encryptRSA(password, passwordKey)));
            nvps.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(signString)));
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        BasicNetResult basicNetResult;
        // A reply without a "ret" object is a failure with no message.
        JSONObject ret = jsonObject.optJSONObject("ret");
        String returnMessage = "";
        if (ret == null) {
            basicNetResult = new BasicNetResult(false);
        } else {
            String code = ret.optString("code");
            // The comparison ignores case, so "complete" also counts as success.
            if (!TextUtils.isEmpty(code) && "COMPLETE".equalsIgnoreCase(code)) {
                String couponTicket, eppUrl, eppBUrl, eppToken;
                // "data" may be absent. Each read then falls back to "", so the result map still
                // holds all four keys.
                JSONObject result = jsonObject.optJSONObject("data");
                String custNum = result == null ? "" : result.optString("custNum");
                if (!TextUtils.isEmpty(custNum)) {
                    // custNum is stored only when it is non-empty; otherwise the stored value is
                    // left as it was.
                    SuningSP.getInstance().putPreferencesVal("logonCustnum", custNum);
                }
                Map<String, String> keyValues = new HashMap<>();
                couponTicket = result == null ? "" : result.optString("couponTicket");
                eppUrl = result == null ? "" : result.optString("eppUrl");
                // Read from "eppNewUrl" and stored back under "eppNewUrl", whatever the local
                // variable's name.
                eppBUrl = result == null ? "" : result.optString("eppNewUrl");
                eppToken = result == null ? "" : result.optString("eppToken");
                keyValues.put("couponTicket", couponTicket);
                keyValues.put("eppUrl", eppUrl);
                keyValues.put("eppNewUrl", eppBUrl);
                keyValues.put("eppToken", eppToken);
                basicNetResult = new BasicNetResult(true, keyValues);
            } else {
                // Codes are matched exactly here and in the branches below, except
                // "E001_commerceExit", which ignores case. Each group of codes maps to one string
                // resource.
                if ("1104".equals(code) || "1105".equals(code) || "1106".equals(code)
                        || "1109".equals(code)) {
                    returnMessage = StringUtil.getString(R.string.act_register_error_5);
                } else if ("E001_commerceExit".equalsIgnoreCase(code)) {
                    returnMessage = StringUtil.getString(R.string.act_logon_error_5);
                } else if ("05002".equals(code) || "05003".equals(code) || "06002".equals(code)
                        || "06003".equals(code)) {
                    returnMessage = StringUtil.getString(R.string.act_register_error_8);
                } else if ("05001".equals(code) || "06001".equals(code)) {
                    returnMessage = StringUtil.getString(R.string.act_register_error_6);
                } else if ("E4700051".equals(code) || "E006_cardNoNull".equals(code) || "E001001".equals(code)
                        || "E001002".equals(code) || "R0099".equals(code) || "E4700000".equals(code) || "EI9999".equals(code)) {
                    returnMessage = StringUtil.getString(R.string.act_register_error_25);
                } else if ("E4700451".equals(code)) {
                    returnMessage = StringUtil.getString(R.string.act_register_error_29);
                } else if ("E4700443".equals(code)) {
                    returnMessage = StringUtil.getString(R.string.act_logon_error_14);
                } else if ("E4700A05".equals(code)) {
                    returnMessage = StringUtil.getString(R.string.act_register_error_30);
                } else if ("E4700464".equals(code)) {
                    returnMessage = StringUtil.getString(R.string.act_register_error_31);
                } else if ("E4700N07".equals(code)) {
                    returnMessage = StringUtil.getString(R.string.act_register_error_32);
                } else if ("E4700487".equals(code)) {
                    returnMessage = StringUtil.getString(R.string.act_register_error_33);
                } else {
                    // For any code not listed, the server's own "msg" is used, with a generic
                    // resource when it is empty. For example, code "9999" with msg "x" yields "x",
                    // and with no msg it yields act_register_error_13.
                    returnMessage = ret.optString("msg");
                    if (TextUtils.isEmpty(returnMessage)) {
                        returnMessage = StringUtil.getString(R.string.act_register_error_13);
                    }
                }
                basicNetResult = new BasicNetResult(false, returnMessage);
            }
        }
        return basicNetResult;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        // Transport errors keep the error type but carry an empty message.
        return new BasicNetResult(suningNetError.errorType, "");
    }


}
