/*
 * Builds and sends the cashier's network requests: opening the cashier, submitting a payment,
 * sending an SMS code and validating an SMS payment. Each request assembles a JSON object by
 * string concatenation from Bundle values and encrypts it, using RSA with the configured public
 * key for the cashier call and SdkEncrypt.pbeLocalEncrypt for the others. It posts the result as
 * the single form field "data" to a path under ConfigNetwork's sdkServiceUrl and queues it on
 * VolleyRequestController. Successful replies go through getRequestObserver, which parses the JSON
 * into the caller's class and hands a CashierBean to the NetDataListener. Failures go to one of
 * two error listeners or to a caller-supplied one.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.location.model.KernelSdkLocation;
import com.mivaro.mobile.rechargepaysdk.pay.CashierApplication;
import com.mivaro.mobile.rechargepaysdk.pay.common.Strs;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.NeedLogonError;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.NetDataHelper;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.NetDataListener;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.VolleyErrorHelper;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.VolleyRequestController;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.SalesModeBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.DeviceInfoUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.JsonUtils;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.RSACoder;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.SdkEncrypt;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ToastUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.log.LogUtils;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.rechargepaysdk.pay.config.ConfigNetwork;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * NetHelper 缴费 收银台icc 数据请求
 */
public class SdkChannelNetHelper<T> extends SdkNetDataHelperBuilder<T> {

    /**
     * Tag for the error listeners' debug log lines.
     */
    public static final String TAG = SdkChannelNetHelper.class.getSimpleName();

    /**
     * Dispatches on mode to one of the three request builders. A mode matching none of the three
     * cases sends nothing and never calls the listener.
     */
    @Override
    public void sendNetRequest(Bundle bundle, int mode, NetDataListener<CashierBean> callbackListener, Class<T> clazz) {
        switch (mode) {
            case Strs.NETHELP_PAYMENT_CODE:
                paymentNetRequest(bundle, callbackListener, clazz);
                break;
            case Strs.NETHELP_SENDSMS_CODE:
                smsSendNetRequest(bundle, callbackListener, clazz);
                break;
            case Strs.NETHELP_VALIDASMSPAY_CODE:
                smsPaymentNetRequest(bundle, callbackListener, clazz);
                break;
        }
    }

