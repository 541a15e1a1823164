/*
 * Sends loan payment requests to the SDK service and reports results through a NetDataListener.
 * sendNetRequest maps module codes to a payment submit, an SMS-validated submit and an SMS send.
 * sendNetRequestWithErrorListener sends the cashier display request for merchant orders. Every
 * path follows the same steps: it builds a JSON string by hand, encrypts it (locally with PBE, or
 * with RSA under the configured public key), and places it in the single form field "data". It
 * then wraps that in a POST CashierBeanRequest, pairs the observer from getRequestObserver with an
 * error listener, and hands the request to VolleyRequestController.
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

/**
 * 花钱数据交网络处理类
 *
 */
public class SdkLoanNetHelper<T> extends SdkNetDataHelperBuilder<T> {

    public static final String TAG = SdkLoanNetHelper.class.getSimpleName();
    /**
     * Read once when the class is initialised, so later changes to ConfigNetwork's sdkServiceUrl
     * do not reach the three module methods. sendNetRequestWithErrorListener reads the URL fresh
     * on each call.
     */
    private static final String sdkServiceUrl = ConfigNetwork.getInstance().sdkServiceUrl;

    /**
     * Dispatches on the module code. 1023 submits a payment, 1024 submits with an SMS code and
     * 1025 requests an SMS. Any other code matches no case, so nothing is sent and the listener is
     * never called.
     */
    @Override
    public void sendNetRequest(Bundle bundle, int module, NetDataListener<CashierBean> callbackListener, Class<T> clazz) {
        switch (module) {
            case 1023:
                paymentNetRequest(bundle, callbackListener, clazz);
                break;
            case 1024:
                smsPaymentNetRequest(bundle, callbackListener, clazz);
                break;
            case 1025:
                smsSendNetRequest(bundle, callbackListener, clazz);
                break;

        }
    }

