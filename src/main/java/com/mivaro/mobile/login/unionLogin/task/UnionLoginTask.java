/*
 * Sends a third-party authorization code to the passport host's login endpoint and decides from
 * the JSON reply whether login succeeded. The body names the provider and asks for a JSON reply
 * with app-type remember-me. It also passes a service URL that points at a member base-info query.
 */
package com.mivaro.mobile.login.unionLogin.task;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnionLoginTask extends SuningJsonTask {

    private String fromWhich;
    private String code;

    public UnionLoginTask(String code, String fromWhich) {
        this.code = code;
        this.fromWhich = fromWhich;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return SuningUrl.PASSPORT_SUNING_COM + "ids/login";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("oauth_provider", fromWhich));//代表第三方标识 微信对应AppWeixinProvider QQ对应AppQQProvider 易付宝对应EppProvider
        nvps.add(new BasicNameValuePair("code", code));

        nvps.add(new BasicNameValuePair("viewType", "json"));
        nvps.add(new BasicNameValuePair("rememberMe", "true"));
        nvps.add(new BasicNameValuePair("rememberMeType", "app"));
        nvps.add(new BasicNameValuePair("client", "app"));
        // The service value is the auth host's "asc/auth?targetUrl=" followed by the member info
        // URL. When ENVIRONMENT is "sit" in any case, the path gains a "msi-web/" prefix;
        // otherwise it starts at "api/".
        StringBuilder targetUrlBuilder = new StringBuilder();
        targetUrlBuilder.append(SuningUrl.AQ_SUNING_COM).append("asc/auth?targetUrl=");
        if ("sit".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
            targetUrlBuilder.append(SuningUrl.MY_API_SUNING_COM).append("msi-web/api/member/queryMemberBaseInfo.do");
        } else {
            targetUrlBuilder.append(SuningUrl.MY_API_SUNING_COM).append("api/member/queryMemberBaseInfo.do");
        }
        nvps.add(new BasicNameValuePair("service", targetUrlBuilder.toString()));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        SuningNetResult result = null;
        // Missing fields fall back to values that count as failure: res_code -1, success false and
        // code "-1".
        int res_code = json.optInt("res_code", -1);
        boolean success = json.optBoolean("success", false);
        String codeInfo = json.optString("code", "-1");

        String status = "-1";
        // status is read only when code is "1", from the first element of the data array. An empty
        // array makes getJSONObject throw; that is logged and status stays "-1".
        if ("1".equals(codeInfo)) {
            try {
                JSONArray jsonArray = json.optJSONArray("data");
                if (jsonArray != null) {
                    status = jsonArray.getJSONObject(0).optString("status");
                }
            } catch (JSONException e) {
                SuningLog.e(this, e);
            }
        }

        // Any one signal is enough: res_code 0, success true, or code "1" with data[0].status "1".
        // For example, {"code":"1","data":[{"status":"1"}]} succeeds even though res_code is
        // absent. A failure keeps the whole JSON.
        if (res_code == 0 || success || "1".equals(status)) {
            result = new BasicNetResult(true);
        } else {
            result = new BasicNetResult(false, json);
        }
        return result;
    }


    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(error.getMessage());
    }

}
