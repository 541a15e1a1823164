/*
 * Asks the passport service by POST whether logging in with the given id needs a verification
 * code. The body always carries loginTheme "b2c" and adds username only when the id is non-empty.
 * The reply JSON is returned unparsed inside a successful result, so callers must read the answer
 * themselves, while network errors carry their message.
 */
package com.mivaro.mobile.login.common.task;

import android.text.TextUtils;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NeedVerifyCodeTask extends SuningJsonTask {

    private String mLogonId;

    public NeedVerifyCodeTask(String logonId) {
        this.mLogonId = logonId;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> header = new HashMap<String, String>();
        // Marks the call as an XMLHttpRequest; the returned map holds just this header.
        header.put("X-Requested-With", "XMLHttpRequest");
        return header;
    }

    @Override
    public String getUrl() {
        return SuningUrl.PASSPORT_SUNING_COM + "ids/needVerifyCode";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("loginTheme", "b2c"));
        if (!TextUtils.isEmpty(mLogonId)) {
            nvps.add(new BasicNameValuePair("username", mLogonId));
        }
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        return new BasicNetResult(true, response);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(error.getMessage());
    }
}