    /**
     * The body always carries simplePass, payPwd and payModeKey. payOrderId and merchantOrderIds
     * are added only when the bundle holds them. For example, a bundle with payOrderId but no
     * merchantOrderIds gives four fields. Failures go through handlerPayErrorListener, so the
     * caller hears of them through onUpdate.
     */
    private void paymentNetRequest(Bundle bundle, NetDataListener<CashierBean> callbackListener, Class<T> clazz) {
        String url = sdkServiceUrl;
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("{").
                append(JsonUtils.buildJsonParamByStrObject(bundle.getString("simplePass"), "simplePass")).
                append(",").
                append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payPwd"), "payPwd")).
                append(",").
                append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payModeKey"), "payModeKey"));
        // Each optional field brings its own leading comma, so the list stays well formed
        // whichever of the two fields are present.
        if (bundle.getString("payOrderId") != null) {
            paramBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId"));
        }
        if (bundle.getStringArray("merchantOrderIds") != null) {
            paramBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getStringArray("merchantOrderIds"), "merchantOrderIds"));
        }
        paramBuilder.append("}");
        LogUtils.i("tester", "payment request param built");
        // Only the endpoint path is appended here; the parameters travel in the POST body, not in
        // the query string.
        url = url + "personalLoan/submit.do?";
        String params = paramBuilder.toString();
        Map<String, String> paramData = new HashMap<String, String>();
        CashierBeanRequest request = null;
        try {
            // The PBE output goes into "data" as is. The login and cashier-display paths
            // URL-encode their encrypted payload first.
            String pbeParam = SdkEncrypt.pbeLocalEncrypt(params);
            paramData.put("data", pbeParam);
            request = new CashierBeanRequest(Request.Method.POST, url, paramData, getRequestObserver(callbackListener, clazz), handlerPayErrorListener(callbackListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * The body holds five flat string fields plus a nested smsInfo object. Errors use
     * handlerErrorListener, which shows a toast but never calls back the listener.
     */
    private void smsPaymentNetRequest(Bundle bundle, NetDataListener<CashierBean> callbackListener, Class<T> clazz) {
        String url = sdkServiceUrl;
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("{").
                append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId")).
                append(",").
                append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payModeKey"), "payModeKey")).
                append(",").
                append(JsonUtils.buildJsonParamByStrObject(bundle.getString("uuidStr"), "uuidStr")).
                append(",").
                append(JsonUtils.buildJsonParamByStrObject(bundle.getString("signature"), "signature")).
                append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getString("signTime"), "signTime"));
        // smsType and smsCode are grouped in a map so that buildJsonParamByMapObject emits them as
        // one nested object under "smsInfo" rather than as top-level fields.
        Map<String, Object> smsInfoMap = new HashMap<String, Object>();
        smsInfoMap.put("smsType", bundle.getString("smsType"));
        smsInfoMap.put("smsCode", bundle.getString("smsCode"));
        paramBuilder.append(",").append(JsonUtils.buildJsonParamByMapObject(smsInfoMap, "smsInfo"));
        paramBuilder.append("}");
        LogUtils.i("tester", "sms payment request param built");
        url = url + "personalLoan/validateSmsSubmit.do?";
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
     * Asks the server to send a verification SMS for the order. The body is payOrderId, payModeKey
     * and smsType, and none of them is optional.
     */
    private void smsSendNetRequest(Bundle bundle, NetDataListener<CashierBean> callbackListener, Class<T> clazz) {
        String url = sdkServiceUrl;
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("{").
                append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId")).
                append(",").
                append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payModeKey"), "payModeKey")).
                append(",").
                append(JsonUtils.buildJsonParamByStrObject(bundle.getString("smsType"), "smsType"));
        paramBuilder.append("}");
        LogUtils.i("tester", "sms send request param:" + paramBuilder.toString());
        url = url + "personalLoan/sendSms.do?";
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
     * Builds the error listener for payment submits. It first hides the progress view. A
     * NeedLogonError is only logged, with no toast and no callback. Any other error shows the
     * message from VolleyErrorHelper and then calls onUpdate(null), so the listener sees a null
     * bean instead of waiting forever.
     */
    private Response.ErrorListener handlerPayErrorListener(final NetDataListener<CashierBean> callbackListener) {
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
                // This repeats the NeedLogonError test, so a login error never reaches the
                // listener even when the listener is present.
                if (callbackListener != null && !(error instanceof NeedLogonError)) {
                    callbackListener.onUpdate(null);
                }
            }
        };
        return mErrorListener;
    }

    /**
     * Does the same UI handling as handlerPayErrorListener but never touches callbackListener.
     * Callers of the SMS paths therefore get no callback when a request fails.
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
     * The module code is ignored, because the switch holds only a default branch. Every call
     * builds the showCashierByMerIds request. That request carries authInfo with the orderInfo
     * string, deviceInfo, riskCtlInfo, platformType "02", platformInfo from the bundle and a newly
     * created clientKey. Failures go to the errorCallListener supplied by the caller.
     */
    @Override
    public void sendNetRequestWithErrorListener(Bundle bundle, int module, NetDataListener<CashierBean> callbackListener, Response.ErrorListener errorCallListener, Class<T> clazz) {
        String url = ConfigNetwork.getInstance().sdkServiceUrl;
        StringBuilder paramBuilder = new StringBuilder();
        switch (module) {

            default:
                Map<String, Object> authMap = new HashMap<String, Object>();
                paramBuilder.append("{");
                url = url + "personalLoan/showCashierByMerIds.do?";
                authMap.put("orderInfo", bundle.getString("orderInfo"));
                paramBuilder.append(JsonUtils.buildJsonParamByMapObject(authMap, "authInfo")).append(",");
                paramBuilder.append(JsonUtils.buildJsonParamByMapObject(deviceInfoMap(), "deviceInfo")).append(",").
                        append(JsonUtils.buildJsonParamByMapObject(riskCtlInfoMap(), "riskCtlInfo")).append(",").
                        append(JsonUtils.buildJsonParamByStrObject("02", "platformType")).append(",").
                        append(JsonUtils.buildJsonParamByMapObject(platFormInfoMap(bundle), "platformInfo")).append(",").
                        append(JsonUtils.buildJsonParamByStrObject(SdkEncrypt.createRandomPass(), "clientKey")).append("}");
                LogUtils.i("tester1", "channel request param built");
                String params = paramBuilder.toString();
                Map<String, String> paramData = new HashMap<String, String>();
                CashierBeanRequest request = null;
                try {
                    // The JSON is RSA-encrypted with ConfigNetwork's public key and then
                    // URL-encoded as UTF-8. If either step throws, the exception is caught and
                    // only its message is logged.
                    paramData.put("data", URLEncoder.encode(RSACoder.encryptByPublicKey(params, ConfigNetwork.getInstance().publicKey), "UTF-8"));
                    request = new CashierBeanRequest(Request.Method.POST, url, paramData, getRequestObserver(callbackListener, clazz), errorCallListener);
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
                LogUtils.i("tester1", "channel request param url: " + url);
                VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
                break;

        }
    }

    /**
     * Sends nothing and always returns null.
     */
    @Override
    public String sendNetRequestWithErrorListenerBySn(Bundle bundle, int module, NetDataListener<CashierBean> callbackListener, Response.ErrorListener errorCallListener, Class<T> clazz) {
        return null;
    }

}
