/*
 * Sends the quick-pay requests: a card-BIN check, an SMS-code request, the payment itself and a
 * contract cancellation. Each send method builds a JSON map from Bundle values, with missing
 * strings defaulting to "". It encrypts the JSON with SdkEncrypt.pbeLocalEncrypt into a single
 * "data" parameter, POSTs it to an endpoint under the configured service URL, and queues it
 * through VolleyRequestController without cache. Each success listener turns the response JSON
 * into a typed object or map, sets it as the bean's response data, and forwards it to the
 * NetDataListener registered through the matching setter, if one is set. Payment errors use a
 * dedicated error listener, and cancellation responses are ignored.
 */
package com.mivaro.mobile.transfersdk.pay.qpayfirst.net;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.transfersdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.transfersdk.pay.common.net.NeedLogonError;
import com.mivaro.mobile.transfersdk.pay.common.net.NetDataHelper;
import com.mivaro.mobile.transfersdk.pay.common.net.NetDataListener;
import com.mivaro.mobile.transfersdk.pay.common.net.VolleyErrorHelper;
import com.mivaro.mobile.transfersdk.pay.common.net.VolleyRequestController;
import com.mivaro.mobile.transfersdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.transfersdk.pay.common.utils.JsonUtils;
import com.mivaro.mobile.transfersdk.pay.common.utils.SdkEncrypt;
import com.mivaro.mobile.transfersdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.transfersdk.pay.common.view.ProgressView;
import com.mivaro.mobile.transfersdk.pay.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.model.CashierSendSms;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.PayModeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 一键支付.
 */
public class QPayNetHelper extends NetDataHelper {

    private static final String TAG = QPayNetHelper.class.getSimpleName();
    /**
     * Callback for card-BIN check results. The listener reads this field when the response
     * arrives, so it can be set after sending.
     */
    private NetDataListener<CashierBean> signCardCheck;
    private NetDataListener<CashierBean> quickPayPaymentSms;
    private NetDataListener<CashierBean> quickPayPayment;

    // 卡前六位查询的接收监听
    private Response.Listener<CashierBean> mSignCardCheckListener = new Response.Listener<CashierBean>() {

        // The whole response JSON is mapped onto CardBinCheck by fastjson, so only fields matching
        // that model are kept.
        @Override
        public void onResponse(CashierBean cashierBean) {
            if (signCardCheck != null) {
                JSONObject jsonObject = cashierBean.getJsonObject();
                CardBinCheck cardBinCheck = JSON.parseObject(jsonObject.toString(), CardBinCheck.class);
                cashierBean.setResponseData(cardBinCheck);
                signCardCheck.onUpdate(cashierBean);
            }
        }
    };

    // 一键支付获取短信的响应监听
    private Response.Listener<CashierBean> mQuickPayPaymentSmsListener = new Response.Listener<CashierBean>() {

        @Override
        public void onResponse(CashierBean cashierBean) {
            // The callback is optional; with none set, the parsed response is dropped.
            if (quickPayPaymentSms != null) {
                JSONObject jsonObject = cashierBean.getJsonObject();
                CashierSendSms sendSmsCode = JSON.parseObject(jsonObject.toString(), CashierSendSms.class);
                cashierBean.setResponseData(sendSmsCode);
                quickPayPaymentSms.onUpdate(cashierBean);
            }
        }
    };

    // 一键支付的响应监听
    private Response.Listener<CashierBean> mQuickPayPaymentListener = new Response.Listener<CashierBean>() {

        @Override
        public void onResponse(CashierBean cashierBean) {
            // Only the three keys below are copied, as strings. A key missing from the reply is
            // left out of the map instead of being stored as null or empty.
            if (quickPayPayment != null) {
                JSONObject jsonObject = cashierBean.getJsonObject();
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                if (jsonObject.has("payOrderId")) {
                    hashMap.put("payOrderId", JsonUtils.getString(jsonObject, "payOrderId"));
                }
                if (jsonObject.has("completeUserInfoSwitch")) {
                    hashMap.put("completeUserInfoSwitch", JsonUtils.getString(jsonObject, "completeUserInfoSwitch"));
                }
                if (jsonObject.has("salesDesc")) {
                    hashMap.put("salesDesc", JsonUtils.getString(jsonObject, "salesDesc"));
                }

                cashierBean.setResponseData(hashMap);
                quickPayPayment.onUpdate(cashierBean);
            }
        }
    };

