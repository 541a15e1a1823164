/*
 * Builds and sends the cashier's payment-related HTTP requests, turning values stored in an
 * Android Bundle into a hand-assembled JSON body. The body is encrypted into a single "data" form
 * field and sent as a Volley POST through VolleyRequestController. sendNetRequest picks one of
 * five private builders from a numeric module code: payment, SMS send, SMS-verified payment,
 * installment detail, or installment selection. The three payment-type builders share makeCoupons,
 * makeSales and makeCurrentPaymode, which append JSON strings to one payMode list in that order.
 * sendNetRequestWithErrorListenerBySn takes a separate path that chooses a cashier-display
 * endpoint from the Bundle's keys and RSA-encrypts its body.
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
import com.mivaro.mobile.paysdk.pay.common.utils.RSACoder;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * T is the response class handed to getRequestObserver for parsing. This class declares no
 * instance fields, so each call builds its own request from the Bundle and listeners it is given.
 */
public class SdkChannelNetHelper<T> extends SdkNetDataHelperBuilder<T> {

    public static final String TAG = SdkChannelNetHelper.class.getSimpleName();
    /**
     * Read once when the class is initialised, so the payment, SMS and cashier methods all use
     * that captured base URL. The two installment methods instead read ConfigNetwork each time
     * they run.
     */
    private static final String sdkServiceUrl = ConfigNetwork.getInstance().sdkServiceUrl;