    /**
     * Opens the cashier by building the showCashier.do request from the bundle's "orderInfo" plus
     * device, risk and platform data, and returns the full URL it posted to. Unlike the other
     * requests, errors go to the caller's errorCallListener. The body is also RSA-encrypted and
     * then URL-encoded as UTF-8.
     */
    public String sendNetRequestWithErrorListener(Bundle bundle, NetDataListener<CashierBean> callbackListener,
                                                  Response.ErrorListener errorCallListener, Class<T> clazz) {
        String url = ConfigNetwork.getInstance().sdkServiceUrl;
        StringBuilder paramBuilder = new StringBuilder();
        Map<String, Object> authMap = new HashMap<>();
        paramBuilder.append("{");
        // The endpoint path is concatenated straight onto sdkServiceUrl. For example, a base of
        // ".../sdk/" yields ".../sdk/recharge/showCashier.do?".
        url = url + "recharge/showCashier.do?";
        authMap.put("orderInfo", bundle.getString("orderInfo"));
        paramBuilder.append(JsonUtils.buildJsonParamByMapObject(authMap, "authInfo")).append(",");
        paramBuilder.append(JsonUtils.buildJsonParamByMapObject(deviceInfoMap(), "deviceInfo")).append(",");
        paramBuilder.append(JsonUtils.buildJsonParamByMapObject(riskCtlInfoMap(), "riskCtlInfo")).append(",");
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject("02", "platformType")).append(",");
        // platFormInfoMap may write a default "appId" into this same bundle, so the caller's
        // bundle can change here.
        paramBuilder.append(JsonUtils.buildJsonParamByMapObject(platFormInfoMap(bundle), "platformInfo")).append(",");
        // A new random client key is generated on every call and sent inside the encrypted body.
        // As the last member it is followed by the closing "}".
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject(SdkEncrypt.createRandomPass(), "clientKey")).append("}");
        // the request body carries the client key, so only its size is logged
        LogUtils.i("sdkpay1", "channel request param length:" + paramBuilder.length());
        String params = paramBuilder.toString();
        Map<String, String> paramData = new HashMap<>();
        CashierBeanRequest request = null;
        try {
            // The RSA output is URL-encoded before going into the form map. The three PBE-based
            // requests below put their encrypted text in unchanged.
            paramData.put("data", URLEncoder.encode(RSACoder.encryptByPublicKey(params, ConfigNetwork.getInstance().publicKey), "UTF-8"));
            request = new CashierBeanRequest(Request.Method.POST, url, paramData, getRequestObserver(callbackListener, clazz), errorCallListener);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        LogUtils.i("sdkpay1", "channel request param url: " + url);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
        return url;
    }

    /**
     * Submits a payment to recharge/submit.do. The top-level members are payOrderId, orderType,
     * rate, installment, simplePass and payPwd, followed by a one-element payMode array. Failures
     * go through handlerPayErrorListener, so the caller receives a CashierBean carrying the error.
     */
    private void paymentNetRequest(Bundle bundle, NetDataListener<CashierBean> callbackListener, Class<T> clazz) {
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("{")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("orderType"), "orderType")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("rate"), "rate")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("installment"), "installment")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("simplePass"), "simplePass")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payPwd"), "payPwd"));
        ArrayList<Object> payModeList = new ArrayList<>();
        Map<String, Object> payModeMap = new HashMap<>();
        payModeMap.put("rcsCode", bundle.getString("rcsCode"));
        // The provider code is read from the bundle key "provideCode" here, while the two SMS
        // requests read "providerCode".
        payModeMap.put("providerCode", bundle.getString("provideCode"));
        payModeMap.put("payTypeCode", bundle.getString("payTypeCode"));
        payModeMap.put("payChannelCode", bundle.getString("payChannelCode"));
        // Bundle.getLong returns 0 when "payMoney" is absent, so a missing amount is sent as 0
        // rather than omitted.
        payModeMap.put("payMoney", bundle.getLong("payMoney"));
        // Card fields are added only for a non-empty quickAuthId. bankName is sent together with
        // it and is otherwise left out entirely.
        if (!TextUtils.isEmpty(bundle.getString("quickAuthId"))) {
            payModeMap.put("quickAuthId", bundle.getString("quickAuthId"));
            payModeMap.put("bankName", bundle.getString("bankName"));
        }
        // Each payMode entry is stored already serialized by fastjson as a JSON string.
        payModeList.add(JSON.toJSONString(payModeMap));
        // ArrayList.toString wraps the entries in brackets and joins them with ", ". One entry
        // {"a":1} therefore becomes [{"a":1}], which is passed as the raw payMode value.
        paramBuilder.append(",").append(JsonUtils.buildJsonParamByStr(payModeList.toString(), "payMode"));
        paramBuilder.append("}");
        // the request body carries the payment password, so only its size is logged
        LogUtils.i("sdkpay", "payment request param length:" + paramBuilder.length());
        String params = paramBuilder.toString();
        Map<String, String> paramData = new HashMap<>();
        CashierBeanRequest request = null;
        try {
            String pbeParam = SdkEncrypt.pbeLocalEncrypt(params);
            paramData.put("data", pbeParam);
            request = new CashierBeanRequest(Request.Method.POST, ConfigNetwork.getInstance().sdkServiceUrl + "recharge/submit.do?",
                    paramData, getRequestObserver(callbackListener, clazz), handlerPayErrorListener(callbackListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * Asks recharge/sendSms.do to send an SMS code for payOrderId with the given smsType and
     * orderType. Its payMode entry also carries quickPayScene, which the other two payMode
     * builders do not send. Errors go to handlerErrorListener, which dismisses the progress view
     * and toasts but does not call back.
     */
    private void smsSendNetRequest(Bundle bundle, NetDataListener<CashierBean> callbackListener, Class<T> clazz) {
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("{")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("smsType"), "smsType")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("orderType"), "orderType"));
        ArrayList<Object> payModeList = new ArrayList<>();
        Map<String, Object> payModeMap = new HashMap<>();
        payModeMap.put("rcsCode", bundle.getString("rcsCode"));
        if (!TextUtils.isEmpty(bundle.getString("quickAuthId"))) {
            payModeMap.put("quickAuthId", bundle.getString("quickAuthId"));
            payModeMap.put("bankName", bundle.getString("bankName"));
        }
        payModeMap.put("providerCode", bundle.getString("providerCode"));
        payModeMap.put("payTypeCode", bundle.getString("payTypeCode"));
        payModeMap.put("payChannelCode", bundle.getString("payChannelCode"));
        payModeMap.put("quickPayScene", bundle.getString("quickPayScene"));
        payModeMap.put("payMoney", bundle.getLong("payMoney"));
        payModeList.add(JSON.toJSONString(payModeMap));
        paramBuilder.append(",").append(JsonUtils.buildJsonParamByStr(payModeList.toString(), "payMode"));
        paramBuilder.append("}");
        LogUtils.i("sdkpay", "sms send request param:" + paramBuilder.toString());
        String params = paramBuilder.toString();
        Map<String, String> paramData = new HashMap<>();
        CashierBeanRequest request = null;
        try {
            String pbeParam = SdkEncrypt.pbeLocalEncrypt(params);
            paramData.put("data", pbeParam);
            request = new CashierBeanRequest(Request.Method.POST, ConfigNetwork.getInstance().sdkServiceUrl + "recharge/sendSms.do?", paramData, getRequestObserver(callbackListener, clazz), handlerErrorListener(callbackListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * Confirms an SMS-verified payment at recharge/validateSms.do. It sends the uuidStr, signature
     * and signTime values and an smsInfo object with the code, session id and serial number. It
     * also sends a payMode array with one or two entries.
     */
    private void smsPaymentNetRequest(Bundle bundle, NetDataListener<CashierBean> callbackListener, Class<T> clazz) {

        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("{")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("orderType"), "orderType")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("rate"), "rate")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("uuidStr"), "uuidStr")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("signature"), "signature")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("signTime"), "signTime"));
        ArrayList<Object> payModeList = new ArrayList<>();
        Map<String, Object> payModeMap = new HashMap<>();
        payModeMap.put("rcsCode", bundle.getString("rcsCode"));
        if (!TextUtils.isEmpty(bundle.getString("quickAuthId"))) {
            payModeMap.put("quickAuthId", bundle.getString("quickAuthId"));
            payModeMap.put("bankName", bundle.getString("bankName"));
        }
        payModeMap.put("providerCode", bundle.getString("providerCode"));
        payModeMap.put("payTypeCode", bundle.getString("payTypeCode"));
        payModeMap.put("payChannelCode", bundle.getString("payChannelCode"));
        payModeMap.put("payMoney", bundle.getLong("payMoney"));
        payModeList.add(JSON.toJSONString(payModeMap));

        // 如果是营销模式需要加营销信息
        SalesModeBean salseBean = bundle.getParcelable("salseMode");
        Map<String, Object> salseModeMap = new HashMap<>();
        if (salseBean != null) {
            // salesAmount must be a decimal integer string, so "500" becomes 500L. A null or
            // non-numeric value throws NumberFormatException before the request is built.
            salseModeMap.put("payMoney", Long.parseLong(salseBean.getSalesAmount()));
            salseModeMap.put("payChannelCode", salseBean.getPayChannelCode());
            salseModeMap.put("payTypeCode", salseBean.getPayTypeCode());
            salseModeMap.put("providerCode", salseBean.getProviderCode());
            salseModeMap.put("rcsCode", salseBean.getRcsCode());
            salseModeMap.put("activityCode", salseBean.getActivityCode());
            // With a sales bean the array holds two entries, the normal pay mode first and the
            // sales mode second, e.g. [{...}, {...}].
            payModeList.add(JSON.toJSONString(salseModeMap));
        }

        Map<String, Object> smsInfoMap = new HashMap<>();
        smsInfoMap.put("smsType", bundle.getString("smsType"));
        smsInfoMap.put("smsCode", bundle.getString("smsCode"));
        smsInfoMap.put("smsSessionId", bundle.getString("smsSessionId"));
        smsInfoMap.put("paySerialNum", bundle.getString("paySerialNum"));
        paramBuilder.append(",").append(JsonUtils.buildJsonParamByMapObject(smsInfoMap, "smsInfo"));
        paramBuilder.append(",").append(JsonUtils.buildJsonParamByStr(payModeList.toString(), "payMode"));
        paramBuilder.append("}");
        // the request body carries the sms code, so only its size is logged
        LogUtils.i("sdkpay", "sms payment request param length:" + paramBuilder.length());
        String params = paramBuilder.toString();
        Map<String, String> paramData = new HashMap<>();
        CashierBeanRequest request = null;
        try {
            String pbeParam = SdkEncrypt.pbeLocalEncrypt(params);
            paramData.put("data", pbeParam);
            request = new CashierBeanRequest(Request.Method.POST, ConfigNetwork.getInstance().sdkServiceUrl + "recharge/validateSms.do?",
                    paramData, getRequestObserver(callbackListener, clazz), handlerPayErrorListener(callbackListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * Error handling for the SMS send request. It hides the shared progress view, then shows the
     * Volley error text as a toast, except for NeedLogonError, which is only logged.
     * callbackListener is not notified in either case.
     */
    private Response.ErrorListener handlerErrorListener(final NetDataListener<CashierBean> callbackListener) {
        Response.ErrorListener mErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
     * Error handling for payment submission and SMS validation. It leaves the progress view alone
     * and toasts non-logon errors. For those same errors it hands the caller a new CashierBean
     * whose only content is the error. A NeedLogonError is only logged, and the callback is
     * skipped.
     */
    private Response.ErrorListener handlerPayErrorListener(final NetDataListener<CashierBean> callbackListener) {
        Response.ErrorListener mErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NeedLogonError) {
                    LogUtils.d(TAG, "NeedLogonError:" + error.getMessage());
                } else {
                    ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
                }
                if (null != callbackListener && !(error instanceof NeedLogonError)) {
                    CashierBean bean = new CashierBean();
                    bean.setError(error);
                    callbackListener.onUpdate(bean);
                }
            }
        };
        return mErrorListener;
    }

    /**
     * Success handler shared by all four requests. It parses the response's JSON object into clazz
     * with fastjson, stores the result as the bean's response data and passes the bean on. A null
     * response or a parse failure yields onUpdate(null), and nothing is called when
     * callbackListener is null.
     */
    private Response.Listener<CashierBean> getRequestObserver(final NetDataListener<CashierBean> callbackListener, final Class<T> clazz) {
        Response.Listener<CashierBean> requestObserver = new Response.Listener<CashierBean>() {
            @Override
            public void onResponse(CashierBean response) {
                if (null != callbackListener) {
                    if (null == response) {
                        callbackListener.onUpdate(null);
                    } else if (null != response.getJsonObject()) {
                        LogUtils.i("volley", "request\u3000observer  :" + response.getJsonObject().toString());
                        try {
                            T javaBean = JSON.parseObject(response.getJsonObject().toString(), clazz);
                            response.setResponseData(javaBean);
                            callbackListener.onUpdate(response);
                        } catch (Exception e) {
                            callbackListener.onUpdate(null);
                        }
                    }
                }
            }
        };
        return requestObserver;
    }

    /**
     * Device fields for the cashier request. The SDK level is turned into a string, e.g. 28
     * becomes "28".
     */
    private Map<String, Object> deviceInfoMap() {
        Map<String, Object> deviceInfo = new HashMap<String, Object>();
        deviceInfo.put("deviceId", DeviceInfoUtil.getDeviceId());
        deviceInfo.put("deviceName", DeviceInfoUtil.getModel());
        deviceInfo.put("deviceSysVersion", "" + DeviceInfoUtil.getVersionSDKINT());
        deviceInfo.put("serialNumber", DeviceInfoUtil.getSerialNum());
        deviceInfo.put("wlanMacAddress", DeviceInfoUtil.getMacAddress());
        return deviceInfo;
    }

    /**
     * Risk-control fields for the cashier request. Location and Wi-Fi values fall back to empty
     * strings when unavailable, so every key is present in the map.
     */
    protected Map<String, Object> riskCtlInfoMap() {
        Map<String, Object> riskInfo = new HashMap<String, Object>();
        KernelSdkLocation location = PayKernelApplication.getLocation();
        if (null != location) {
            riskInfo.put("lng", "" + location.getLongitude());
            riskInfo.put("lat", "" + location.getLatitude());
            riskInfo.put("province", location.getProvince());
            riskInfo.put("city", location.getCity());
        } else {
            riskInfo.put("lng", "");
            riskInfo.put("lat", "");
            riskInfo.put("province", "");
            riskInfo.put("city", "");
        }

        String netType = DeviceInfoUtil.getNetworkType(CashierApplication.getInstance());
        // SSID and MAC are collected only when the connection type equals "WIFI" exactly. A null
        // or any other type sends both as empty strings.
        if (netType != null && netType.equals("WIFI")) {
            riskInfo.put("ssid", DeviceInfoUtil.getConnectWifiSsid(CashierApplication.getInstance()));
            riskInfo.put("wmac", DeviceInfoUtil.getMacAddress());
        } else {
            riskInfo.put("ssid", "");
            riskInfo.put("wmac", "");
        }
        riskInfo.put("conType", netType);
        riskInfo.put("devAlias", DeviceInfoUtil.getPhoneInfo());
        riskInfo.put("sysVer", DeviceInfoUtil.getOsInfo());
        riskInfo.put("devId", DeviceInfoUtil.getDeviceId());
        // getResolution's result is split on "/" into width and height, so "1080/1920" gives
        // srWidth "1080" and srHeight "1920".
        String resolution = DeviceInfoUtil.getResolution(CashierApplication.getInstance());
        String width = resolution.split("/")[0];
        String height = resolution.split("/")[1];
        riskInfo.put("srWidth", width);
        riskInfo.put("srHeight", height);
        riskInfo.put("isRoot", DeviceInfoUtil.isSystemRoot() ? "1" : "0");
        // A null IMSI or phone number is sent as an empty string.
        riskInfo.put("imsi", DeviceInfoUtil.getIMSI() == null ? "" : DeviceInfoUtil.getIMSI());
        riskInfo.put("mobNum", DeviceInfoUtil.getTelNum() == null ? "" : DeviceInfoUtil.getTelNum());
        riskInfo.put("packageName", CashierApplication.getInstance().getPackageName());
        return riskInfo;
    }

    /**
     * Platform fields are the bundle's appId, a fixed sdkVersion and the kernel's builder version.
     */
    private Map<String, Object> platFormInfoMap(Bundle bundle) {
        Map<String, Object> platFormInfo = new HashMap<String, Object>();
        // When the bundle has no appId key, a fixed default is written into the caller's bundle
        // and stays there for later use of that bundle. A key that is present, even if mapped to
        // null, is kept as is.
        if (!bundle.containsKey("appId")) {
            bundle.putString("appId", "120001");
        }
        platFormInfo.put("appId", bundle.getString("appId"));
        platFormInfo.put("sdkVersion", "2");
        platFormInfo.put("builderVersion", KernelConfig.BUILDER_VERSION);
        return platFormInfo;
    }
}
