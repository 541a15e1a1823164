/*
 * Sends the digital-certificate requests: an identity-number check, certificate application,
 * activation, certificate payment and an SMS code request. sendNetRequest picks one private
 * builder by module code. Each builder writes a JSON body by hand from Bundle values, encrypts it
 * with SdkEncrypt.pbeLocalEncrypt, and posts it as the single form field "data" to sdkServiceUrl
 * plus an endpoint path. All five share the same pair of Volley listeners: the success listener
 * parses the payload into clazz and attaches it to the CashierBean, and the error listener reports
 * null to the caller and may show a toast.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.net;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.transfersdk.pay.common.Strs;
import com.mivaro.mobile.transfersdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.transfersdk.pay.common.net.NeedLogonError;
import com.mivaro.mobile.transfersdk.pay.common.net.NetDataListener;
import com.mivaro.mobile.transfersdk.pay.common.net.VolleyErrorHelper;
import com.mivaro.mobile.transfersdk.pay.common.net.VolleyRequestController;
import com.mivaro.mobile.transfersdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.transfersdk.pay.common.utils.JsonUtils;
import com.mivaro.mobile.transfersdk.pay.common.utils.SdkEncrypt;
import com.mivaro.mobile.transfersdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.transfersdk.pay.config.ConfigNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 数字证书接口请求
 */
public class SdkScapNetHelper<T> extends SdkNetDataHelperBuilder<T> {

    /**
     * Used as the log tag when a NeedLogonError arrives in the error listener.
     */
    public static final String TAG = "SdkScapNetHelper";

    /**
     * Copied once when the class initializes, because it is static final, so later changes to
     * ConfigNetwork's field are not seen by requests built here.
     */
    private static final String sdkServiceUrl = ConfigNetwork.getInstance().sdkServiceUrl;

    @Override
	public void sendNetRequest(Bundle bundle, int module, final NetDataListener<CashierBean> callbackListener, Class<T> clazz) {
        // An unknown module code reaches the default branch, so no request is queued and
        // callbackListener is never called.
        switch (module) {
            case Strs.NETHELP_SCAPCHECK:
                checkScapNetRequest(bundle, callbackListener, clazz);
                break;
            case Strs.NETHELP_SCAPCREATE:
                applyScapNetRequest(bundle, callbackListener, clazz);
                break;
            case Strs.NETHELP_SCAPACTIVITE:
                activateScapNetRequest(bundle, callbackListener, clazz);
                break;
            case Strs.NETHELP_SCAPPAY:
                payScapNetRequest(bundle, callbackListener, clazz);
                break;
            case Strs.NETHELP_SCAPGETSMS:
                getSmsScapNetRequest(bundle, callbackListener, clazz);
                break;
            default:
                break;
        }
    }

    @Override
	public String sendNetRequestWithErrorListener(Bundle bundle,
                                                  NetDataListener<CashierBean> callbackListener, Response.ErrorListener errorCallListener,
                                                  Class<T> clazz) {
        // No request is built on this path; it returns null and neither listener is used.
        return null;
    }

