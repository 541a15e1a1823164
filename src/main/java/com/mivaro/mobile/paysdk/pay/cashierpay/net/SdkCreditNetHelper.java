/*
 * Builds and queues the credit cashier network requests. One request loads the cashier with order,
 * device, risk-control and platform data, and three further requests are chosen by a module
 * number. Each request assembles a JSON object by appending JsonUtils fragments between braces,
 * encrypts it into a single "data" form field, and posts it through VolleyRequestController
 * without caching. Success is routed through the base class's getRequestObserver. The cashier load
 * encrypts with the RSA public key and URL-encodes the result, while the module requests use
 * SdkEncrypt.pbeLocalEncrypt and local error listeners that dismiss the shared progress view.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.net;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.utils.net.NeedLogonError;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.utils.JsonUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.RSACoder;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class SdkCreditNetHelper<T> extends SdkNetDataHelperBuilder<T> {

    /**
     * 日志Log标示
     */
    public static final String TAG = SdkCreditNetHelper.class.getSimpleName();
    /**
     * 服务器地址
     */
    private static final String sdkServiceUrl = ConfigNetwork.getInstance().sdkServiceUrl;

    /**
     * Posts the order info, the device, risk-control and platform maps, and a fresh random
     * clientKey to creditCashier/showCashier.do. The caller supplies the error listener, so
     * failures are not handled in this class.
     */
    @Override
    public void sendNetRequestWithErrorListener(Bundle data, int module,
            NetDataListener<CashierBean> callbackListener, Response.ErrorListener errorCallListener, Class<T> mClass) {
        // The base URL is read from ConfigNetwork at call time here, not from the static
        // sdkServiceUrl that was fixed when the class loaded.
        String url = ConfigNetwork.getInstance().sdkServiceUrl;
        StringBuilder builder = new StringBuilder();
        Map<String, Object> authMap = new HashMap<String, Object>();
        builder.append("{");
        url += "creditCashier/showCashier.do?";
        // Only the bundle's "orderInfo" string goes into authInfo. If the key is absent,
        // Bundle.getString yields null and that null goes into the map.
        authMap.put("orderInfo", data.getString("orderInfo"));
        builder.append(JsonUtils.buildJsonParamByMapObject(authMap, "authInfo")).append(",");
        // Every fragment except the last is followed by a comma, and the closing brace comes after
        // clientKey. Inserting a field therefore means adding one comma plus the fragment to the
        // chain.
        builder.append(JsonUtils.buildJsonParamByMapObject(deviceInfoMap(), "deviceInfo"))
                .append(",").append(JsonUtils.buildJsonParamByMapObject(riskCtlInfoMap(), "riskCtlInfo"))
                .append(",").append(JsonUtils.buildJsonParamByStrObject("02", "platformType"))
                .append(",").append(JsonUtils.buildJsonParamByMapObject(platFormInfoMap(data), "platformInfo"))
                .append(",").append(JsonUtils.buildJsonParamByStrObject(SdkEncrypt.createRandomPass(), "clientKey"))
                .append("}");

        LogUtils.i("jone1", "channel request");
        String params = builder.toString();
        Map<String, String> paramData = new HashMap<String, String>();
        CashierBeanRequest request = null;
        try {
            // The JSON is RSA-encrypted with the configured public key, then URL-encoded as UTF-8
            // before it goes into the form map. If either step throws, only the exception message
            // is logged.
            paramData.put("data", URLEncoder.encode(RSACoder.encryptByPublicKey(params, ConfigNetwork.getInstance().publicKey), "UTF-8"));
            request = new CashierBeanRequest(Request.Method.POST, url, paramData,
                    getRequestObserver(callbackListener, mClass), errorCallListener);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        LogUtils.i("jone1", "channel request param url: " + url);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * Dispatches on module. 1016 posts to submit.do, 1017 to validateSmsSubmit.do and 1018 to
     * sendSms.do. For example, module 1017 reaches smsPaymentNetRequest. Any other value sends
     * nothing and calls no listener.
     */
    @Override
    public void sendNetRequest(Bundle data, int module,
            NetDataListener<CashierBean> callbackListener, Class<T> mClass) {
        switch (module) {
            case 1016:
                paymentNetRequest(data, callbackListener, mClass);
                break;
            case 1017:
                smsPaymentNetRequest(data, callbackListener, mClass);
                break;
            case 1018:
                smsSendNetRequest(data, callbackListener, mClass);
                break;
        }
    }

    /**
     * This helper sends nothing through this entry point and returns null instead of a URL.
     */
    @Override
    public String sendNetRequestWithErrorListenerBySn(Bundle bundle, int requestId,
            NetDataListener<CashierBean> callbackListener,
            Response.ErrorListener errorCallListener, Class<T> mClass) {
        return null;
    }

    /**
     * 支付网络请求
     *
     * @param data             传入参数
     * @param callbackListener 回调
     */
    private void paymentNetRequest(Bundle data, NetDataListener<CashierBean> callbackListener, Class<T> mClass) {
        // Builds a flat JSON object of payOrderId, simplePass, payPwd and payModeKey. Each value
        // is read from the bundle under the same key name and posted to creditCashier/submit.do.
        StringBuilder builder = new StringBuilder();
        builder.append("{")
                .append(JsonUtils.buildJsonParamByStrObject(data.getString("payOrderId"), "payOrderId")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(data.getString("simplePass"), "simplePass")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(data.getString("payPwd"), "payPwd")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(data.getString("payModeKey"), "payModeKey"));
        builder.append("}");
        LogUtils.i("jone", "payment request");

        String params = builder.toString();
        Map<String, String> paramData = new HashMap<String, String>();
        CashierBeanRequest request = null;
        try {
            // Unlike the cashier load, these bodies are PBE-encrypted locally and are not
            // URL-encoded by this code.
            String pbeParam = SdkEncrypt.pbeLocalEncrypt(params);
            paramData.put("data", pbeParam);
            // Only this request uses handlerPayErrorListener. On errors other than NeedLogonError,
            // that listener also calls callbackListener.onUpdate(null).
            request = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl + "creditCashier/submit.do?", paramData,
                    getRequestObserver(callbackListener, mClass), handlerPayErrorListener(callbackListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * sms payment网络请求
     *
     * @param data             传入参数
     * @param callbackListener 回调
     */
    private void smsPaymentNetRequest(Bundle data, NetDataListener<CashierBean> callbackListener, Class<T> mClass) {
        // Sends payOrderId, payModeKey, uuidStr, signature and signTime as flat fields. smsType
        // and smsCode are nested under an "smsInfo" object, and the whole body is posted to
        // validateSmsSubmit.do.
        StringBuilder builder = new StringBuilder();
        builder.append("{")
                .append(JsonUtils.buildJsonParamByStrObject(data.getString("payOrderId"), "payOrderId")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(data.getString("payModeKey"), "payModeKey")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(data.getString("uuidStr"), "uuidStr")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(data.getString("signature"), "signature")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(data.getString("signTime"), "signTime"));
        // map对象转换
        Map<String, Object> smsInfoMap = new HashMap<String, Object>();
        // A key missing from the bundle becomes a null value in the nested map.
        smsInfoMap.put("smsType", data.getString("smsType"));
        smsInfoMap.put("smsCode", data.getString("smsCode"));

        // The leading comma is needed because the flat chain above ends after signTime without
        // one.
        builder.append(",").append(JsonUtils.buildJsonParamByMapObject(smsInfoMap, "smsInfo"));
        builder.append("}");
        LogUtils.i("jone", "sms payment request");

        String params = builder.toString();
        Map<String, String> paramData = new HashMap<String, String>();
        CashierBeanRequest request = null;
        try {
            String pbeParam = SdkEncrypt.pbeLocalEncrypt(params);
            paramData.put("data", pbeParam);
            // Errors here go to handlerErrorListener, which shows a message but never calls
            // callbackListener. The caller therefore hears of a failure only through the toast.
            request = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl + "creditCashier/validateSmsSubmit.do?",
                    paramData, getRequestObserver(callbackListener, mClass), handlerErrorListener(callbackListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * sms send网络请求
     *
     * @param data             传入参数
     * @param callbackListener 回调
     */
    private void smsSendNetRequest(Bundle data, NetDataListener<CashierBean> callbackListener, Class<T> mClass) {
        // Posts payOrderId, payModeKey and smsType to creditCashier/sendSms.do. All three are
        // taken from the bundle under those key names.
        StringBuilder builder = new StringBuilder();
        builder.append("{")
                .append(JsonUtils.buildJsonParamByStrObject(data.getString("payOrderId"), "payOrderId")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(data.getString("payModeKey"), "payModeKey")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(data.getString("smsType"), "smsType"));
        builder.append("}");
        LogUtils.i("jone", "sms send request param:" + builder.toString());

        String params = builder.toString();
        Map<String, String> paramData = new HashMap<String, String>();
        CashierBeanRequest request = null;
        try {
            String pbeParam = SdkEncrypt.pbeLocalEncrypt(params);
            paramData.put("data", pbeParam);
            request = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl + "creditCashier/sendSms.do?", paramData,
                    getRequestObserver(callbackListener, mClass), handlerErrorListener(callbackListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * 失败回调
     *
     * @param callbackListener 监听回调
     * @return 错误监听
     */
    private Response.ErrorListener handlerPayErrorListener(final NetDataListener<CashierBean> callbackListener) {
        // The progress view is dismissed first on every error. A NeedLogonError is only logged,
        // with no toast and no callback. Any other error shows VolleyErrorHelper's message and
        // then calls onUpdate(null) if a listener was given.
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
                // The null check lets callers pass no listener. onUpdate receives null rather than
                // a CashierBean when the request fails.
                if (null != callbackListener && !(error instanceof NeedLogonError)) {
                    callbackListener.onUpdate(null);
                }
            }
        };
        return mErrorListener;
    }
    
    /**
     * 失败回调
     *
     * @param callbackListener 监听回调
     * @return 错误监听
     */
    private Response.ErrorListener handlerErrorListener(final NetDataListener<CashierBean> callbackListener) {
        // Same handling as handlerPayErrorListener without the onUpdate(null) call. A failure
        // reaches the user only as a dismissed progress view and, unless it is a NeedLogonError, a
        // toast.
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
}
