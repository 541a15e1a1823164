/*
 * Sends the card-check, certificate and certificate-payment calls for the cashier, chosen by a
 * request code. Each private builder writes a JSON object by hand from Bundle values and encrypts
 * it with SdkEncrypt.pbeLocalEncrypt. It then POSTs the result as the single form field "data" to
 * sdkServiceUrl plus a path, and queues it without caching. Success goes through the inherited
 * getRequestObserver, failure through handlerErrorListener. For payment, makeCoupons, makeSales
 * and makeCurrentPaymode each append JSON strings to one shared list that becomes the payMode
 * field. The two error-listener send variants do nothing here.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.net;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.utils.net.NeedLogonError;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.salse.CoupondsSalse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.VirtualTicketBean;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.utils.JsonUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 数字证书网络请求
 */
public class SdkScapNetHelper<T> extends SdkNetDataHelperBuilder<T> {
    public static final String TAG = "SdkScapNetHelper";

    /**
     * Being static final, this is read once when the class is initialised, so later changes to
     * ConfigNetwork's value are not seen.
     */
    private static final String sdkServiceUrl = ConfigNetwork.getInstance().sdkServiceUrl;

    @Override
    public void sendNetRequest(Bundle bundle, int requestCode, NetDataListener<CashierBean> callbackListener, Class<T> clazz) {
        // An unknown code hits default, so no request is sent and the callback is never called.
        switch (requestCode){
            case 1011://银行卡认证
                checkScapNetRequest(bundle, callbackListener, clazz);
                break;

            case 1012://申请证书
                applyScapNetRequest(bundle,callbackListener,clazz);
                break;
            case 1013://激活证书
                activateScapNetRequest(bundle,callbackListener,clazz);
                break;
            case 1014://数字证书支付
                payScapNetRequest(bundle,callbackListener,clazz);
                break;
            case 1015://获取短信验证码
                getSmsScapNetRequest(bundle,callbackListener,clazz);
                break;
            default:
                break;
        }
    }

    /**
     * Empty body: no request is sent, and neither listener is ever called.
     */
    @Override
    public void sendNetRequestWithErrorListener(Bundle bundle, int requestCode, NetDataListener<CashierBean> callbackListener, Response.ErrorListener errorCallListener, Class<T> clazz) {

    }

    @Override
    public String sendNetRequestWithErrorListenerBySn(Bundle bundle, int requestCode, NetDataListener<CashierBean> callbackListener, Response.ErrorListener errorCallListener, Class<T> clazz) {
        // Always returns null and sends nothing.
        return null;
    }

