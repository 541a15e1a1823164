/*
 * Asks the registration server to issue a coupon for the given ticket in the register scene,
 * sending device model, app version and channel along with an MD5 signature. The signature key
 * comes from Jni: the production key is used only when SuningUrl.ENVIRONMENT equals "prd" ignoring
 * case, and the test key otherwise. A reply succeeds only when its ret object has code "COMPLETE".
 */
package com.mivaro.mobile.login.common.task;

import android.os.Build;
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
import com.mivaro.mobile.login.register.util.Jni;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.utils.SNEncryptionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 发送优惠券实体类
 */
public class CouponTask extends SuningJsonTask {
    // 序列号
    private String couponTicket;

    public CouponTask(String couponTicket) {
        this.couponTicket = couponTicket;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        String path = "app/appRegSendCoupon.do";
        return SuningUrl.REG_SUNING_COM + path;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        String mobileType = Build.MODEL;
        DeviceInfoService mDeviceInfo = LoginApplication.getInstance().getDeviceInfoService();
        String appSource = mDeviceInfo.channelID;
        String appVersion = mDeviceInfo.versionName;
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("couponTicket", couponTicket));
        nvps.add(new BasicNameValuePair("couponScene", "register"));
        nvps.add(new BasicNameValuePair("mobileType", mobileType));
        nvps.add(new BasicNameValuePair("appVersion", appVersion));
        nvps.add(new BasicNameValuePair("appSource", appSource));
        Jni jni = new Jni();
        try {
            String key;
            if (SuningUrl.ENVIRONMENT.equalsIgnoreCase("prd")) {
                key = jni.getParamsKey();
            } else {
                key = jni.getTestParamsKey();
            }

            // The values are concatenated in the same order as the parameters added above, with
            // the literal scene "register" and the key last. A null ticket or field is joined as
            // "null", and changing any sent value or this order changes the digest.
            String sign = couponTicket + "register" + mobileType + appVersion + appSource + key;
            String signData = SNEncryptionUtil.getMD5Str(sign);
            nvps.add(new BasicNameValuePair("sign", signData));
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        JSONObject ret = response.optJSONObject("ret");
        if (null == ret) {
            return new BasicNetResult(false);
        } else {
            String codeRet = ret.optString("code");
            // The comparison ignores case, so "complete" also counts; a missing ret object or code
            // means failure.
            if (!TextUtils.isEmpty(codeRet) && "COMPLETE".equalsIgnoreCase(codeRet)) {
                return new BasicNetResult(true);
            } else {
                return new BasicNetResult(false);
            }
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false);
    }
}
