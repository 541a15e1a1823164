/*
 * Builds and sends the account-login requests of the SDK. sendNetRequest maps an action code to
 * one of three builders. Each builder writes a JSON string by hand, encrypts it with
 * SdkEncrypt.pbeLocalEncrypt, URL-encodes the result as UTF-8, places it under the single form key
 * data and queues a POST CashierBeanRequest through VolleyRequestController without cache. Replies
 * reach the caller's NetDataListener through the inherited getRequestObserver, parsed with the
 * given class type. Action codes other than 1019 to 1022 match no case, and nothing is sent.
 */
package com.mivaro.mobile.paysdk.pay.sdklogin.model;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.utils.JsonUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 易付宝SDK登录网络请求管理类
 */
public class NewSdkLoginNetHelper<T> extends SdkNetDataHelperBuilder<T> {

    private static final String TAG = "SdkLoginNet";

    /**
     * Read once when the class loads, so a later change to ConfigNetwork's sdkServiceUrl does not
     * reach this helper; every endpoint path below is appended to this value.
     */
    private static final String sdkServiceUrl = ConfigNetwork.getInstance().sdkServiceUrl;

    @Override
    public void sendNetRequest(Bundle bundle, int action, NetDataListener<CashierBean> callbackListener, Class<T> classType) {
        // 1019 and 1021 share one builder and differ only by the isLogin flag; 1020 reads
        // userAlias from the bundle, and 1022 ignores the bundle entirely.
        switch (action) {
            case 1019:
                // 密码登录收银台
                sdkLoginCashier(bundle, true, callbackListener, classType);
                break;
            case 1021:
                // 短信验证码登录收银台
                sdkLoginCashier(bundle, false, callbackListener, classType);
                break;
            case 1020:
                // 获取手机短信验证码
                sdkGetPhoneCode(bundle, callbackListener, classType);
                break;
            case 1022:
                // 绑定易付宝账户
                sdkBindAccount(callbackListener, classType);
                break;
        }
    }

    @Override
    public void sendNetRequestWithErrorListener(Bundle bundle, int action, NetDataListener<CashierBean> callbackListener, Response.ErrorListener errorCallListener, Class<T> classType) {

    }

    @Override
    public String sendNetRequestWithErrorListenerBySn(Bundle bundle, int action, NetDataListener<CashierBean> callbackListener, Response.ErrorListener errorCallListener, Class<T> classType) {
        return null;
    }

    // 绑定易付宝账户
    private void sdkBindAccount(NetDataListener<CashierBean> callbackListener, Class<T> classType) {
        // Binding sends no fields: the plaintext is just an opening and closing brace, yet it
        // still goes through the same encrypt, encode and POST path as the other requests.
        String url = sdkServiceUrl + "user/sdkBindEppUserWithoutPwd.do" + "?";
        // 报文数据结构
        {
            StringBuilder requestParams = new StringBuilder();
            requestParams.append("{");
            requestParams.append("}");
            LogUtils.i(TAG, "sms send request param:" + requestParams.toString());
            String paramsJson = requestParams.toString();
            Map<String, String> paramsData = new HashMap<>();
            CashierBeanRequest cashierBeanRequest = null;
            try {
                // URL-encoding with UTF-8 runs on the already encrypted text, and that result is
                // the only entry in the parameter map.
                paramsData.put("data", URLEncoder.encode(SdkEncrypt.pbeLocalEncrypt(paramsJson), "UTF-8"));
                cashierBeanRequest = new CashierBeanRequest(Request.Method.POST, url, paramsData, getRequestObserver(callbackListener, classType), this);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
            // 网络请求发送
            LogUtils.i(TAG, "channel request param url: " + url);
            VolleyRequestController.getInstance().addToRequestQueueWithoutCache(cashierBeanRequest, this);
        }
    }

    // 获取短信验证码
    private void sdkGetPhoneCode(Bundle bundle, NetDataListener<CashierBean> callbackListener, Class<T> classType) {
        String url = sdkServiceUrl + "user/sendLoginPhoneCode.do" + "?";
        // 报文数据结构
        {
            StringBuilder requestParams = new StringBuilder();
            requestParams.append("{");
            // The payload holds one field named userAlias, taken from the bundle key of the same
            // name, so callers must store the account under userAlias rather than memberID.
            requestParams.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("userAlias"), "userAlias"));
            requestParams.append("}");
            LogUtils.i(TAG, "sms send request param:" + requestParams.toString());
            String paramsJson = requestParams.toString();
            Map<String, String> paramsData = new HashMap<>();
            CashierBeanRequest cashierBeanRequest = null;
            try {
                paramsData.put("data", URLEncoder.encode(SdkEncrypt.pbeLocalEncrypt(paramsJson), "UTF-8"));
                cashierBeanRequest = new CashierBeanRequest(Request.Method.POST, url, paramsData, getRequestObserver(callbackListener, classType), this);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
            // 网络请求发送
            LogUtils.i(TAG, "channel request param url: " + url);
            VolleyRequestController.getInstance().addToRequestQueueWithoutCache(cashierBeanRequest, this);
        }
    }

