/*
 * Sends a GET with the device id and a fixed denType to a red-packet check endpoint. When the
 * reply has code "1" and a data object, it saves data.memberId to the "cipher_order" preference.
 * Any other reply, a null response or a network error yields a plain false result with no message.
 */
package com.mivaro.mobile.login.common.task;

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
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BindNetUnionTask extends SuningJsonTask {
    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        String path = "mts-web/redpackpush/private/doCheckRegularMemAndPushRedPack.do";
        return SuningUrl.M_SUNING_COM + path;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("deviceNo", LoginApplication.getInstance().getDeviceInfoService().deviceId));
        nvps.add(new BasicNameValuePair("denType", "02"));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        if (response != null) {
            String able = response.optString("code");
            if ("1".equals(able)) {
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    // optString yields an empty string when memberId is absent, and that empty
                    // value is still stored and reported as success.
                    String orderId = data.optString("memberId");
                    SuningLog.i("BindNetUnionTask memberId " + orderId);
                    SuningSP.getInstance().putPreferencesVal("cipher_order", orderId);
                    return new BasicNetResult(true);
                }
            }
        }
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // The error detail is dropped, so callers see only false.
        return new BasicNetResult(false);
    }
}
