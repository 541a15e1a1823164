/*
 * Posts the offline-coupon query and turns the reply into calls on an OnRestitutionListener.
 * sendRequest builds a JSON map of member id, order id, amount and device id, PBE-encrypts it with
 * SdkEncrypt, and posts it as one data field. bankListListener then reads the CashierBean
 * response. setDataListener must run before the response arrives, because bankListListener calls
 * restitutionListener without checking for null.
 */
package com.mivaro.mobile.paysdk.pay.virtual_ticket.restitution.controller;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;

import java.util.HashMap;
import java.util.Map;

public class VirtualTicketRestitutionNetHelper extends NetDataHelper {
    /* 返回接口 */
    private OnRestitutionListener restitutionListener;

    /*
     * 线下券查询结果回调
     */
    private Response.Listener<CashierBean> bankListListener = new Response.Listener<CashierBean>() {

        @Override
        public void onResponse(CashierBean cashierBean) {
            try {
                // Only the exact code "0000" counts as success. A null bean or a missing JSON
                // object throws and ends in the catch below.
                if ("0000".equals(cashierBean.getResponseCode())) {
                    // The amount is passed on as the raw string. VirtualTicketRestitutionActivity
                    // later treats it as fen through StringUtil.fenToYuan.
                    String amount = cashierBean.getJsonObject().getString("discountAmount");
                    String couponName = cashierBean.getJsonObject().getString("couponType");
                    restitutionListener.onSuccess(amount, couponName);
                } else {
                    restitutionListener.onErrorHappened(cashierBean.getResponseMsg());
                }
            } catch (Exception e) {
                // Any exception from the parsing or from the listener's own onSuccess lands here,
                // so onErrorHappened can follow a failed onSuccess with this fixed message.
                restitutionListener.onErrorHappened("数据解析发生异常");
            }
        }
    };

    public void setDataListener(OnRestitutionListener listener) {
        this.restitutionListener = listener;
    }

    public void sendRequest(String userId, String payOrderId, String payMoney, String phoneImei, Response.ErrorListener errorListener) {
        StringBuffer url = new StringBuffer();
        url.append(ConfigNetwork.getInstance().sdkServiceUrl);
        // The query string stays empty because every parameter travels in the encrypted POST body.
        url.append("coupons/queryOfflineCoupon.do?");
        /*
		 *来源	PBE加密
		 *必填	是
		 *@userId			易购用户id
		 *@payOrderId		易付宝订单id
		 *@payMoney			支付金额
		 *@phoneImei		手机唯一识别码
		 */
        Map<String, String> map = new HashMap<>();
        map.put("memberId", userId);
        map.put("payOrderId", payOrderId);
        map.put("payMoney", payMoney);
        map.put("deviceId", phoneImei);
        String data = JSON.toJSONString(map);
        Map<String, String> body = new HashMap<>();
        // Only the encrypted JSON string leaves the device. The four plain fields are never sent
        // as separate form fields.
        String encData = SdkEncrypt.pbeLocalEncrypt(data);
        body.put("data", encData);
        CashierBeanRequest request = new CashierBeanRequest(Request.Method.POST, url.toString(), body, bankListListener, errorListener);
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * 查询结果回调接口
     */
    public interface OnRestitutionListener {

        void onSuccess(String amount, String couponName);

        void onErrorHappened(String errorMessage);

    }
}