    // 系统用户登录收银台
    private void sdkLoginCashier(Bundle bundle, boolean isLogin, NetDataListener<CashierBean> callbackListener, Class<T> classType) {
        String url = sdkServiceUrl + "showNewCashier/loginAndShowNewCashier.do" + "?";
        // 报文数据结构
        {
            StringBuilder requestParams = new StringBuilder();
            // Fields are joined with commas appended by hand, so any new field needs its own
            // separator to keep the JSON valid; the order is deviceInfo, then platformType fixed
            // to "02", then platformInfo built from the bundle, then authInfo.
            requestParams.append("{").append(JsonUtils.buildJsonParamByMapObject(deviceInfoMap(), "deviceInfo")).append(",");
            requestParams.append(JsonUtils.buildJsonParamByStrObject("02", "platformType")).append(",");
            requestParams.append(JsonUtils.buildJsonParamByMapObject(platFormInfoMap(bundle), "platformInfo"));

            // authInfo always holds five keys: orderInfo is empty, memberID comes from the bundle,
            // and the credential the chosen mode does not use is sent as an empty string.
            Map<String, Object> sdkLoginInfoList = new HashMap<>();
            sdkLoginInfoList.put("orderInfo", "");
            sdkLoginInfoList.put("memberID", bundle.getString("memberID"));
            // Password mode (action 1019) sends loginPWD from the bundle, an empty code and
            // loginType "0"; SMS mode (action 1021) sends an empty loginPWD, code from the bundle
            // and loginType "1". For example, memberID "u1" with code "123456" yields authInfo
            // with loginPWD "", code "123456" and loginType "1".
            if (isLogin) {
                sdkLoginInfoList.put("loginPWD", bundle.getString("loginPWD"));
                sdkLoginInfoList.put("code", "");
                sdkLoginInfoList.put("loginType", "0");
            } else {
                sdkLoginInfoList.put("loginPWD", "");
                sdkLoginInfoList.put("code", bundle.getString("code"));
                sdkLoginInfoList.put("loginType", "1");
            }
            // 登录授权数据
            requestParams.append(",").append(JsonUtils.buildJsonParamByMapObject(sdkLoginInfoList, "authInfo"));

            requestParams.append("}");
            // Only a marker line is logged here, while the bind and phone-code builders log their
            // full plaintext.
            LogUtils.i(TAG, "login sdk channel request param built");
            String paramsJson = requestParams.toString();
            Map<String, String> paramsData = new HashMap<>();
            CashierBeanRequest cashierBeanRequest = null;
            try {
                paramsData.put("data", URLEncoder.encode(SdkEncrypt.pbeLocalEncrypt(paramsJson), "UTF-8"));
                cashierBeanRequest = new CashierBeanRequest(Request.Method.POST, url, paramsData, getRequestObserver(callbackListener, classType), this);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
            // 网络请求发送
            LogUtils.i(TAG, "channel request param url: " + url);
            VolleyRequestController.getInstance().addToRequestQueueWithoutCache(cashierBeanRequest, this);
        }
    }
}
