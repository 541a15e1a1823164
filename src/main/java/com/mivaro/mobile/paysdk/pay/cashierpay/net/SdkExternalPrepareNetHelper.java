/*
 * Queues the single request that loads the cashier from
 * showNewCashier/sdkShowExMerchantCashier.do. Only the BySn entry point issues it, and it returns
 * the URL it posted to; the other two overrides have empty bodies. The body is built like the
 * credit cashier load: authInfo with the bundle's orderInfo, device, risk-control and platform
 * maps, a fixed platformType and a random clientKey. That body is then RSA-encrypted with the
 * configured public key and URL-encoded into the "data" form field.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.net;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.utils.JsonUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.RSACoder;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class SdkExternalPrepareNetHelper<T> extends SdkNetDataHelperBuilder<T> {

    /**
     * 日志Log标示
     */
    public static final String TAG = SdkExternalPrepareNetHelper.class.getSimpleName();
    /**
     * 服务器地址
     */
    private static final String sdkServiceUrl = ConfigNetwork.getInstance().sdkServiceUrl;

    @Override
    public String sendNetRequestWithErrorListenerBySn(Bundle bundle, int requestId,
            NetDataListener<CashierBean> callbackListener,
            Response.ErrorListener errorCallListener, Class<T> mClass) {
        // requestId is not used. The returned string is the full endpoint URL, returned whether or
        // not the request object could be built.
        return paymentNetRequestWithErrorListener(bundle, callbackListener, errorCallListener, mClass);
    }

    @Override
    public void sendNetRequest(Bundle data, int module,
            NetDataListener<CashierBean> callbackListener, Class<T> mClass) {}

    @Override
    public void sendNetRequestWithErrorListener(Bundle bundle, int requestId,
            NetDataListener<CashierBean> callbackListener,
            Response.ErrorListener errorCallListener, Class<T> mClass) {

    }

    /**
     * 通道列表网络请求
     *
     * @param data              传入参数
     * @param callbackListener  回调
     * @param errorListenerBack 回调
     */
    private String paymentNetRequestWithErrorListener(Bundle data,
            NetDataListener<CashierBean> callbackListener,
            Response.ErrorListener errorListenerBack, Class<T> mClass) {
        LogUtils.i("jone", "paymentNetRequestWithErrorListener");
        // Uses the sdkServiceUrl fixed once at class load, so a later change in ConfigNetwork does
        // not affect this helper.
        String url = sdkServiceUrl + "showNewCashier/sdkShowExMerchantCashier.do?";
        StringBuilder builder = new StringBuilder();
        Map<String, Object> authMap = new HashMap<String, Object>();
        builder.append("{");
        // If the bundle has no "orderInfo" key, null goes into the auth map.
        authMap.put("orderInfo", data.getString("orderInfo"));
        builder.append(JsonUtils.buildJsonParamByMapObject(authMap, "authInfo")).append(",");
        // Fragments are joined with commas and closed with a brace after clientKey.
        // createRandomPass is called on each request, so each request carries its own clientKey.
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
            // If encryption or URL encoding throws, only the exception message is logged.
            paramData.put("data", URLEncoder.encode(RSACoder.encryptByPublicKey(params, ConfigNetwork.getInstance().publicKey), "UTF-8"));
            // errorListenerBack comes straight from the caller, so all failure handling, including
            // any progress view, is left to the caller.
            request = new CashierBeanRequest(Request.Method.POST, url, paramData,
                    getRequestObserver(callbackListener, mClass), errorListenerBack);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        LogUtils.i("jone1", "channel request param url: " + url);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
        return url;
    }
}
