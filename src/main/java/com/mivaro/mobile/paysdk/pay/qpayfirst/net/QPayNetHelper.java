/*
 * Builds and sends the quick-pay network calls: a card-bin check, a signing SMS, the signed quick
 * payment and contract cancellation. Each send method reads its inputs from a Bundle, serializes
 * them to JSON, passes the text through SdkEncrypt.pbeLocalEncrypt and posts it as a single "data"
 * form field to a path under sdkServiceUrl through VolleyRequestController. Responses come back on
 * the private Response.Listener fields, which parse the CashierBean's JSON into a model and hand
 * it to the NetDataListener the caller registered through the matching setter. A listener must be
 * set before its response arrives, or that response is dropped.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst.net;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.utils.net.NeedLogonError;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.VirtualTicketBean;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.utils.JsonUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CashierSendSms;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.PayModeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 快捷支付网络请求处理类
 *
 */
public class QPayNetHelper extends NetDataHelper {
    private static final String TAG = QPayNetHelper.class.getSimpleName();
    /**
     * Read once when the class loads, so a later change to ConfigNetwork's sdkServiceUrl does not
     * reach requests built by this helper.
     */
    private static final String sdkServiceUrl = ConfigNetwork.getInstance().sdkServiceUrl;
    /**
     * Receives the parsed CardBinCheck after sendSignCardCheckRequest succeeds; it is read when
     * the response arrives, not when the request is sent.
     */
    private NetDataListener<CashierBean> signCardCheck;
    /**
     * Receives the parsed CashierSendSms after sendQuickPayPaymentSmsRequest succeeds.
     */
    private NetDataListener<CashierBean> quickPayPaymentSms;
    /**
     * Receives the payment result map on success, and also the error bean built by
     * handlerPayErrorListener on failure.
     */
    private NetDataListener<CashierBean> quickPayPayment;

    public void setSignCardCheck(NetDataListener<CashierBean> signCardCheck) {
        this.signCardCheck = signCardCheck;
    }

    public void setQuickPayPaymentSms(NetDataListener<CashierBean> quickPayPaymentSms) {
        this.quickPayPaymentSms = quickPayPaymentSms;
    }

    /**
     * The error path of sendQuickPayPaymentRequest keeps the value this field holds at send time,
     * while the success path reads it at response time.
     */
    public void setQuickPayPayment(NetDataListener<CashierBean> quickPayPayment) {
        this.quickPayPayment = quickPayPayment;
    }

