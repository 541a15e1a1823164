/*
 * Sends the login-related requests to the SDK service. sendNetRequest maps module codes to four
 * requests: log in and show the cashier, bind an account, send a bind-verification SMS, and
 * validate a member ID. Each request builds its JSON by hand, PBE-encrypts it into the "data" form
 * field and enqueues a POST CashierBeanRequest whose success path comes from getRequestObserver.
 * The two error-listener entry points do nothing here.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.net;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.utils.net.NeedLogonError;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.JsonUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录数据交网络处理类
 *
 */
public class SdkLoginlNetHelper<T> extends SdkNetDataHelperBuilder<T> {
    public static final String TAG = SdkLoginlNetHelper.class.getSimpleName();
    /**
     * Captured once at class initialisation; validateMemberIDRequest ignores this field and reads
     * ConfigNetwork directly.
     */
    private static final String sdkServiceUrl = ConfigNetwork.getInstance().sdkServiceUrl;

    /**
     * 1007 logs in, 1008 binds an account, 1010 sends the bind SMS and 1006 validates a member ID.
     * Any other code sends nothing.
     */
    @Override
    public void sendNetRequest(Bundle bundle, int module, NetDataListener<CashierBean> callbackListener, Class<T> clazz) {
        switch (module) {
            case 1007:
                sdkLoginCashier(bundle, callbackListener, clazz);
                break;
            case 1008:
                sdkBindEpeAccount(bundle, callbackListener, clazz);
                break;
            case 1010:
                smsSendNetRequest(bundle, callbackListener, clazz);
                break;
            case 1006:
                validateMemberIDRequest(bundle, callbackListener, clazz);
                break;
        }
    }

    /**
     * The body is empty, so a call does nothing and errorCallListener is never used.
     */
    @Override
    public void sendNetRequestWithErrorListener(Bundle bundle, int module, NetDataListener<CashierBean> callbackListener, Response.ErrorListener errorCallListener, Class<T> clazz) {

    }

