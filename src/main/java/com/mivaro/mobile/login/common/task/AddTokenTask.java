/*
 * Registers the device's push token with the message server and uses a cached fingerprint to avoid
 * repeat sends. sendRequest executes the task when a "ConfigChange" argument forces it or when
 * isNeedReSend finds the fingerprint stale. The request carries app version, city code, device id
 * and an accept type taken from a shared preference. On a reply with code "1", onNetResponse
 * stores the fingerprint "userId,appVersion,cityId,time" under "push_send_device_info". Later
 * sends are then suppressed until one of those fields changes or a day passes.
 */
package com.mivaro.mobile.login.common.task;

import android.text.TextUtils;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.login.LoginApplication;
import com.mivaro.mobile.login.util.MultiProcessSharedPrefsUtil;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddTokenTask extends SuningJsonTask {
    public void sendRequest(String... param) {
        // param[0] is read only after the length check, so a call with no arguments just falls
        // through to the cache check.
        if ((param.length > 0 && !TextUtils.isEmpty(param[0]) && param[0].equals("ConfigChange")) || isNeedReSend()) {
            execute();
        }
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        String url;
        // Logged-in users hit the private path and others the public one, and both use the same
        // base host.
        if (LoginApplication.getInstance().getUserService().isLogin()) {
            url = SuningUrl.MESSAGE_SUNING_COM + "mmcs-web/mmcs/private/addAndroidToken.do";
        } else {
            url = SuningUrl.MESSAGE_SUNING_COM + "mmcs-web/mmcs/public/addAndroidToken.do";
        }
        return url;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        DeviceInfoService deviceService = ((DeviceInfoService) LoginApplication.getInstance().getService("device_info"));

        nvps.add(new BasicNameValuePair("appId", "1"));
        /* app版本 */
        nvps.add(new BasicNameValuePair("appVersion", deviceService.versionName));
        /* 城市码 */
        nvps.add(new BasicNameValuePair("cityId", LoginApplication.getInstance().getLocationService().getCityB2CCode()));
        /* token ID */
        nvps.add(new BasicNameValuePair("deviceTokenId", deviceService.deviceId));
        nvps.add(new BasicNameValuePair("deviceId", "1"));

		/*广播,公告全选的时候为0,全不选的时候为100*/
        if (MultiProcessSharedPrefsUtil.getBooleanValue("push_msg_select_whole", true)) {
            nvps.add(new BasicNameValuePair("acceptType", "0"));
        } else {
            nvps.add(new BasicNameValuePair("acceptType", "100"));
        }
        return nvps;
    }

    /**
     * 登录账号、app版本、城市有变化，或距上次发送超过一天（或时间异常）时需要重新发送
     *
     * @return whether the device info needs to be sent again
     */
    private boolean isNeedReSend() {
        /*缓存字段结构:[userId,appVersion,cityId,time]*/
        String deviceInf = SuningSP.getInstance().getPreferencesVal("push_send_device_info", "");
        // When no fingerprint is cached yet, as on first run, the token is always sent.
        if (!TextUtils.isEmpty(deviceInf)) {
            String[] datasInf = deviceInf.split(",");
            boolean flag;
            String userID = SuningSP.getInstance().getPreferencesVal("logonAccount", "");
            String cityID = SuningSP.getInstance().getPreferencesVal("cityCode", "9173");
            DeviceInfoService mDeviceInfo = (DeviceInfoService) LoginApplication.getInstance().getService("device_info");
      /*任一字段有变化或超过1天则需重新发送*/
            flag = datasInf.length != 4 || !userID.equals(datasInf[0])
                    || !mDeviceInfo.versionName.equals(datasInf[1])
                    || !cityID.equals(datasInf[2])
                    || isTimeDelayOneDay(datasInf[3]);
            // A cache with other than four fields also forces a send. The user and city keys and
            // defaults here match those used when writing the cache, so an unchanged state
            // compares equal.
            return flag;
        } else {
            return true;
        }
    }

    private boolean isTimeDelayOneDay(String oldTime) {
        boolean flag = false;
        long lastTime = Long.parseLong(oldTime);
        long curTime = System.currentTimeMillis();
        long delayTime = curTime - lastTime;
        // The threshold is 86,400,000 ms, or one day. A stored time 90,000,000 ms before now gives
        // true and 3,600,000 ms before gives false. A stored time at or after now, as after a
        // clock change, also gives true.
        if (delayTime >= 1000 * 60 * 60 * 24 || delayTime <= 0) {
            flag = true;
        }

        return flag;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        BasicNetResult result;

        String code = response.optString("code");
        if ("1".equalsIgnoreCase(code)) {
            DeviceInfoService mDeviceInfo = LoginApplication.getInstance().getDeviceInfoService();
            StringBuffer cacheDeviceInfo = new StringBuffer();
            // Uses the same preference keys and defaults as isNeedReSend, so the written
            // fingerprint is comparable with the one read later.
            String userID = SuningSP.getInstance().getPreferencesVal("logonAccount", "");
            String cityID = SuningSP.getInstance().getPreferencesVal("cityCode", "9173");
            /*缓存字段结构 userId,appVersion,cityId,time*/
            cacheDeviceInfo.append(userID).append(",")
                    .append(mDeviceInfo.versionName).append(",")
                    .append(cityID).append(",")
                    .append(System.currentTimeMillis());
            // The fingerprint is written only on success, so after a failed send the old
            // fingerprint stays and the next sendRequest still sees it as stale.
            SuningSP.getInstance().putPreferencesVal("push_send_device_info", cacheDeviceInfo.toString());
            result = new BasicNetResult(true);
        } else {
            result = new BasicNetResult(false);
        }
        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(error.getMessage());
    }
}
