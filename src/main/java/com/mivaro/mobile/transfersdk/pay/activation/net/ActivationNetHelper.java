/*
 * Sends the activation requests to the SDK service: sending an SMS code, validating it, and
 * completing user info with the payment password. Each request serializes its parameters to JSON
 * with fastjson and encrypts the text with SdkEncrypt.pbeLocalEncrypt. It sends that as the single
 * data field to a path under ConfigNetwork's sdkServiceUrl and queues it without cache through
 * VolleyRequestController. Replies reach private Response.Listener fields, which forward them to
 * the NetDataListener registered through the matching setter. A caller must register that listener
 * before sending, or the reply is dropped.
 */
package com.mivaro.mobile.transfersdk.pay.activation.net;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.mivaro.mobile.transfersdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.transfersdk.pay.common.net.NetDataHelper;
import com.mivaro.mobile.transfersdk.pay.common.net.NetDataListener;
import com.mivaro.mobile.transfersdk.pay.common.net.VolleyRequestController;
import com.mivaro.mobile.transfersdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.transfersdk.pay.common.utils.SdkEncrypt;
import com.mivaro.mobile.transfersdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.transfersdk.pay.config.ConfigNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Passes itself to every request constructor and to every queue call, alongside the success
 * listener for that request.
 */
public class ActivationNetHelper extends NetDataHelper {

    /** 
     * 发送短信验证码监听
     */
    private NetDataListener<CashierBean> smsListener;
    /** 
     * 验证短信验证码监听
     */
    private NetDataListener<CashierBean> smsValidateListener;
    /** 
     * 设置支付密码监听
     */
    private NetDataListener<CashierBean> payPasswordListener;

    /** 
     * smsListener 设置监听监听者
     * @param listener 监听
     */
    public void setSMSCodeListener(NetDataListener<CashierBean> listener) {
        // Each setter replaces any earlier listener; only one listener per request kind is held,
        // so a second registration overwrites the first.
        smsListener = listener;
    } 
    /** 
     * smsValidateListener 设置监听监听者
     * @param listener 监听
     */
    public void setValidateSMSCodeListener(NetDataListener<CashierBean> listener) {
        smsValidateListener = listener;
    }

    
    /** 
     * payPasswordListener 设置监听监听者
     * @param listener 监听
     */
    public void setPayPasswordListener(NetDataListener<CashierBean> listener) {
        payPasswordListener = listener;
    }
    /** 
     * 发送短信验证码
     * void
     * @param cellPhoneNum 申请卡手机号
     */
    public void sendSMSCodeRequest(String cellPhoneNum) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The phone number goes under the key mobilenum, unlike the phoneNo key used by the other
        // two requests.
        map.put("mobilenum", cellPhoneNum);
        String jsonData = JSON.toJSONString(map);
        LogUtils.d(jsonData);
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // The whole JSON text is encrypted, so the server receives only the single data field.
        String pbeParams = SdkEncrypt.pbeLocalEncrypt(jsonData);
        list.add(new BasicNameValuePair("data", pbeParams));
        StringBuffer urlString = new StringBuffer(ConfigNetwork.getInstance().sdkServiceUrl);
        urlString.append("user/sendPhoneValidateCode.do");
        String url = urlString.toString();

        // This uses the constructor taking a name-value list, while completeUserInfo passes an
        // explicit POST method and a string map.
        CashierBeanRequest request  = new CashierBeanRequest(url, list, mSMSListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);

    }
    /** 
     * 验证短信验证码
     * void
     * @param cellPhoneNum  申请卡手机号
     * @param smsCode  短信验证码
     */
    public void sendValidateSmsRequest(String cellPhoneNum, String smsCode) {
        Map<String, Object> map = new HashMap<String, Object>();
        // These are the same phoneNo and smsCode keys that EppSetPasswordFragment later puts in
        // the map it passes to completeUserInfo.
        map.put("phoneNo", cellPhoneNum);
        map.put("smsCode", smsCode);
        String jsonData = JSON.toJSONString(map);
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        String pbeParams = SdkEncrypt.pbeLocalEncrypt(jsonData);
        list.add(new BasicNameValuePair("data", pbeParams));
        StringBuffer urlString = new StringBuffer(ConfigNetwork.getInstance().sdkServiceUrl);
        urlString.append("user/validateBindPhoneCode.do");
        String url = urlString.toString();

        CashierBeanRequest request  = new CashierBeanRequest(url, list, mValidateSMSListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);

    }
    /** 
     * 设置支付密码
     * void
     * @param map 请求参数
     */
    public void completeUserInfo(Map<String, Object> map) {
        // The caller's map is serialized as it stands, so every key it holds, including the hashed
        // payPwd, goes into the encrypted payload.
        String jsonData = JSON.toJSONString(map);
        Map<String, String> prMap = new HashMap<String, String>();
        String pbeParams = SdkEncrypt.pbeLocalEncrypt(jsonData);
        prMap.put("data", pbeParams);
        StringBuffer urlString = new StringBuffer(ConfigNetwork.getInstance().sdkServiceUrl);
        urlString.append("user/sdkCompleteUserInfo.do");
        String url = urlString.toString();

        CashierBeanRequest request = new CashierBeanRequest(Request.Method.POST, url, prMap,
                mcompleteUserInfoListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }
    /** 
     * 发送短信验证码监听
     */
    private Response.Listener<CashierBean> mSMSListener = new Response.Listener<CashierBean>() {
        @Override
        public void onResponse(CashierBean response) {
            // Field initializers run at construction, so this listener exists before any request
            // method uses it. A reply arriving when no listener is registered is ignored.
            if (smsListener != null) {
                smsListener.onUpdate(response);
            }
        }
    };
    /** 
     * mValidateSMSListener 验证短信验证码监听
     */
    private Response.Listener<CashierBean> mValidateSMSListener = new Response.Listener<CashierBean>() {
        @Override
        public void onResponse(CashierBean response) {
            if (smsValidateListener != null) {
                smsValidateListener.onUpdate(response);
            }
        }
    };
    /** 
     * mcompleteUserInfoListener 设置支付密码监听
     */
    private Response.Listener<CashierBean> mcompleteUserInfoListener = new Response.Listener<CashierBean>() {
        @Override
        public void onResponse(CashierBean response) {
            // This is the route by which the completeUserInfo reply reaches SetPayPasswordObserver
            // in the fragment.
            if (payPasswordListener != null) {
                payPasswordListener.onUpdate(response);  
            }
        }
    };
}