    // 解约接口响应监听
    private Response.Listener<CashierBean> mCancelContractListener = new Response.Listener<CashierBean>() {

        // The cancellation result is ignored; errors still go to this helper's error listener.
        @Override
        public void onResponse(CashierBean cashierBean) {
            // do nothing
        }
    };

    public void setSignCardCheck(NetDataListener<CashierBean> signCardCheck) {
        this.signCardCheck = signCardCheck;
    }

    public void setQuickPayPaymentSms(NetDataListener<CashierBean> quickPayPaymentSms) {
        this.quickPayPaymentSms = quickPayPaymentSms;
    }

    public void setQuickPayPayment(NetDataListener<CashierBean> quickPayPayment) {
        this.quickPayPayment = quickPayPayment;
    }

    /**
     * 一键支付卡前六位查询接口
     *
     * @param bundle bundle
     */
    public void sendSignCardCheckRequest(Bundle bundle) {
        // Only the order id and the full card number are sent; the server's BIN result comes back
        // through mSignCardCheckListener.
        Map<String, Object> map = new HashMap<>();
        map.put("payOrderId", StringUtil.getBundleString(bundle, "payOrderId", ""));
        map.put("cardNo", StringUtil.getBundleString(bundle, "cardNo", ""));
        String jsonStr = JSON.toJSONString(map);
        LogUtils.d(jsonStr);
        Map<String, String> prMap = new HashMap<>();
        String params = SdkEncrypt.pbeLocalEncrypt(jsonStr);
        prMap.put("data", params);
        StringBuffer stringBuffer = new StringBuffer(ConfigNetwork.getInstance().sdkServiceUrl);
        stringBuffer.append("card/quickPayTransCardBin.do");
        String url = stringBuffer.toString();

        CashierBeanRequest cashierBeanRequest = new CashierBeanRequest(
                Request.Method.POST, url, prMap, mSignCardCheckListener, this);
        // Unlike the bank-list request, this uses the no-cache queue and passes this as well.
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(cashierBeanRequest, this);
    }

