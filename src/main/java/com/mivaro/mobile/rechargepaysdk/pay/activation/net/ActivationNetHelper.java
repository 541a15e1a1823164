/*
 * Sends three account-activation requests to the SDK service and hands each parsed CashierBean
 * back to a caller-supplied listener: send an SMS code to a phone number, check a phone number
 * against its code, and complete the user's info. Each request turns its fields into JSON with
 * fastjson and encrypts that string with SdkEncrypt.pbeLocalEncrypt. The result goes out as the
 * single "data" parameter to a path appended to ConfigNetwork's sdkServiceUrl, and the request is
 * queued through VolleyRequestController without caching. The inner Volley listeners forward each
 * response to whichever NetDataListener is set when it arrives, so set the listener before sending
 * the matching request.
 */
package com.mivaro.mobile.rechargepaysdk.pay.activation.net;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.NetDataHelper;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.NetDataListener;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.VolleyRequestController;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.SdkEncrypt;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.log.LogUtils;
import com.mivaro.mobile.rechargepaysdk.pay.config.ConfigNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivationNetHelper extends NetDataHelper {

    /**
     * One caller callback per request type; any of them may stay null, and then the matching
     * response is read and dropped.
     */
    private NetDataListener<CashierBean> smsListener, payPasswordListener, smsValidateListener;

    /**
     * 设置 短信下发监听器
     *
     * @param smsListener
     */
    public void setSMSCodeListener(NetDataListener<CashierBean> smsListener) {
        this.smsListener = smsListener;
    }

    /**
     * 设置 验证短信码
     *
     * @param validateListener smsValidateListener
     */
    public void setValidateSMSCodeListener(NetDataListener<CashierBean> validateListener) {
        this.smsValidateListener = validateListener;
    }

    /**
     * 补全用户信息
     *
     * @param payPasswordListener payPasswordListener
     */
    public void setPayPasswordListener(NetDataListener<CashierBean> payPasswordListener) {
        this.payPasswordListener = payPasswordListener;
    }


    /**
     * 发送短信验证码
     */
    public void sendSMSCodeRequest(String mobileNum) {
        // data数据
        Map<String, Object> map = new HashMap<>();
        // The key is written exactly as "mobilenum", unlike the "phoneNo" key used by
        // sendValidateSmsRequest; each goes into the JSON as written.
        map.put("mobilenum", mobileNum);
        String jsonStr = JSON.toJSONString(map);
        // The plaintext JSON is logged before it is encrypted.
        LogUtils.d(jsonStr);

        List<NameValuePair> parms = new ArrayList<>();
        // Only this encrypted form is sent; the plain JSON never goes into the parameters.
        String reqPmData = SdkEncrypt.pbeLocalEncrypt(jsonStr);
        parms.add(new BasicNameValuePair("data", reqPmData));
        StringBuffer url = new StringBuffer(ConfigNetwork.getInstance().sdkServiceUrl);
        url.append("user/sendPhoneValidateCode.do");
        // Uses the constructor that takes a name-value list; completeUserInfo instead uses the one
        // with an explicit POST method and a string map.
        CashierBeanRequest requestBean = new CashierBeanRequest(url.toString(), parms, mSMSListener, this);
        // Bypassing the cache means every call reaches the server, so each call asks for a new SMS
        // rather than replaying an earlier response.
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(requestBean, this);
    }

    /**
     * Field initializers run at construction, so this listener exists before any request method
     * can pass it on.
     */
    private Response.Listener<CashierBean> mSMSListener = new Response.Listener<CashierBean>() {

        @Override
        public void onResponse(CashierBean data) {
            if (smsListener != null) {
                smsListener.onUpdate(data);
            }
        }
    };

    /**
     * 请求验证短信码
     *
     * @param phoneNo
     * @param smsCode
     */
    public void sendValidateSmsRequest(String phoneNo, String smsCode) {
        // data数据
        Map<String, Object> map = new HashMap<>();
        map.put("phoneNo", phoneNo);
        map.put("smsCode", smsCode);
        // Unlike the other two requests, this payload, which holds the SMS code, is not logged.
        String jsonStr = JSON.toJSONString(map);

        List<NameValuePair> parms = new ArrayList<>();
        String reqPmData = SdkEncrypt.pbeLocalEncrypt(jsonStr);
        parms.add(new BasicNameValuePair("data", reqPmData));
        StringBuffer url = new StringBuffer(ConfigNetwork.getInstance().sdkServiceUrl);
        url.append("user/validateBindPhoneCode.do");
        CashierBeanRequest requestBean = new CashierBeanRequest(url.toString(), parms, mValidateSMSListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(requestBean, this);
    }

    private Response.Listener<CashierBean> mValidateSMSListener = new Response.Listener<CashierBean>() {

        @Override
        public void onResponse(CashierBean data) {
            if (smsValidateListener != null) {
                smsValidateListener.onUpdate(data);
            }
        }
    };

    /**
     * 补全用户信息
     */
    public void completeUserInfo(Map<String, Object> map) {
        // The caller's map becomes the whole JSON payload, so its keys reach the server unchanged.
        String param = JSON.toJSONString(map);
        LogUtils.d(param);

        Map<String, String> prMap = new HashMap<>();
        String reqPmData = SdkEncrypt.pbeLocalEncrypt(param);
        prMap.put("data", reqPmData);
        StringBuffer url = new StringBuffer(ConfigNetwork.getInstance().sdkServiceUrl);
        url.append("user/sdkCompleteUserInfo.do");
        // The explicit POST form takes a Map of strings, so the encrypted payload is put in a map
        // rather than a NameValuePair list.
        CashierBeanRequest requestBean = new CashierBeanRequest(Request.Method.POST, url.toString(), prMap, mcompleteUserInfoListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(requestBean, this);
    }

    /**
     * Delivers the completeUserInfo response to the listener set through setPayPasswordListener.
     */
    private Response.Listener<CashierBean> mcompleteUserInfoListener = new Response.Listener<CashierBean>() {

        @Override
        public void onResponse(CashierBean data) {
            if (payPasswordListener != null) {
                payPasswordListener.onUpdate(data);
            }
        }
    };
}