    /**
     * 签约申请
     */
    public void sendSignCardCheckRequest(Bundle bundle) {
        // Builds the body with a fastjson map; missing string keys fall back to "" through
        // StringUtil.getBundleString, but merchantOrderIds and realPayAmount are read directly
        // from the Bundle.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("payOrderId", StringUtil.getBundleString(bundle, "payOrderId", ""));
        map.put("merchantOrderIds", bundle.getStringArray("merchantOrderIds"));
        map.put("cardNo", StringUtil.getBundleString(bundle, "cardNo", ""));
        map.put("realPayAmount", bundle.getString("realPayAmount"));
        map.put("orderType", StringUtil.getBundleString(bundle, "orderType", ""));
        String jsonData = JSON.toJSONString(map);
        Map<String, String> prMap = new HashMap<String, String>();
        String pbeParams = SdkEncrypt.pbeLocalEncrypt(jsonData);
        prMap.put("data", pbeParams);
        StringBuffer urlString = new StringBuffer(sdkServiceUrl);
        urlString.append("card/quickPayCheckNewCardBin.do");
        String url = urlString.toString();
        // Passes this helper as the error listener, so failures go through the base class handling
        // rather than a custom callback.
        CashierBeanRequest request = new CashierBeanRequest(Method.POST, url, prMap, mSignCardCheckListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * 签约验证发送短信
     */
    public void sendQuickPayPaymentSmsRequest(Bundle bundle) {
        // Assembles the JSON by hand with JsonUtils so the payMode array can be inserted from
        // prebuilt element text; each field is followed by a comma except the last, bankCardInfo.
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("{")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId")).append(",");
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("smsType"), "smsType")).append(",");
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("orderType"), "orderType")).append(",");
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle.getStringArray("merchantOrderIds"), "merchantOrderIds")).append(",");
        ArrayList<Object> payModeList = new ArrayList<Object>();
        // Order matters for the payMode array: sales entries first, then the card's own
        // PayModeBean, then the selected coupons.
        makeSales(bundle, payModeList);
        // JSON.toJSON turns the parcelable bean into a fastjson object whose toString gives JSON
        // text, matching the string entries added by makeSales and makeCoupons.
        payModeList.add(JSON.toJSON(bundle.getParcelable("payModeBean")));
        makeCoupons(bundle, payModeList);
        // ArrayList.toString wraps the elements in brackets and joins them with ", ", so two sales
        // entries and a card entry become a three-element JSON array text.
        paramBuilder.append(JsonUtils.buildJsonParamByStr(payModeList.toString(), "payMode")).append(",");
        // Card fields default to "" when absent from the Bundle, so the server always receives
        // every key of bankCardInfo.
        Map<String, Object> bankCardInfo = new HashMap<String, Object>();
        bankCardInfo.put("bankName", StringUtil.getBundleString(bundle, "bankName", ""));
        bankCardInfo.put("certNo", StringUtil.getBundleString(bundle, "certNo", ""));
        bankCardInfo.put("cardType", StringUtil.getBundleString(bundle, "cardType", ""));
        bankCardInfo.put("cvv", StringUtil.getBundleString(bundle, "cvv", ""));
        bankCardInfo.put("expYear", StringUtil.getBundleString(bundle, "expYear", ""));
        bankCardInfo.put("expMonth", StringUtil.getBundleString(bundle, "expMonth", ""));
        bankCardInfo.put("mobileNo", StringUtil.getBundleString(bundle, "mobileNo", ""));
        bankCardInfo.put("cardHolderName", StringUtil.getBundleString(bundle, "cardHolderName", ""));
        bankCardInfo.put("cardNo", StringUtil.getBundleString(bundle, "cardNo", ""));
        paramBuilder.append(JsonUtils.buildJsonParamByMapObject(bankCardInfo, "bankCardInfo"));
        paramBuilder.append("}");
        String jsonData = paramBuilder.toString();
        Map<String, String> prMap = new HashMap<String, String>();
        String pbeParams = SdkEncrypt.pbeLocalEncrypt(jsonData);
        prMap.put("data", pbeParams);
        StringBuffer urlString = new StringBuffer(sdkServiceUrl);
        urlString.append("sdkSendSms/sendSms.do?");
        String url = urlString.toString();
        // Success goes to mQuickPayPaymentSmsListener; errors go to this helper's own error
        // handling.
        CashierBeanRequest request = new CashierBeanRequest(Method.POST, url, prMap, mQuickPayPaymentSmsListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * 快捷支付下单请求
     */
    public void sendQuickPayPaymentRequest(Bundle bundle) {
        // The SMS details from the previous step (code, session id, serial number) are grouped
        // into one nested smsInfo object.
        Map<String, Object> smsInfo = new HashMap<String, Object>();
        smsInfo.put("smsType", StringUtil.getBundleString(bundle, "smsType", ""));
        smsInfo.put("smsCode", StringUtil.getBundleString(bundle, "smsCode", ""));
        smsInfo.put("smsSessionId", StringUtil.getBundleString(bundle, "smsSessionId", ""));
        smsInfo.put("paySerialNum", StringUtil.getBundleString(bundle, "paySerialNum", ""));
        //组装json不用阿里
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("{")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId")).append(",");
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("orderType"), "orderType")).append(",");
        paramBuilder.append(JsonUtils.buildJsonParamByMapObject(smsInfo, "smsInfo")).append(",");
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle.getStringArray("merchantOrderIds"), "merchantOrderIds")).append(",");
        // Unlike the SMS request, sales and coupons go first here and the card pay mode is
        // appended last.
        ArrayList<Object> payModeList = new ArrayList<Object>();
        makeSales(bundle, payModeList);
        makeCoupons(bundle, payModeList);
        PayModeBean payMode = (PayModeBean) bundle.getParcelable("payModeBean");
        // The card entry is left out when its payMoney is exactly the string "0"; for example,
        // when coupons cover the whole order, payMode holds only the sales and coupon entries. A
        // value such as "0.00" does not match and is still added.
        if (!"0".equals(payMode.getPayMoney())) {
            payModeList.add(JSON.toJSON(payMode));
        }
        paramBuilder.append(JsonUtils.buildJsonParamByStr(payModeList.toString(), "payMode"));
        paramBuilder.append("}");
        String jsonData = paramBuilder.toString();
        Map<String, String> prMap = new HashMap<String, String>();
        String pbeParams = SdkEncrypt.pbeLocalEncrypt(jsonData);
        prMap.put("data", pbeParams);
        StringBuffer urlString = new StringBuffer(sdkServiceUrl);
        urlString.append("pays/signQuickPays.do?");
        String url = urlString.toString();
        // The custom error listener lets the caller's quickPayPayment listener learn of a failure
        // through a CashierBean carrying the VolleyError.
        CashierBeanRequest request = new CashierBeanRequest(Method.POST, url, prMap, mQuickPayPaymentListener, handlerPayErrorListener(quickPayPayment));
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * 解约请求
     */
    public void sendCancelContractRequest(String payOrderId) {
        // Only the payOrderId is sent; the JSON text is logged before encryption.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("payOrderId", payOrderId);
        String jsonData = JSON.toJSONString(map);
        LogUtils.d(jsonData);
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        String pbeParams = SdkEncrypt.pbeLocalEncrypt(jsonData);
        list.add(new BasicNameValuePair("data", pbeParams));
        StringBuffer urlString = new StringBuffer(sdkServiceUrl);
        urlString.append("user/cancelContract.do");
        String url = urlString.toString();
        // Uses the constructor that takes a NameValuePair list instead of a map; the response goes
        // to mCancelContractListener, which does nothing with it.
        CashierBeanRequest request = new CashierBeanRequest(url, list, mCancelContractListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * 组装促销数据
     */
    private void makeSales(Bundle bundle, ArrayList<Object> payModeList) {
        // Does nothing when the Bundle has no "salesModeStamp" list, so payModeList keeps only
        // what other steps add.
        if (bundle.getParcelableArrayList("salesModeStamp") != null) {
            ArrayList<SalesModeBean> salesModeBeans = bundle.getParcelableArrayList("salesModeStamp");
            for (SalesModeBean salseBean : salesModeBeans) {
                Map<String, Object> mode = new HashMap<String, Object>();
                // The sale amount is sent as payMoney so each promotion appears as one payment
                // mode beside the card and coupons.
                mode.put("payMoney", salseBean.getOrderSaleAmount());
                mode.put("payChannelCode", salseBean.getPayChannelCode());
                mode.put("payTypeCode", salseBean.getPayTypeCode());
                mode.put("providerCode", salseBean.getProviderCode());
                mode.put("rcsCode", salseBean.getRcsCode());
                mode.put("salesId", salseBean.getSalesId());
                mode.put("activityCode", salseBean.getActivityCode());
                // Adds JSON text rather than a map, so payModeList.toString later yields valid
                // JSON for this element.
                payModeList.add(JSON.toJSONString(mode));
            }
        }
    }

    /**
     * 组装所选券的支付方式数据
     */
    private void makeCoupons(Bundle bundle, ArrayList<Object> payModeList) {
        // Does nothing when the Bundle has no "selectedCoupons" list.
        if (bundle.getParcelableArrayList("selectedCoupons") != null) {
            ArrayList<VirtualTicketBean> selectedTicketBeans = bundle.getParcelableArrayList("selectedCoupons");
            for (VirtualTicketBean virtualTicketBean : selectedTicketBeans) {
                Map<String, Object> selectTickMap = new HashMap<String, Object>();
                // The coupon's balance goes in as payMoney, while its amount is sent separately
                // under "amount".
                selectTickMap.put("payMoney", virtualTicketBean.getBalance());
                selectTickMap.put("payChannelCode", virtualTicketBean.getPayChannelCode());
                selectTickMap.put("payTypeCode", virtualTicketBean.getPayTypeCode());
                selectTickMap.put("providerCode", virtualTicketBean.getProviderCode());
                selectTickMap.put("rcsCode", virtualTicketBean.getRcsCode());
                selectTickMap.put("amount", virtualTicketBean.getAmount());
                selectTickMap.put("couponNumber", virtualTicketBean.getCouponNum());
                payModeList.add(JSON.toJSONString(selectTickMap));
            }
        }
    }

    /**
     * 自定义错误回调接口
     */
    private Response.ErrorListener handlerPayErrorListener(final NetDataListener<CashierBean> callbackListener) {
        // Dismisses the progress view before anything else so the UI is released on every failure.
        Response.ErrorListener mErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("mErrorListener");
                ProgressView.getInstance().dismissProgress();
                // A NeedLogonError is only logged: no toast is shown and the callback below is
                // skipped, leaving the base class to handle the login case.
                if (error instanceof NeedLogonError) {
                    LogUtils.d(TAG, "NeedLogonError:" + error.getMessage());
                } else {
                    ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
                }
                // Other errors are wrapped in a new CashierBean with only the error set, so the
                // listener must check for an error before reading response data.
                if (callbackListener != null && !(error instanceof NeedLogonError)) {
                    CashierBean bean = new CashierBean();
                    bean.setError(error);
                    callbackListener.onUpdate(bean);
                }
            }
        };
        return mErrorListener;
    }

    /**
     * 请求成功响应处理签约验证卡信息
     */
    private Response.Listener<CashierBean> mSignCardCheckListener = new Response.Listener<CashierBean>() {
        @Override
        public void onResponse(CashierBean response) {
            // Skips parsing when no listener is registered; the JSON is otherwise re-parsed with
            // fastjson into a CardBinCheck and stored as the response data.
            if (signCardCheck != null) {
                JSONObject json = response.getJsonObject();
                CardBinCheck cardBinCheck = JSON.parseObject(json.toString(), CardBinCheck.class);
                response.setResponseData(cardBinCheck);
                signCardCheck.onUpdate(response);
            }
        }
    };

    /**
     * 请求成功响应处理签约验证发送短信回调
     */
    private Response.Listener<CashierBean> mQuickPayPaymentSmsListener = new Response.Listener<CashierBean>() {
        @Override
        public void onResponse(CashierBean response) {
            if (quickPayPaymentSms != null) {
                JSONObject json = response.getJsonObject();
                // Converts the org.json object to text so fastjson can bind it to CashierSendSms.
                CashierSendSms cashierSendSms = JSON.parseObject(json.toString(), CashierSendSms.class);
                response.setResponseData(cashierSendSms);
                quickPayPaymentSms.onUpdate(response);
            }
        }
    };

    /**
     * 请求成功响应处理快捷支付请求
     */
    private Response.Listener<CashierBean> mQuickPayPaymentListener = new Response.Listener<CashierBean>() {
        @Override
        public void onResponse(CashierBean response) {
            // Copies only known keys into a map, so the listener sees exactly the fields the
            // server returned and absent keys stay absent.
            if (quickPayPayment != null) {
                JSONObject json = response.getJsonObject();
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                if (json.has("payOrderId")) {
                    // payOrderId and completeUserInfoSwitch are read through JsonUtils.getString,
                    // outside the try block.
                    hashMap.put("payOrderId", JsonUtils.getString(json, "payOrderId"));
                }
                if (json.has("completeUserInfoSwitch")) {
                    hashMap.put("completeUserInfoSwitch", JsonUtils.getString(json, "completeUserInfoSwitch"));
                }
                // If one getBoolean or getString call throws, the keys copied before it stay in
                // the map, the later ones are skipped, and the listener is still called.
                try {
                    if (json.has("canBindEppUser")) {
                        hashMap.put("canBindEppUser", json.getBoolean("canBindEppUser"));
                    }
                    if (json.has("bindSmsSwitch")) {
                        hashMap.put("bindSmsSwitch", json.getBoolean("bindSmsSwitch"));
                    }
                    if (json.has("activityIdentify")) {
                        hashMap.put("activityIdentify", json.getString("activityIdentify"));
                    }
                    if (json.has("finalPayAmount")) {
                        hashMap.put("finalPayAmount", json.getString("finalPayAmount"));
                    }
                    if (json.has("salesDesc")) {
                        hashMap.put("salesDesc", json.getString("salesDesc"));
                    }
                } catch (Exception e) {
                }
                // The map replaces the response data, so the listener reads these values from
                // getResponseData rather than from the raw JSON.
                response.setResponseData(hashMap);
                quickPayPayment.onUpdate(response);
            }
        }
    };

    /**
     * 解除绑定回调
     */
    private Response.Listener<CashierBean> mCancelContractListener = new Response.Listener<CashierBean>() {

        // The cancel result is received but not forwarded to any listener.
        @Override
        public void onResponse(CashierBean response) {

        }
    };
}