    /**
     * 一键支付获取短信接口
     *
     * @param bundle bundle
     */
    public void sendQuickPayPaymentSmsRequest(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        map.put("smsType", StringUtil.getBundleString(bundle, "smsType", ""));
        map.put("payOrderId", StringUtil.getBundleString(bundle, "payOrderId", ""));
        // Copied as a list of PayModeBean objects, so fastjson serializes each bean's properties
        // into the JSON array.
        ArrayList<PayModeBean> payModeList = bundle.getParcelableArrayList("payMode");
        map.put("payMode", payModeList);

        // Card details are nested as a "bankCardInfo" object inside the request JSON instead of
        // sitting at the top level.
        Map<String, Object> smsMap = new HashMap<>();
        smsMap.put("bankName", StringUtil.getBundleString(bundle, "bankName", ""));
        smsMap.put("certNo", StringUtil.getBundleString(bundle, "certNo", ""));
        smsMap.put("cardType", StringUtil.getBundleString(bundle, "cardType", ""));
        smsMap.put("cvv", StringUtil.getBundleString(bundle, "cvv", ""));
        smsMap.put("expYear", StringUtil.getBundleString(bundle, "expYear", ""));
        smsMap.put("expMonth", StringUtil.getBundleString(bundle, "expMonth", ""));
        smsMap.put("mobileNo", StringUtil.getBundleString(bundle, "mobileNo", ""));
        smsMap.put("cardHolderName", StringUtil.getBundleString(bundle, "cardHolderName", ""));
        smsMap.put("cardNo", StringUtil.getBundleString(bundle, "cardNo", ""));

        map.put("bankCardInfo", smsMap);
        String jsonStr = JSON.toJSONString(map);
        Map<String, String> prMap = new HashMap<>();
        String params = SdkEncrypt.pbeLocalEncrypt(jsonStr);
        prMap.put("data", params);
        StringBuffer stringBuffer = new StringBuffer(ConfigNetwork.getInstance().sdkServiceUrl);
        stringBuffer.append("sdkSendSms/sendTransSms.do");
        String url = stringBuffer.toString();
        CashierBeanRequest cashierBeanRequest = new CashierBeanRequest(
                Request.Method.POST, url, prMap, mQuickPayPaymentSmsListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(cashierBeanRequest, this);
    }

    /**
     * 一键支付接口
     *
     * @param bundle bundle
     */
    public void sendQuickPayPaymentRequest(Bundle bundle) {
        // The SMS fields returned by the SMS step (smsSessionId, paySerialNum) together with the
        // entered smsCode are nested under "smsInfo". The order ids and pay modes sit at the top
        // level.
        Map<String, Object> map = new HashMap<>();
        map.put("payOrderId", StringUtil.getBundleString(bundle, "payOrderId", ""));
        String[] merchantOrderIds = bundle.getStringArray("merchantOrderIds");
        map.put("merchantOrderIds", merchantOrderIds);
        map.put("orderType", StringUtil.getBundleString(bundle, "orderType", ""));
        ArrayList<PayModeBean> payMode = bundle.getParcelableArrayList("payMode");
        map.put("payMode", payMode);
        Map<String, Object> smsInfoMap = new HashMap<>();
        smsInfoMap.put("smsType", StringUtil.getBundleString(bundle, "smsType", ""));
        smsInfoMap.put("smsCode", StringUtil.getBundleString(bundle, "smsCode", ""));
        smsInfoMap.put("smsSessionId", StringUtil.getBundleString(bundle, "smsSessionId", ""));
        smsInfoMap.put("paySerialNum", StringUtil.getBundleString(bundle, "paySerialNum", ""));
        map.put("smsInfo", smsInfoMap);
        String jsonStr = JSON.toJSONString(map);
        Map<String, String> prMap = new HashMap<>();
        String params = SdkEncrypt.pbeLocalEncrypt(jsonStr);
        prMap.put("data", params);
        StringBuffer stringBuffer = new StringBuffer(ConfigNetwork.getInstance().sdkServiceUrl);
        stringBuffer.append("pays/signQuickTransPays.do");
        String url = stringBuffer.toString();

        // The error listener wraps the value of quickPayPayment at the moment of sending.
        // setQuickPayPayment must therefore be called before this method for failures to reach
        // that callback, while successes read the field later.
        CashierBeanRequest cashierBeanRequest = new CashierBeanRequest(
                Request.Method.POST, url, prMap, mQuickPayPaymentListener, handlerPayErrorListener(quickPayPayment));
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(cashierBeanRequest, this);
    }

    /**
     * 解约接口
     *
     * @param payOrderId payOrderId
     */
    public void sendCancelContractRequest(String payOrderId) {
        Map<String, Object> map = new HashMap<>();
        map.put("payOrderId", payOrderId);
        String jsonStr = JSON.toJSONString(map);
        LogUtils.d(jsonStr);
        // This request passes a NameValuePair list to the constructor that takes no HTTP method
        // argument; the body is still the single encrypted "data" value.
        List<NameValuePair> nameValuPair = new ArrayList<>();
        String params = SdkEncrypt.pbeLocalEncrypt(jsonStr);
        nameValuPair.add(new BasicNameValuePair("data", params));
        StringBuffer stringBuffer = new StringBuffer(ConfigNetwork.getInstance().sdkServiceUrl);
        stringBuffer.append("user/cancelContract.do");
        String url = stringBuffer.toString();
        CashierBeanRequest cashierBeanRequest = new CashierBeanRequest(
                url, nameValuPair, mCancelContractListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(cashierBeanRequest, this);
    }

    /**
     * Builds an error listener bound to the given callback. It always hides the shared progress
     * view. A NeedLogonError is only logged, with no toast and no callback. Any other error shows
     * its message as a toast and reaches the callback as a new CashierBean that carries the error
     * and no response data.
     */
    private Response.ErrorListener handlerPayErrorListener(final NetDataListener<CashierBean> callbackListener) {
        Response.ErrorListener mErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("mErrorListener");
                ProgressView.getInstance().dismissProgress();
                if (error instanceof NeedLogonError) {
                    // Handle needLogon Error
                    LogUtils.d(TAG, "NeedLogonError:" + error.getMessage());
                } else {
                    ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
                }
                // Skipping NeedLogonError here matches the branch above, so the caller sees no
                // result for that case.
                if (null != callbackListener && !(error instanceof NeedLogonError)) {
                    CashierBean cashierBean = new CashierBean();
                    cashierBean.setError(error);
                    callbackListener.onUpdate(cashierBean);
                }
            }
        };
        return mErrorListener;
    }
}