    /**
     * 组装支付请求
     *
     * @param bundle
     */
    private void paymentNetRequest(final Bundle bundle, final NetDataListener<CashierBean> callbackListener, final Class<T> clazz) {
        // The JSON text is built by hand. Each buildJsonParam helper emits one key/value fragment,
        // and the separating commas are appended here, so every added field needs its own comma.
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("{").append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("orderType"), "orderType")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject("", "rate")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("installment"), "installment")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("simplePass"), "simplePass")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payPwd"), "payPwd"));
        // Each element is already a serialized JSON object string. Entries are added in a fixed
        // order: selected coupons, then sales activities, then the bank-card entry.
        ArrayList<Object> payModeList = new ArrayList<>();

        makeCoupons(bundle, payModeList);
        makeSales(bundle, payModeList);

        //如果原金额为0，则不提交paymode,否则至少有一种支付方式
        if (bundle.getLong("payMoney") != 0) {
            makeCurrentPaymode(bundle, payModeList);
        }
        // merchantOrderIds is optional here and appended only when the array is present in the
        // bundle.
        if (bundle.getStringArray("merchantOrderIds") != null) {
            paramBuilder.append(",")
                    .append(JsonUtils.buildJsonParamByStrObject(bundle.getStringArray("merchantOrderIds"), "merchantOrderIds"));
        }
        // ArrayList.toString joins its elements as "[e1, e2]". Two JSON object strings therefore
        // become array text such as [{...}, {...}].
        paramBuilder.append(",")
                .append(JsonUtils.buildJsonParamByStr(payModeList.toString(), "payMode"));
        //防欺诈参数
        paramBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getBoolean("needCert", false), "needCert"));

        //防欺诈参数不为空
        if (bundle.getBoolean("isNeedCert", false)) {
            Map<String, Object> certSignMap = new HashMap<>();
            certSignMap.put("sn", bundle.getString("sn"));
            certSignMap.put("signData", bundle.getString("signData"));
            certSignMap.put("signValue", bundle.getString("signValue"));
            paramBuilder.append(",").append(JsonUtils.buildJsonParamByMapObject(certSignMap, "certSign"));
        }
        paramBuilder.append("}");
        LogUtils.i("devlog", "payment request param built");
        String params = paramBuilder.toString();
        Map<String, String> paramData = new HashMap<>();
        CashierBeanRequest request = null;
        try {
            // The complete JSON is encrypted locally and becomes the only form field. The response
            // is parsed into clazz by getRequestObserver. Failures go to handlerPayErrorListener,
            // so the caller is also told about errors.
            String pbeParam = SdkEncrypt.pbeLocalEncrypt(params);
            paramData.put("data", pbeParam);
            request = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl + "pays/submitPays.do?", paramData,
                    getRequestObserver(callbackListener, clazz), handlerPayErrorListener(callbackListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);

    }


    /**
     * 短信发送请求
     *
     * @param bundle
     * @param callbackListener
     * @param clazz
     */
    private void smsSendNetRequest(Bundle bundle, final NetDataListener<CashierBean> callbackListener, final Class<T> clazz) {
        // The SMS-send body carries only payOrderId, smsType and orderType plus payMode, with no
        // installment or password fields.
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("{")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("smsType"), "smsType")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("orderType"), "orderType"));
        ArrayList<Object> payModeList = new ArrayList<>();
        //检测券
        makeCoupons(bundle, payModeList);
        //检测第三方支付
        makeSales(bundle, payModeList);
        //传网银信息
        if (bundle.getLong("payMoney") != 0) {
            // Passing true adds quickPayScene to the bank-card entry; only this SMS-send path does
            // so.
            makeCurrentPaymode(bundle, payModeList, true);
        }
        paramBuilder.append(",").append(JsonUtils.buildJsonParamByStr(payModeList.toString(), "payMode"));
        paramBuilder.append("}");
        LogUtils.i("devlog", "sms send request param built");
        String params = paramBuilder.toString();
        Map<String, String> paramData = new HashMap<String, String>();
        CashierBeanRequest request = null;
        try {
            String pbeParam = SdkEncrypt.pbeLocalEncrypt(params);
            paramData.put("data", pbeParam);
            // This request uses handlerErrorListener: on failure the user sees a toast, but
            // callbackListener receives nothing.
            request = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl + "sdkSendSms/sendSms.do?", paramData,
                    getRequestObserver(callbackListener, clazz), handlerErrorListener(callbackListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);

    }


    /**
     * 短信验证并支付请求
     *
     * @param bundle
     * @param callbackListener
     */
    private void smsPaymentNetRequest(Bundle bundle, final NetDataListener<CashierBean> callbackListener, final Class<T> clazz) {
        // This body combines the payment fields with the uuidStr, signature and signTime fields
        // used by the forgot-password and simple-password flows. The SMS code itself travels
        // separately in smsInfo.
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("{")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("orderType"), "orderType")).append(",")
                //分期信息
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("installment"), "installment")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject("", "rate")).append(",")
                //忘记密码流程与设置简版支付密码流程字段
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("uuidStr"), "uuidStr")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("signature"), "signature")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("simplePass"), "simplePass")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("signTime"), "signTime"));
        ArrayList<Object> payModeList = new ArrayList<>();
        //检测券
        makeCoupons(bundle, payModeList);
        //检测第三方支付
        makeSales(bundle, payModeList);
        //传网银信息
        if (bundle.getLong("payMoney") != 0) {
            makeCurrentPaymode(bundle, payModeList);
        }
        // The SMS verification values are grouped into a nested smsInfo object. Keys missing from
        // the bundle go in with null values, which HashMap accepts.
        Map<String, Object> smsInfoMap = new HashMap<>();
        smsInfoMap.put("smsType", bundle.getString("smsType"));
        smsInfoMap.put("smsCode", bundle.getString("smsCode"));
        smsInfoMap.put("smsSessionId", bundle.getString("smsSessionId"));
        smsInfoMap.put("paySerialNum", bundle.getString("paySerialNum"));
        paramBuilder.append(",").append(JsonUtils.buildJsonParamByMapObject(smsInfoMap, "smsInfo"));
        paramBuilder.append(",").append(JsonUtils.buildJsonParamByStr(payModeList.toString(), "payMode"));
        //防欺诈参数
        paramBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getBoolean("needCert", false), "needCert"));

        //防欺诈参数不为空
        if (bundle.getBoolean("isNeedCert", false)) {
            Map<String, Object> certSignMap = new HashMap<>();
            certSignMap.put("sn", bundle.getString("sn"));
            certSignMap.put("signData", bundle.getString("signData"));
            certSignMap.put("signValue", bundle.getString("signValue"));
            paramBuilder.append(",").append(JsonUtils.buildJsonParamByMapObject(certSignMap, "certSign"));
        }
        paramBuilder.append("}");
        LogUtils.i("devlog", "sms payment request param built");
        String params = paramBuilder.toString();
        Map<String, String> paramData = new HashMap<>();
        CashierBeanRequest request = null;
        try {
            String pbeParam = SdkEncrypt.pbeLocalEncrypt(params);
            paramData.put("data", pbeParam);
            // Errors go through handlerPayErrorListener, so, as with the plain payment request,
            // the caller gets a CashierBean carrying the error.
            request = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl + "pays/validateSmsAndPays.do?", paramData,
                    getRequestObserver(callbackListener, clazz), handlerPayErrorListener(callbackListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }


    /**
     * 网络请求错误监听
     *
     * @param callbackListener
     * @return
     */
    private Response.ErrorListener handlerErrorListener(final NetDataListener<CashierBean> callbackListener) {
        // Dismisses the shared progress view and shows a toast unless the error is a
        // NeedLogonError, which is only logged. The supplied callbackListener is not invoked from
        // this listener.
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
     * 网络请求错误监听
     *
     * @param callbackListener
     * @return
     */
    private Response.ErrorListener handlerPayErrorListener(final NetDataListener<CashierBean> callbackListener) {
        Response.ErrorListener mErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("mErrorListener");
                // The progress view is dismissed before anything else, so it closes on every
                // failure, including login errors.
                ProgressView.getInstance().dismissProgress();
                if (error instanceof NeedLogonError) {
                    LogUtils.d(TAG, "NeedLogonError:" + error.getMessage());
                } else {
                    ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
                }

                // A NeedLogonError is kept from the caller. Any other failure is wrapped in a
                // fresh CashierBean through setError and delivered through onUpdate, so the caller
                // can tell it apart by the bean's error.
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
     * 网络请求入口
     *
     * @param bundle
     * @param module
     * @param callbackListener
     * @param clazz
     */
    @Override
    public void sendNetRequest(Bundle bundle, int module, final NetDataListener<CashierBean> callbackListener, final Class<T> clazz) {
        // The module codes map as follows: 1001 is payment, 1002 is SMS send, 1003 is SMS
        // verify-and-pay, 1004 is installment detail, and 1005 is installment selection. Any other
        // code falls through the switch and sends nothing.
        switch (module) {
            case 1001:
                paymentNetRequest(bundle, callbackListener, clazz);
                break;
            case 1002:
                smsSendNetRequest(bundle, callbackListener, clazz);
                break;
            case 1003:
                smsPaymentNetRequest(bundle, callbackListener, clazz);
                break;
            case 1004:
                installmentsDetialRequest(bundle, callbackListener, clazz);
                break;
            case 1005:
                installmentsPaylRequest(bundle, callbackListener, clazz);
                break;
        }
    }

    /**
     * 请求分期信息后台处理（聚石塔）接口
     *
     * @param bundle
     * @param callbackListener
     * @param clazz
     */
    private void installmentsDetialRequest(Bundle bundle, final NetDataListener<CashierBean> callbackListener, final Class<T> clazz) {
        StringBuilder paramBuilder = new StringBuilder();
        // amount is written first with no leading comma, so every later optional field starts with
        // its own comma. This keeps the JSON valid whichever optional fields are skipped.
        paramBuilder.append("{").append(JsonUtils.buildJsonParamByStrObject(bundle.getString("amount"), "amount"));
        if (bundle.getStringArray("merchantOrderIds") != null) {
            paramBuilder.append(",")
                    .append(JsonUtils.buildJsonParamByStrObject(bundle.getStringArray("merchantOrderIds"), "merchantOrderIds"));
        }
        // TextUtils.isEmpty is true for both null and "", so payOrderId is omitted in either case.
        if (!TextUtils.isEmpty(bundle.getString("payOrderId"))) {
            paramBuilder.append(",")
                    .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId"));
        }
        // noSaleAmount is always sent, even when the bundle has no such key.
        paramBuilder.append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("noSaleAmount"), "noSaleAmount"));
        // The ArrayList form of instalmentPeriods is read, so an array stored under that key would
        // not be found by this getter.
        if (bundle.getStringArrayList("instalmentPeriods") != null) {
            paramBuilder.append(",")
                    .append(JsonUtils.buildJsonParamByStrObject(bundle.getStringArrayList("instalmentPeriods"), "instalmentPeriods"));
        }
        paramBuilder.append("}");
        LogUtils.i(TAG, "Installment send request param:" + paramBuilder.toString());
        String params = paramBuilder.toString();
        Map<String, String> paramData = new HashMap<>();
        CashierBeanRequest request = null;
        try {
            String pbeParam = SdkEncrypt.pbeLocalEncrypt(params);
            paramData.put("data", pbeParam);
            // The base URL is read from ConfigNetwork at call time rather than from the static
            // field.
            request = new CashierBeanRequest(Request.Method.POST, ConfigNetwork.getInstance().sdkServiceUrl + "creditPay/queryCreditInfo.do?", paramData,
                    getRequestObserver(callbackListener, clazz), handlerErrorListener(callbackListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }


    /**
     * 分期选定后下一步
     *
     * @param bundle
     * @param callbackListener
     * @param clazz
     */
    private void installmentsPaylRequest(Bundle bundle, final NetDataListener<CashierBean> callbackListener, final Class<T> clazz) {
        StringBuilder paramBuilder = new StringBuilder();
        // Unlike the detail request, this body always includes merchantOrderIds and payOrderId,
        // whether or not they are present in the bundle.
        paramBuilder.append("{")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("amount"), "amount")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("installmentNum"), "installmentNum")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getStringArray("merchantOrderIds"), "merchantOrderIds")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId"));
        paramBuilder.append("}");
        LogUtils.i(TAG, "Installment pay send request param:" + paramBuilder.toString());
        String params = paramBuilder.toString();
        Map<String, String> paramData = new HashMap<>();
        CashierBeanRequest request = null;
        try {
            String pbeParam = SdkEncrypt.pbeLocalEncrypt(params);
            paramData.put("data", pbeParam);
            request = new CashierBeanRequest(Request.Method.POST, ConfigNetwork.getInstance().sdkServiceUrl + "creditPay/quertCurrentInstamentInfo.do?", paramData,
                    getRequestObserver(callbackListener, clazz), handlerErrorListener(callbackListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * 新去支付组装方式
     *
     * @param bundle
     * @param callbackListener
     * @param errorListener
     * @param clazz
     * @returns url
     */
    private String paymentNetRequestWithErrorListener(final Bundle bundle, final NetDataListener<CashierBean> callbackListener,
                                                      final Response.ErrorListener errorListener, final Class<T> clazz) {
        LogUtils.i("devlog", "paymentNetRequestWithErrorListener");
        // The request starts from the base URL, and each branch below appends its endpoint path.
        String url = sdkServiceUrl;
        StringBuilder paramBuilder = new StringBuilder();
        //认证信息
        Map<String, Object> authMap = new HashMap<>();
        paramBuilder.append("{");
        //根据不同来源，拼url及ordercontent
        if (bundle.containsKey("merchantOrderIds")) {//聚石塔订单支付
            LogUtils.d(TAG, "payment code SDK");
            url = url + "showNewCashier/sdkShowNewCashierAndCouponsByMerIds.do?";
            String[] merchantOrderIds = bundle.getStringArray("merchantOrderIds");
            authMap.put("merchantOrderIds", merchantOrderIds);
        } else if (bundle.containsKey("payOrderId")) {//来自中间收款台订单支付
            url = url + "showNewCashier/sdkShowNewCashierAndCouponsByPayOrderId.do?";
            authMap.put("payOrderId", bundle.getString("payOrderId"));

        } else {
            // When businessType is present with any value other than "1", url stays the bare base
            // URL and authInfo is sent as an empty map.
            if (bundle.containsKey("businessType")) {//聚石塔中小额订单支付
                if ("1".equals(bundle.getString("businessType"))) {//新聚石塔
                    // Only the presence of isFromEbuy is checked, not its value.
                    if (bundle.containsKey("isFromEbuy")) {
                        url = url + "showNewCashier/sdkShowNewCashierAndCouponsOffline.do?";
                    } else {
                        url = url + "showNewCashier/sdkEppShowNewCashierAndCouponsOffline.do?";
                    }
                    authMap.put("orderInfo", bundle.getString("orderInfo"));
                }

            } else {
                // The presence of AccountType alone selects the EPP-only cashier endpoint.
                if (bundle.containsKey("AccountType")) {
                    LogUtils.d(TAG, "only EPP  Account SDK");
                    url = url + "showNewCashier/sdkEppShowNewCashierAndCoupons.do?";
                } else {
                    if (bundle.containsKey("order_two_pairs")) {
                        LogUtils.d(TAG, "all  Account  SDK order_two_pairs");
                        url = url + "showNewCashier/sdkDeposit2ShowNewCashier.do?";
                    } else {
                        LogUtils.d(TAG, "all  Account  SDK");
                        url = url + "showNewCashier/sdkShowNewCashierAndCoupons.do?";
                    }
                }
                // All three branches without businessType send orderInfo as the authentication
                // value.
                authMap.put("orderInfo", bundle.getString("orderInfo"));
            }
        }
        // authInfo always comes first in the body, followed by device, risk-control and platform
        // info, each with a trailing comma. clientKey comes last and takes no comma.
        paramBuilder.append(JsonUtils.buildJsonParamByMapObject(authMap, "authInfo")).append(",");
        //设备信息
        Map<String, Object> deviceMap = deviceInfoMap();
        paramBuilder.append(JsonUtils.buildJsonParamByMapObject(deviceMap, "deviceInfo")).append(",");
        //风控信息
        Map<String, Object> riskMap = riskCtlInfoMap();
        paramBuilder.append(JsonUtils.buildJsonParamByMapObject(riskMap, "riskCtlInfo")).append(",");

        //平台类型
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject("02", "platformType")).append(",");

        //平台信息Map
        Map<String, Object> platMap = platFormInfoMap(bundle);
        paramBuilder.append(JsonUtils.buildJsonParamByMapObject(platMap, "platformInfo")).append(",");
        //随机数
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject(SdkEncrypt.createRandomPass(), "clientKey"));

        paramBuilder.append("}");

        LogUtils.i("devlog1", "channel request param built");
        String params = paramBuilder.toString();
        Map<String, String> paramData = new HashMap<>();
        CashierBeanRequest request = null;
        try {
            // This body is RSA-encrypted with the configured public key and then URL-encoded as
            // UTF-8. The payment, SMS and installment builders instead send their locally
            // encrypted output without URL encoding.
            paramData.put("data", URLEncoder.encode(RSACoder.encryptByPublicKey(params, ConfigNetwork.getInstance().publicKey), "UTF-8"));
            // The caller's errorListener is passed straight through, so any progress dismissal or
            // toast on failure is left to the caller.
            request = new CashierBeanRequest(Request.Method.POST, url, paramData,
                    getRequestObserver(callbackListener, clazz), errorListener);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        LogUtils.i("devlog1", "channel request param url: " + url);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
        // The chosen endpoint is returned, so the caller can tell which cashier variant was
        // requested.
        return url;
    }

    /**
     * 收银台 选择/匹配最优券后支付
     *
     * @param bundle
     * @param callbackListener
     * @param errorListener
     * @param clazz
     */
    public void paymentwidthticketNetRequest(final Bundle bundle, final NetDataListener<CashierBean> callbackListener, final Response.ErrorListener errorListener, final Class<T> clazz) {

        // This request always goes to the confirm-coupon endpoint, whatever the bundle contains.
        String url = sdkServiceUrl;

        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("{");
        url = url + "confirmCoupon/confirmCouponAndShowCashier.do?";
        // Bundle.get returns the raw stored object of any type, so payOrderId, builderVersion and
        // merchantOrderIds are written whatever their stored type.
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle.get("payOrderId"), "payOrderId"));
        paramBuilder.append(",");
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle.get("builderVersion"), "builderVersion"));
        paramBuilder.append(",");
        paramBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle.get("merchantOrderIds"), "merchantOrderIds"));
        // couponInfo is optional and is appended with its leading comma only when present.
        if (bundle.get("couponInfo") != null) {
            paramBuilder.append(",");
            paramBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle.get("couponInfo"), "couponInfo"));
        }
        paramBuilder.append("}");
        LogUtils.i("devlog1", "channel request param:" + paramBuilder.toString());
        String params = paramBuilder.toString();
        Map<String, String> paramData = new HashMap<>();
        CashierBeanRequest request = null;
        try {

            // The body is encrypted locally like the payment requests but, unlike them, is also
            // URL-encoded as UTF-8.
            paramData.put("data", URLEncoder.encode(SdkEncrypt.pbeLocalEncrypt(params), "UTF-8"));
            request = new CashierBeanRequest(Request.Method.POST, url, paramData,
                    getRequestObserver(callbackListener, clazz), errorListener);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        LogUtils.i("devlog1", "channel request param url: " + url);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }


    /**
     * 网络请求入口
     *
     * @param bundle
     * @param module
     * @param callbackListener
     * @param clazz
     */
    @Override
    public void sendNetRequestWithErrorListener(Bundle bundle, int module, final NetDataListener<CashierBean> callbackListener, final Response.ErrorListener errorCallListener, Class<T> clazz) {
    }

    /**
     * 网络请求入口 返回请求url
     *
     * @param bundle
     * @param module
     * @param callbackListener
     * @param clazz
     */
    @Override
    public String sendNetRequestWithErrorListenerBySn(Bundle bundle, int module, final NetDataListener<CashierBean> callbackListener, final Response.ErrorListener errorCallListener, Class<T> clazz) {

        // module is ignored, so every call runs the cashier-display request and returns its URL.
        return paymentNetRequestWithErrorListener(bundle, callbackListener, errorCallListener, clazz);

    }

    /**
     * 组装第三方
     *
     * @param bundle
     * @param payModeList
     */
    private void makeSales(Bundle bundle, ArrayList<Object> payModeList) {
        // Each selected sales activity becomes one payMode entry whose payMoney is the bean's
        // orderSaleAmount.
        if (bundle.getParcelableArrayList("salesModeStamp") != null) {
            ArrayList<SalesModeBean> salesModeBeans = bundle.getParcelableArrayList("salesModeStamp");
            for (SalesModeBean salseBean : salesModeBeans) {
                Map<String, Object> mode = new HashMap<>();
                mode.put("payMoney", salseBean.getOrderSaleAmount());
                mode.put("payChannelCode", salseBean.getPayChannelCode());
                mode.put("payTypeCode", salseBean.getPayTypeCode());
                mode.put("providerCode", salseBean.getProviderCode());
                mode.put("rcsCode", salseBean.getRcsCode());
                mode.put("salesId", salseBean.getSalesId());
                mode.put("activityCode", salseBean.getActivityCode());
                // fastjson serializes the map to a string here, so the list holds text rather than
                // maps.
                payModeList.add(JSON.toJSONString(mode));
            }
        }

    }

    /**
     * 组装num券信息
     *
     * @param bundle
     * @param payModeList
     */
    private void makeCoupons(Bundle bundle, ArrayList<Object> payModeList) {
        // Each selected coupon becomes one payMode entry. payMoney comes from the coupon's
        // balance, while its amount and couponNumber are sent as separate fields.
        if (bundle.getParcelableArrayList("selectedCoupons") != null) {
            ArrayList<VirtualTicketBean> selectedTicketBeans = bundle.getParcelableArrayList("selectedCoupons");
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
     * 组装银行卡信息
     *
     * @param bundle
     * @param payModeList
     * @param isSMS
     */
    private void makeCurrentPaymode(Bundle bundle, ArrayList<Object> payModeList, boolean isSMS) {
        // The bank-card entry is built from flat bundle keys rather than from a bean; missing keys
        // become null values.
        Map<String, Object> payModeMap = new HashMap<>();
        payModeMap.put("rcsCode", bundle.getString("rcsCode"));
        payModeMap.put("providerCode", bundle.getString("providerCode"));
        payModeMap.put("payTypeCode", bundle.getString("payTypeCode"));
        payModeMap.put("payChannelCode", bundle.getString("payChannelCode"));
        payModeMap.put("payMoney", bundle.getLong("payMoney"));
        if (isSMS)
            payModeMap.put("quickPayScene", bundle.getString("quickPayScene"));

        // bankName is added only together with a non-empty quickAuthId.
        if (!TextUtils.isEmpty(bundle.getString("quickAuthId"))) {
            payModeMap.put("quickAuthId", bundle.getString("quickAuthId"));
            payModeMap.put("bankName", bundle.getString("bankName"));

        }
        if (!TextUtils.isEmpty(bundle.getString("authCode"))) {
            payModeMap.put("authCode", bundle.getString("authCode"));
        }

        // isCouponds reads the bundle on each of its two calls. Only the first CoupondsSalse is
        // attached, as couponInfos.
        if (isCouponds(bundle) != null) {
            payModeMap.put("couponInfos", isCouponds(bundle));
        }
        payModeList.add(JSON.toJSONString(payModeMap));
    }

    /**
     * 组装银行卡信息
     *
     * @param bundle
     * @param payModeList
     */
    private void makeCurrentPaymode(Bundle bundle, ArrayList<Object> payModeList) {
        // The non-SMS variant leaves quickPayScene out of the bank-card entry.
        makeCurrentPaymode(bundle, payModeList, false);
    }

    /**
     * 检测分期是否有券
     *
     * @param bundle
     * @return
     */
    private CoupondsSalse isCouponds(Bundle bundle) {
        // Returns the first element of the coupondsSalses list, or null when the key is absent or
        // the list is empty. For example, a list of three yields only the first.
        ArrayList<CoupondsSalse> coupondsSalses = bundle.getParcelableArrayList("coupondsSalses");
        if (coupondsSalses != null && coupondsSalses.size() > 0) {
            return coupondsSalses.get(0);
        }
        return null;

    }


}