    //绑卡认证
    private void checkScapNetRequest(Bundle bundle, NetDataListener<CashierBean> callbackListener, Class<T> clazz) {
        // The object is joined by hand, with a comma before every field after the first; a new
        // field needs its own separating comma.
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("{");
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("idNo"), "idNo"));
        paramBuilder.append(",");
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId"));
        paramBuilder.append("}");
        // 参数含证件号，不输出内容
        LogUtils.i("jone", "payment request param built");
        String params = paramBuilder.toString();
        // If encryption or request construction throws, the exception is only logged and request
        // stays null; that null is still handed to the queue below.
        CashierBeanRequest request = null;
        Map<String, String> paramData = new HashMap<>();
        try {
            String pbeParam = SdkEncrypt.pbeLocalEncrypt(params);
            paramData.put("data", pbeParam);
            // Parameters travel in the POST body under "data", not in the URL, even though the
            // path ends with "?".
            request = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl + "user/certCheck.do?", paramData, getRequestObserver(callbackListener, clazz), handlerErrorListener(callbackListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        // Sent without the cache so each call reaches the server; this helper is passed along with
        // the request.
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    //发送验证码并获得sessionId
    private void getSmsScapNetRequest(Bundle bundle, NetDataListener<CashierBean> callbackListener, Class<T> clazz) {
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("{");
        // The Bundle is not read; the body holds only a fixed MId value.
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject("SDKSERVICE-M-005", "MId"));
        paramBuilder.append("}");
        LogUtils.i("jone", "payment request param:" + paramBuilder.toString());
        String params = paramBuilder.toString();
        CashierBeanRequest request = null;
        Map<String, String> paramData = new HashMap<>();
        try {
            String pbeParam = SdkEncrypt.pbeLocalEncrypt(params);
            paramData.put("data", pbeParam);
            request = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl + "user/sendPhoneCode.do?", paramData, getRequestObserver(callbackListener, clazz), handlerErrorListener(callbackListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    //申请证书
    private void applyScapNetRequest(Bundle bundle, NetDataListener<CashierBean> callbackListener, Class<T> clazz) {
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("{");
        // All five values come from the Bundle; missing keys give null to JsonUtils.
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("certSmsSessionId"), "certSmsSessionId"));
        paramBuilder.append(",");
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("smsCode"), "smsCode"));
        paramBuilder.append(",");
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId"));
        paramBuilder.append(",");
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("appName"), "appName"));
        paramBuilder.append(",");
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("appPackage"), "appPackage"));
        paramBuilder.append("}");
        // 参数含短信验证码，不输出内容
        LogUtils.i("jone", "payment request param built");
        String params = paramBuilder.toString();
        CashierBeanRequest request = null;
        Map<String, String> paramData = new HashMap<>();
        try {
            String pbeParam = SdkEncrypt.pbeLocalEncrypt(params);
            paramData.put("data", pbeParam);
            request = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl + "user/applyCert.do?", paramData, getRequestObserver(callbackListener, clazz), handlerErrorListener(callbackListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    //激活证书
    private void activateScapNetRequest(Bundle bundle, NetDataListener<CashierBean> callbackListener, Class<T> clazz) {
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("{");
        // The key cerSeirlNumber is used exactly as the server side is sent it; renaming it
        // changes the request.
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("cerReqId"), "cerReqId"));
        paramBuilder.append(",");
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("cerSeirlNumber"), "cerSeirlNumber"));
        paramBuilder.append(",");
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId"));
        paramBuilder.append(",");
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("pkcs10"), "pkcs10"));
        paramBuilder.append("}");
        LogUtils.i("jone", "payment request param:" + paramBuilder.toString());
        String params = paramBuilder.toString();
        CashierBeanRequest request = null;
        Map<String, String> paramData = new HashMap<>();
        try {
            String pbeParam = SdkEncrypt.pbeLocalEncrypt(params);
            paramData.put("data", pbeParam);
            request = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl + "user/activeCert.do?", paramData, getRequestObserver(callbackListener, clazz), handlerErrorListener(callbackListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    //证书支付
    private void payScapNetRequest(Bundle bundle, NetDataListener<CashierBean> callbackListener, Class<T> clazz) {
        String[] merchantOrderIds ;
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("{");
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId"));
        paramBuilder.append(",");
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("orderType"), "orderType"));
        paramBuilder.append(",");
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("installment"), "installment"));
        paramBuilder.append(",");
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("simplePass"), "simplePass"));
        paramBuilder.append(",");
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payPwd"), "payPwd"));
        paramBuilder.append(",");
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("uuidStr"), "uuidStr"));
        paramBuilder.append(",");
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("signature"), "signature"));
        paramBuilder.append(",");
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("signTime"), "signTime"));
        paramBuilder.append(",");
        // rate is always sent as an empty string.
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject("", "rate"));
        // merchantOrderIds is included only when the Bundle has the array. It is copied element by
        // element into a new array before serialising, so ["A","B"] is sent as a two-element
        // value.
        if (null != bundle.getStringArray("merchantOrderIds")) {
            paramBuilder.append(",");
            String[] merchantId = bundle.getStringArray("merchantOrderIds");
            merchantOrderIds  = new String[merchantId.length];
            for(int i=0;i<merchantId.length;i++){
                merchantOrderIds[i]=merchantId[i];
            }
            paramBuilder.append(JsonUtils.buildJsonParamByStrObject(merchantOrderIds, "merchantOrderIds"));
        }
        // The order is fixed: coupons, then sales entries, then the current pay mode. The last is
        // added only when payMoney is not 0, and getLong gives 0 when the key is missing. For
        // example, two coupons, one salseMode and payMoney 500 give four entries.
        ArrayList<Object> payModeList = new ArrayList<>();
        makeCoupons(bundle, payModeList);
        makeSales(bundle, payModeList);
        if (bundle.getLong("payMoney") != 0l) {
            makeCurrentPaymode(bundle, payModeList);
        }
        paramBuilder.append(",");
        // ArrayList.toString joins the already-serialised JSON strings as "[{...}, {...}]", which
        // reads as a JSON array; an empty list gives "[]".
        paramBuilder.append(JsonUtils.buildJsonParamByStr(payModeList.toString(), "payMode"));

        // Certificate signature fields go in a nested certSign object; a missing Bundle key
        // becomes a null value.
        Map<String, Object> certSignMap = new HashMap<String, Object>();
        certSignMap.put("sn", bundle.getString("sn"));
        certSignMap.put("signData", bundle.getString("signData"));
        certSignMap.put("signValue", bundle.getString("signValue"));
        certSignMap.put("cerReqId", bundle.getString("cerReqId"));
        paramBuilder.append(",");
        paramBuilder.append(JsonUtils.buildJsonParamByMapObject(certSignMap, "certSign"));
        paramBuilder.append("}");
        // 参数含支付密码，不输出内容
        LogUtils.i("jone", "payment request param built");
        String params = paramBuilder.toString();
        CashierBeanRequest request = null;
        Map<String, String> paramData = new HashMap<>();
        try {
            String pbeParam = SdkEncrypt.pbeLocalEncrypt(params);
            paramData.put("data", pbeParam);
            request = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl + "pays/installCertPays.do?", paramData, getRequestObserver(callbackListener, clazz), handlerErrorListener(callbackListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * Adds at most two entries: one for "salseMode" and one for "channelSalesModeStamp". Each uses
     * the same seven fields, with payMoney taken from the order sale amount.
     */
    private void makeSales(Bundle bundle, ArrayList<Object> payModeList) {
        SalesModeBean salseBean = (SalesModeBean) bundle.getParcelable("salseMode");
        if(salseBean != null){
            Map<String,Object> mode = new HashMap<String,Object>();
            mode.put("payMoney", salseBean.getOrderSaleAmount());
            mode.put("payChannelCode", salseBean.getPayChannelCode());
            mode.put("payTypeCode", salseBean.getPayTypeCode());
            mode.put("providerCode", salseBean.getProviderCode());
            mode.put("rcsCode", salseBean.getRcsCode());
            mode.put("salesId", salseBean.getSalesId());
            mode.put("activityCode", salseBean.getActivityCode());
            payModeList.add(JSON.toJSONString(mode));
        }

        SalesModeBean channelSalesModeStamp = (SalesModeBean) bundle.getParcelable("channelSalesModeStamp");
        if(channelSalesModeStamp != null){
            Map<String,Object> mode = new HashMap<String,Object>();
            mode.put("payMoney", channelSalesModeStamp.getOrderSaleAmount());
            mode.put("payChannelCode", channelSalesModeStamp.getPayChannelCode());
            mode.put("payTypeCode", channelSalesModeStamp.getPayTypeCode());
            mode.put("providerCode", channelSalesModeStamp.getProviderCode());
            mode.put("rcsCode", channelSalesModeStamp.getRcsCode());
            mode.put("salesId", channelSalesModeStamp.getSalesId());
            mode.put("activityCode", channelSalesModeStamp.getActivityCode());
            payModeList.add(JSON.toJSONString(mode));
        }
    }

    /**
     * Adds one entry per selected coupon, with payMoney taken from the coupon balance plus its
     * amount and couponNumber. A missing list adds nothing.
     */
    private void makeCoupons(Bundle bundle, ArrayList<Object> payModeList) {
        if (null != (ArrayList) bundle.getParcelableArrayList("selectedCoupons")) {
            ArrayList<VirtualTicketBean> selectedTicketBeans = (ArrayList) bundle.getParcelableArrayList("selectedCoupons");
            for (VirtualTicketBean virtualTicketBean : selectedTicketBeans) {
                Map<String, Object> selectTickMap = new HashMap<>();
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
     * quickAuthId and bankName are added together, and only when quickAuthId is non-empty.
     * authCode is added only when non-empty.
     */
    private void makeCurrentPaymode(Bundle bundle, ArrayList<Object> payModeList) {
        // 本次支付的支付方式
        Map<String, Object> payModeMap = new HashMap<>();
        payModeMap.put("rcsCode", bundle.getString("rcsCode"));
        payModeMap.put("providerCode", bundle.getString("providerCode"));
        payModeMap.put("payTypeCode", bundle.getString("payTypeCode"));
        payModeMap.put("payChannelCode", bundle.getString("payChannelCode"));
        payModeMap.put("payMoney", bundle.getLong("payMoney"));
        if (!TextUtils.isEmpty(bundle.getString("quickAuthId"))) {
            payModeMap.put("quickAuthId", bundle.getString("quickAuthId"));
            payModeMap.put("bankName", bundle.getString("bankName"));
        }
        if (!TextUtils.isEmpty(bundle.getString("authCode"))) {
            payModeMap.put("authCode", bundle.getString("authCode"));
        }
        // isCouponds is called twice; both calls return the first element of the same Bundle list.
        if (null != isCouponds(bundle)) {
            payModeMap.put("couponInfos", isCouponds(bundle));
        }
        payModeList.add(JSON.toJSONString(payModeMap));

    }

    /**
     * Only the first coupondsSalses element is used; a missing or empty list returns null, so
     * couponInfos is left out.
     */
    private CoupondsSalse isCouponds(Bundle bundle) {
        ArrayList<CoupondsSalse> coupondsSalses = bundle.getParcelableArrayList("coupondsSalses");
        if (null != coupondsSalses && coupondsSalses.size() > 0) {
            return coupondsSalses.get(0);
        }
        return null;
    }

    /**
     * Dismisses the progress view first. NeedLogonError is only logged, while other errors show a
     * toast built by VolleyErrorHelper. callbackListener is never called here, so on a network
     * error the caller gets no onUpdate.
     */
    private Response.ErrorListener handlerErrorListener(final NetDataListener<CashierBean> callbackListener){
        Response.ErrorListener mErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("mErrorListener");
                ProgressView.getInstance().dismissProgress();
                if (error instanceof NeedLogonError) {
                    LogUtils.d("SdkScapNetHelper", "NeedLogonError:" + error.getMessage());
                } else {
                    ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));

                }
            }
        };
        return mErrorListener;
    }

}
