/*
 * Sends the quick-pay calls of the recharge flow (card check, SMS sending, payment and contract
 * cancellation) and routes each reply to its own listener. Each send method copies values from a
 * Bundle, turning missing strings into empty ones, serializes them with fastjson, encrypts the
 * JSON into one data parameter and queues a POST to a path under the configured service URL. The
 * three success listeners map the reply's JSON onto a model or a small map and pass the same
 * CashierBean on to the matching NetDataListener, skipping the call when that listener is unset.
 * Only the payment request uses a custom error handler; the others pass the helper itself in the
 * error-listener position.
 */
package com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.net;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.NeedLogonError;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.NetDataHelper;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.NetDataListener;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.VolleyErrorHelper;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.VolleyRequestController;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.JsonUtils;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.SdkEncrypt;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.StringUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ToastUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.log.LogUtils;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.rechargepaysdk.pay.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.model.CashierSendSms;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.PayModeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class QPayNetHelper extends NetDataHelper {
    private static final String TAG = QPayNetHelper.class.getSimpleName();

    /**
     * Set through the setters below. Each success listener reads its field when the reply arrives,
     * so setting it any time before that is enough for the success path.
     */
    private NetDataListener<CashierBean> signCardCheck;
    private NetDataListener<CashierBean> quickPayPaymentSms;
    private NetDataListener<CashierBean> quickPayPayment;

    /**
     * Maps the whole reply JSON onto CardBinCheck by turning it back into text and reparsing it
     * with fastjson, then stores the model as the response data.
     */
    private Response.Listener<CashierBean> mSignCardCheckListener = new Response.Listener<CashierBean>() {

        @Override
        public void onResponse(CashierBean response) {
            if (signCardCheck != null) {
                JSONObject json = response.getJsonObject();
                CardBinCheck cardBinCheck = JSON.parseObject(json.toString(),
                        CardBinCheck.class);
                response.setResponseData(cardBinCheck);
                signCardCheck.onUpdate(response);
            }
        }

    };

    /**
     * Same pattern for the SMS reply, with the JSON mapped onto CashierSendSms.
     */
    private Response.Listener<CashierBean> mQuickPayPaymentSmsListener = new Response.Listener<CashierBean>() {

        @Override
        public void onResponse(CashierBean response) {
            if (quickPayPaymentSms != null) {
                JSONObject json = response.getJsonObject();
                CashierSendSms cashierSendSms = JSON.parseObject(
                        json.toString(), CashierSendSms.class);
                response.setResponseData(cashierSendSms);
                quickPayPaymentSms.onUpdate(response);
            }
        }

    };

    /**
     * Copies only payOrderId and completeUserInfoSwitch into a map, reading both as strings. A key
     * absent from the reply is also absent from the map, not stored as null.
     */
    private Response.Listener<CashierBean> mQuickPayPaymentListener = new Response.Listener<CashierBean>() {

        @Override
        public void onResponse(CashierBean response) {
            if (quickPayPayment != null) {
                JSONObject json = response.getJsonObject();
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                if (json.has("payOrderId")) {
                    hashMap.put("payOrderId", JsonUtils.getString(json, "payOrderId"));
                }
                if (json.has("completeUserInfoSwitch")) {
                    hashMap.put("completeUserInfoSwitch", JsonUtils.getString(json, "completeUserInfoSwitch"));
                }
                response.setResponseData(hashMap);
                quickPayPayment.onUpdate(response);
            }
        }

    };

    //取消免密支付
    private Response.Listener<CashierBean> mCancelContractListener = new Response.Listener<CashierBean>() {

        @Override
        public void onResponse(CashierBean response) {

        }

    };

    public void setSignCardCheck(NetDataListener<CashierBean> signCardCheck) {
        this.signCardCheck = signCardCheck;
    }

    public void setQuickPayPaymentSms(
            NetDataListener<CashierBean> quickPayPaymentSms) {
        this.quickPayPaymentSms = quickPayPaymentSms;
    }

    public void setQuickPayPayment(NetDataListener<CashierBean> quickPayPayment) {
        this.quickPayPayment = quickPayPayment;
    }

    /**
     * 检测卡是否可以进行储蓄卡签约
     */
    public void sendSignCardCheckRequest(Bundle bundle) {
        // Card check sends payOrderId, cardNo and orderType; any of them missing from the bundle
        // goes out as an empty string.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("payOrderId",
                StringUtil.getBundleString(bundle, "payOrderId", ""));
        map.put("cardNo", StringUtil.getBundleString(bundle, "cardNo", ""));
        map.put("orderType",
                StringUtil.getBundleString(bundle, "orderType", ""));
        String jsonData = JSON.toJSONString(map);
        Map<String, String> prMap = new HashMap<String, String>();
        // The JSON is encrypted and sent as the single data value, the same envelope every request
        // in this helper uses.
        String pbeParams = SdkEncrypt.pbeLocalEncrypt(jsonData);
        prMap.put("data", pbeParams);

        // The base URL is read from ConfigNetwork on each call, so a change to sdkServiceUrl
        // affects only requests sent after it.
        StringBuffer urlString = new StringBuffer(ConfigNetwork.getInstance().sdkServiceUrl);
        urlString.append("recharge/cardCheck.do");
        String url = urlString.toString();
        CashierBeanRequest request = new CashierBeanRequest(
                com.android.volley.Request.Method.POST, url, prMap,
                mSignCardCheckListener, this);
        // The helper is passed as the second argument to addToRequestQueueWithoutCache, as in the
        // other quick-pay requests.
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
                request, this);

    }

    /**
     * 发送快捷支付短信请求
     */
    public void sendQuickPayPaymentSmsRequest(Bundle bundle) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("smsType", StringUtil.getBundleString(bundle, "smsType", ""));
        map.put("payOrderId",
                StringUtil.getBundleString(bundle, "payOrderId", ""));
        map.put("orderType",
                StringUtil.getBundleString(bundle, "orderType", ""));
        // payMode is read as a parcelable list and embedded as a JSON array; if the bundle lacks
        // the key, the value is null.
        ArrayList<PayModeBean> payModeList = bundle.getParcelableArrayList("payMode");
        map.put("payMode", payModeList);

        // Card details are nested under bankCardInfo. The server therefore receives smsType,
        // payOrderId, orderType, payMode and this object at the top level.
        Map<String, Object> bankCardInfo = new HashMap<String, Object>();
        bankCardInfo.put("bankName",
                StringUtil.getBundleString(bundle, "bankName", ""));
        bankCardInfo.put("certNo",
                StringUtil.getBundleString(bundle, "certNo", ""));
        bankCardInfo.put("cardType",
                StringUtil.getBundleString(bundle, "cardType", ""));
        bankCardInfo.put("cvv", StringUtil.getBundleString(bundle, "cvv", ""));
        bankCardInfo.put("expYear",
                StringUtil.getBundleString(bundle, "expYear", ""));
        bankCardInfo.put("expMonth",
                StringUtil.getBundleString(bundle, "expMonth", ""));
        bankCardInfo.put("mobileNo",
                StringUtil.getBundleString(bundle, "mobileNo", ""));
        bankCardInfo.put("cardHolderName",
                StringUtil.getBundleString(bundle, "cardHolderName", ""));
        bankCardInfo
                .put("cardNo", StringUtil.getBundleString(bundle, "cardNo", ""));

        map.put("bankCardInfo", bankCardInfo);
        // fastjson writes the nested map as a JSON object inside the request JSON before the whole
        // document is encrypted.
        String jsonData = JSON.toJSONString(map);
        Map<String, String> prMap = new HashMap<String, String>();
        String pbeParams = SdkEncrypt.pbeLocalEncrypt(jsonData);
        prMap.put("data", pbeParams);

        StringBuffer urlString = new StringBuffer(ConfigNetwork.getInstance().sdkServiceUrl);
        urlString.append("recharge/sendSms.do");
        String url = urlString.toString();
        CashierBeanRequest request = new CashierBeanRequest(
                com.android.volley.Request.Method.POST, url, prMap,
                mQuickPayPaymentSmsListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
                request, this);
    }


    /**
     * 发起快捷支付(支持短信支付方式)
     */
    public void sendQuickPayPaymentRequest(Bundle bundle) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("payOrderId",
                StringUtil.getBundleString(bundle, "payOrderId", ""));
        // merchantOrderIds is read as a raw string array with no empty default, unlike the string
        // fields around it.
        map.put("merchantOrderIds",
                bundle.getStringArray("merchantOrderIds"));
        map.put("orderType",
                StringUtil.getBundleString(bundle, "orderType", ""));
        ArrayList<PayModeBean> payMode = bundle.getParcelableArrayList("payMode");
        map.put("payMode", payMode);

        // The SMS fields are nested under smsInfo, and each one defaults to an empty string when
        // it is missing from the bundle.
        Map<String, Object> smsInfo = new HashMap<String, Object>();
        smsInfo.put("smsType",
                StringUtil.getBundleString(bundle, "smsType", ""));
        smsInfo.put("smsCode",
                StringUtil.getBundleString(bundle, "smsCode", ""));
        smsInfo.put("smsSessionId",
                StringUtil.getBundleString(bundle, "smsSessionId", ""));
        smsInfo.put("paySerialNum",
                StringUtil.getBundleString(bundle, "paySerialNum", ""));
        map.put("smsInfo", smsInfo);
        String jsonData = JSON.toJSONString(map);
        Map<String, String> prMap = new HashMap<String, String>();

        String pbeParams = SdkEncrypt.pbeLocalEncrypt(jsonData);
        prMap.put("data", pbeParams);

        StringBuffer urlString = new StringBuffer(ConfigNetwork.getInstance().sdkServiceUrl);
        urlString.append("recharge/signPay.do");
        String url = urlString.toString();
        // Errors go to handlerPayErrorListener, which captures quickPayPayment as it is at this
        // moment. A listener set after this call receives this request's successes but not its
        // errors.
        CashierBeanRequest request = new CashierBeanRequest(
                com.android.volley.Request.Method.POST, url, prMap,
                mQuickPayPaymentListener, handlerPayErrorListener(quickPayPayment));
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
                request, this);

    }


    /**
     * 取消免密支付
     *
     * @param payOrderId 支付流水号
     */
    public void sendCancelContractRequest(String payOrderId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("payOrderId", payOrderId);
        String jsonData = JSON.toJSONString(map);
        LogUtils.d(jsonData);
        // This request uses the name-value-pair constructor without an explicit method, while the
        // others pass POST with a map; the encrypted data envelope is the same.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        String pbeParams = SdkEncrypt.pbeLocalEncrypt(jsonData);
        list.add(new BasicNameValuePair("data", pbeParams));
        StringBuffer urlString = new StringBuffer(ConfigNetwork.getInstance().sdkServiceUrl);
        urlString.append("user/cancelContract.do");
        String url = urlString.toString();
        CashierBeanRequest request = new CashierBeanRequest(url, list,
                mCancelContractListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
                request, this);
    }

    /**
     * Builds the error handler for the payment call. It always closes the progress view first,
     * then handles NeedLogonError apart from every other error.
     */
    private Response.ErrorListener handlerPayErrorListener(final NetDataListener<CashierBean> callbackListener) {
        Response.ErrorListener mErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("mErrorListener");
                ProgressView.getInstance().dismissProgress();
                // A NeedLogonError is only logged: it shows no toast and makes no callback.
                if (error instanceof NeedLogonError) {
                    LogUtils.d(TAG,
                            "NeedLogonError:" + error.getMessage());
                } else {
                    // Any other error shows VolleyErrorHelper's message as a toast.
                    ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
                }
                // For errors other than NeedLogonError, a fresh CashierBean carrying only the
                // error is passed to the captured listener, so success and failure both arrive
                // through onUpdate. If no listener was captured, the toast is the only result.
                if (callbackListener != null && !(error instanceof NeedLogonError)) {
                    CashierBean bean = new CashierBean();
                    bean.setError(error);
                    callbackListener.onUpdate(bean);
                }
            }
        };
        return mErrorListener;
    }
}