    /**
     * 验证身份证号
     */
    private void checkScapNetRequest(Bundle bundle, final NetDataListener<CashierBean> callbackListener, Class<T> clazz) {
        StringBuilder param = new StringBuilder();
        // The body is assembled as JSON text: "{", then each pair from buildJsonParamByStrObject
        // joined by ",", then "}". Two fields give {<idNo pair>,<payOrderId pair>}. A key missing
        // from the Bundle reaches the builder as null.
        param.append("{").append(
                JsonUtils.buildJsonParamByStrObject(bundle.getString("idNo"), "idNo")).append(",").
                append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId"));

        param.append("}");
        // the body carries the identity-card number, so it is not logged
        LogUtils.i("payreq", "payment request param built");
        String params = param.toString();
        Map<String, String> paramData = new HashMap<String, String>();
        CashierBeanRequest request = null;
        try {
          // If encryption or request construction throws, the exception is only logged and request
          // stays null when it is queued below.
          String pbeParam = SdkEncrypt.pbeLocalEncrypt(params);
            paramData.put("data", pbeParam);
            // Parameters travel in the POST form map, not the URL, so the path ends in "?" with
            // nothing after it. The map's one entry is "data".
            request = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl
                    + "user/certCheck.do?", paramData, getRequestObserver(callbackListener, clazz), handlerErrorListener(callbackListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        // Queued without caching and tagged with this helper instance, the same tag every builder
        // here uses.
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, SdkScapNetHelper.this/*tag this*/);
    }
    /**
     * 申请数字证书
     */
    private void applyScapNetRequest(Bundle bundle, final NetDataListener<CashierBean> callbackListener, Class<T> clazz) {
        StringBuilder param = new StringBuilder();
        // Five fields in a fixed order: the SMS session id and code returned by the SMS step, the
        // pay order, and the app name and package.
        param.append("{").append(
                JsonUtils.buildJsonParamByStrObject(bundle.getString("certSmsSessionId"), "certSmsSessionId"))
                .append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("smsCode"), "smsCode"))
                .append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId"))
                .append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getString("appName"), "appName"))
                .append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getString("appPackage"), "appPackage"));

        param.append("}");
        // the body carries the sms code, so it is not logged
        LogUtils.i("payreq", "payment request param built");
        String params = param.toString();
        Map<String, String> paramData = new HashMap<String, String>();
        CashierBeanRequest request = null;
        try {
          String pbeParam = SdkEncrypt.pbeLocalEncrypt(params);
            paramData.put("data", pbeParam);
            request = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl
                    + "user/applyCert.do?", paramData, getRequestObserver(callbackListener, clazz), handlerErrorListener(callbackListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, SdkScapNetHelper.this/*tag this*/);

    }
    /**
     * 激活数字证书
     */
    private void activateScapNetRequest(Bundle bundle, final NetDataListener<CashierBean> callbackListener, Class<T> clazz) {
        StringBuilder param = new StringBuilder();
        // Sends the certificate request id, the serial number under the key spelled
        // cerSeirlNumber, the pay order and the pkcs10 value. The Bundle keys must use these exact
        // spellings.
        param.append("{").append(
                JsonUtils.buildJsonParamByStrObject(bundle.getString("cerReqId"), "cerReqId")).
                append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getString("cerSeirlNumber"), "cerSeirlNumber"))
                .append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId"))
                .append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getString("pkcs10"), "pkcs10"));
        param.append("}");
        // The plain body is logged before encryption.
        LogUtils.i("payreq", "payment request param:" + param.toString());
        String params = param.toString();
        Map<String, String> paramData = new HashMap<String, String>();
        CashierBeanRequest request = null;
        try {
           String pbeParam = SdkEncrypt.pbeLocalEncrypt(params);
            paramData.put("data", pbeParam);
            request = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl
                    + "user/activeCert.do?", paramData, getRequestObserver(callbackListener, clazz), handlerErrorListener(callbackListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, SdkScapNetHelper.this/*tag this*/);
    }

    /**
     * 数字证书支付
     */
    private void payScapNetRequest(Bundle bundle, final NetDataListener<CashierBean> callbackListener, Class<T> clazz) {
        StringBuilder param = new StringBuilder();
        // Eight string fields come first. payMode and certSign are appended after them, each with
        // its own leading comma, before the closing brace.
        param.append("{").append(
                JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId"))
                .append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("orderType"), "orderType"))
                .append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("rate"), "rate"))
                .append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("simplePass"), "simplePass"))
                .append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("uuidStr"), "uuidStr"))
                .append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getString("signature"), "signature"))
                .append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getString("signTime"), "signTime"))
                .append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payPwd"), "payPwd"));

        //payMode
        ArrayList<Object> payModeList = new ArrayList<>();
        // The Bundle key read here is provideCode, while the JSON key written is providerCode.
        // Callers must store the value under the shorter name.
        Map<String, Object> payModeMap = new HashMap<>();
        payModeMap.put("rcsCode", bundle.getString("rcsCode"));
        payModeMap.put("providerCode", bundle.getString("provideCode"));
        payModeMap.put("payTypeCode", bundle.getString("payTypeCode"));
        payModeMap.put("payChannelCode", bundle.getString("payChannelCode"));
        // Bundle.getLong returns 0 when the key is missing, so a missing amount is sent as 0, not
        // omitted.
        payModeMap.put("payMoney", bundle.getLong("payMoney"));
        // quickAuthId and bankName are added only when quickAuthId is neither null nor empty.
        // bankName is never sent without it.
        if (!TextUtils.isEmpty(bundle.getString("quickAuthId"))) {
            payModeMap.put("quickAuthId", bundle.getString("quickAuthId"));
            payModeMap.put("bankName", bundle.getString("bankName"));
        }
        // The list holds one element, the map already serialized to a JSON string.
        // ArrayList.toString() wraps it in brackets, so a map holding only payMoney 100 becomes
        // the text [{"payMoney":100}]. That text goes through buildJsonParamByStr, not the
        // StrObject variant used for the other fields.
        payModeList.add(JSON.toJSONString(payModeMap));
         param.append(",").append(JsonUtils.buildJsonParamByStr(payModeList.toString(),"payMode"));
        //certSign
        Map<String,Object>certSignMap=new HashMap<>();
        // The four signing values are nested as one object under certSign through
        // buildJsonParamByMapObject. cerReqId here comes from the same Bundle key the activation
        // request uses.
        certSignMap.put("sn",bundle.getString("sn"));
        certSignMap.put("signData",bundle.getString("signData"));
        certSignMap.put("signValue",bundle.getString("signValue"));
        certSignMap.put("cerReqId",bundle.getString("cerReqId"));
        param.append(",").append(JsonUtils.buildJsonParamByMapObject(certSignMap, "certSign"));

        param.append("}");

        // the body carries the payment passwords, so it is not logged
        LogUtils.i("payreq", "payment request param built");
        // The body is encrypted whole, so payMode and certSign travel inside the single "data"
        // field.
        String params = param.toString();
        Map<String, String> paramData = new HashMap<String, String>();
        CashierBeanRequest request = null;
        try {
          String pbeParam = SdkEncrypt.pbeLocalEncrypt(params);
            paramData.put("data", pbeParam);
            request = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl
                    + "pays/installCertTransPays.do?", paramData, getRequestObserver(callbackListener, clazz), handlerErrorListener(callbackListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, SdkScapNetHelper.this/*tag this*/);

    }
    /**
     * 电子证书获取验证码
     */
    private void getSmsScapNetRequest(Bundle bundle,final NetDataListener<CashierBean> callbackListener,Class<T>clazz){
        StringBuilder param = new StringBuilder();
        // The body's only field is the fixed MId value, so nothing is read from the Bundle for
        // this request.
        param.append("{").append(JsonUtils.buildJsonParamByStrObject("SDKSERVICE-M-005","MId"));
        param.append("}");
        LogUtils.i("payreq", "payment request param:" + param.toString());
        String params = param.toString();
        Map<String, String> paramData = new HashMap<String, String>();
        CashierBeanRequest request = null;
        try {
            String pbeParam = SdkEncrypt.pbeLocalEncrypt(params);
            paramData.put("data", pbeParam);
            request = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl
                    + "user/sendPhoneCode.do?", paramData, getRequestObserver(callbackListener, clazz), handlerErrorListener(callbackListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, SdkScapNetHelper.this/*tag this*/);

    }
    /**
     * 网络请求失败后调用
     */
    private Response.ErrorListener handlerErrorListener(final NetDataListener<CashierBean> callbackListener) {
        // Built fresh for each request and capturing that request's callbackListener.
        Response.ErrorListener mErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("mErrorListener");
                if (callbackListener != null) {
                    // Failure reaches the caller as onUpdate(null), the same signal the success
                    // listener sends for an empty or unparseable response. The caller cannot tell
                    // the two apart from the argument.
                    callbackListener.onUpdate(null);

                }

                // A NeedLogonError is only logged. Every other error type shows a toast with the
                // text VolleyErrorHelper derives from it. In both cases the callback has already
                // fired.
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
     * 成功返回数据
     */
    private Response.Listener<CashierBean> getRequestObserver(final NetDataListener<CashierBean> callbackListener, final Class<T> clazz) {
        // The whole listener does nothing when callbackListener is null, so the response is then
        // dropped.
        Response.Listener<CashierBean> requestObserver = new Response.Listener<CashierBean>() {
            @Override
            public void onResponse(CashierBean response) {
                if (callbackListener != null) {
                    // A null response, or one with no payload, is passed on as onUpdate(null).
                    if (response== null || response.getJsonObject() == null) {
                        callbackListener.onUpdate(null);
                    } else if (response.getJsonObject() != null) {
                        // The raw payload is logged before parsing.
                        LogUtils.i("volley", "request　observer  :" + response.getJsonObject().toString());
                        try {
                            // fastjson maps the payload's JSON text onto clazz, the type the
                            // caller passed to sendNetRequest. If parsing throws, the caller gets
                            // onUpdate(null) instead of a partial bean.
                            T javabeab = JSON.parseObject(response.getJsonObject().toString(), clazz);
                            // The same CashierBean is passed on carrying both the raw JSON object
                            // and the parsed bean, so callers can read either.
                            response.setResponseData(javabeab);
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
}