    /**
     * Sends device and platform info, platformType "02" and the clientKey held in
     * SdkEncrypt.randomPass. It adds an authInfo object holding memberID, payPWD and an orderInfo
     * that is always empty. The PBE output is URL-encoded before it is put in "data".
     */
    private void sdkLoginCashier(Bundle bundle, NetDataListener<CashierBean> callbackListener,
                                 Class<T> clazz) {
        String url = sdkServiceUrl;
        StringBuilder paramBuilder = new StringBuilder();
        url = url + "showNewCashier/loginAndShowNewCashier.do?";
        paramBuilder.append("{");
        paramBuilder.append(JsonUtils.buildJsonParamByMapObject(deviceInfoMap(), "deviceInfo")).append(",").
                append(JsonUtils.buildJsonParamByStrObject("02", "platformType")).append(",").
                append(JsonUtils.buildJsonParamByMapObject(platFormInfoMap(bundle), "platformInfo")).append(",").
                append(JsonUtils.buildJsonParamByStrObject(SdkEncrypt.randomPass, "clientKey"));
        Map<String, Object> authInfoMap = new HashMap<String, Object>();
        authInfoMap.put("orderInfo", "");
        authInfoMap.put("memberID", bundle.getString("memberID"));
        authInfoMap.put("payPWD", bundle.getString("payPWD"));

        paramBuilder.append(",").append(JsonUtils.buildJsonParamByMapObject(authInfoMap, "authInfo"));
        paramBuilder.append("}");
        LogUtils.i("tester1", "login sdk channel request param built");
        String params = paramBuilder.toString();
        Map<String, String> paramData = new HashMap<String, String>();
        CashierBeanRequest request = null;
        try {
            paramData.put("data", URLEncoder.encode(SdkEncrypt.pbeLocalEncrypt(params), "UTF-8"));
            // Passing this as the error listener means the helper itself implements
            // Response.ErrorListener through its base class. Errors therefore take the inherited
            // handling, not the local handlerErrorListener.
            request = new CashierBeanRequest(Request.Method.POST, url, paramData, getRequestObserver(callbackListener, clazz), this);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        LogUtils.i("tester1", "channel request param url: " + url);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * Sends loginPWD hashed with FunctionUtils.getMD5Str rather than as plain text. smsCode is
     * included only when the bundle holds a non-empty value.
     */
    private void sdkBindEpeAccount(Bundle bundle, NetDataListener<CashierBean> callbackListener,
                                   Class<T> clazz) {
        String url = sdkServiceUrl;
        StringBuilder paramBuilder = new StringBuilder();
        url = url + "user/sdkBindEppUser.do?";
        paramBuilder.append("{");
        String loginPWD = bundle.getString("loginPWD");
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject(FunctionUtils.getMD5Str(loginPWD), "loginPWD"));
        // TextUtils.isEmpty is true for both null and "", so an absent smsCode and an empty one
        // both give the body {"loginPWD":…} with no smsCode field.
        if (!TextUtils.isEmpty(bundle.getString("smsCode"))) {
            paramBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getString("smsCode"), "smsCode"));
        }
        paramBuilder.append("}");
        LogUtils.i("tester1", "bind sdk channel request param built");
        String params = paramBuilder.toString();
        Map<String, String> paramData = new HashMap<String, String>();
        CashierBeanRequest request = null;
        try {
            paramData.put("data", URLEncoder.encode(SdkEncrypt.pbeLocalEncrypt(params), "UTF-8"));
            request = new CashierBeanRequest(Request.Method.POST, url, paramData, getRequestObserver(callbackListener, clazz), this);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        LogUtils.i("tester1", "bind sdk channel param url: " + url);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * The body has a single memberID field. It is PBE-encrypted without URL encoding and sent with
     * handlerErrorListener, so on failure the listener gets no callback.
     */
    private void validateMemberIDRequest(Bundle bundle, NetDataListener<CashierBean> callbackListener,
                                         Class<T> clazz) {
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("{").
                append(JsonUtils.buildJsonParamByStrObject(bundle.getString("memberID"), "memberID"));
        paramBuilder.append("}");
        LogUtils.i(TAG, "Installment pay send request param:" + paramBuilder.toString());
        String params = paramBuilder.toString();
        Map<String, String> paramData = new HashMap<String, String>();
        CashierBeanRequest request = null;
        try {
            String pbeParam = SdkEncrypt.pbeLocalEncrypt(params);
            paramData.put("data", pbeParam);
            // The URL is built from ConfigNetwork at call time, not from the cached sdkServiceUrl
            // field.
            request = new CashierBeanRequest(Request.Method.POST, ConfigNetwork.getInstance().sdkServiceUrl + "showCashier/validateMemberID.do?", paramData, getRequestObserver(callbackListener, clazz), handlerErrorListener(callbackListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * The JSON body is the empty object "{}"; only the endpoint path sets what the server does.
     * The empty object is still PBE-encrypted like every other payload.
     */
    private void smsSendNetRequest(Bundle bundle, NetDataListener<CashierBean> callbackListener, Class<T> clazz) {
        String url = sdkServiceUrl;
        StringBuilder paramBuilder = new StringBuilder();
        url = url + "user/sendBindValidateSMS.do?";
        paramBuilder.append("{");
        paramBuilder.append("}");
        LogUtils.i("tester", "sms send request param:" + paramBuilder.toString());
        String params = paramBuilder.toString();
        Map<String, String> paramData = new HashMap<String, String>();
        CashierBeanRequest request = null;
        try {
            String pbeParam = SdkEncrypt.pbeLocalEncrypt(params);
            paramData.put("data", pbeParam);
            request = new CashierBeanRequest(Request.Method.POST, url, paramData, getRequestObserver(callbackListener, clazz), handlerErrorListener(callbackListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * Hides the progress view, then logs a NeedLogonError or shows a toast for any other error. It
     * never calls callbackListener, so callers of the SMS and member-ID paths hear nothing back
     * when a request fails.
     */
    private Response.ErrorListener handlerErrorListener(final NetDataListener<CashierBean> callbackListener) {
        Response.ErrorListener mErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("mErrorListener");
                ProgressView.getInstance().dismissProgress();
                if (error instanceof NeedLogonError) {
                    LogUtils.d(TAG, "NeedLogonError:" + error.getMessage());
                } else {
                    ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
                }
            }
        };
        return mErrorListener;
    }

    /**
     * Sends nothing and always returns null.
     */
    @Override
    public String sendNetRequestWithErrorListenerBySn(Bundle bundle, int module, NetDataListener<CashierBean> callbackListener, Response.ErrorListener errorCallListener, Class<T> clazz) {
        return null;
    }

}
