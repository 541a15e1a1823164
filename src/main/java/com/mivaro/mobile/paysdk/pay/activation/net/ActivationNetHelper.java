/*
 * Sends three activation requests to the SDK service: the SMS code request, the SMS code check and
 * user-info completion. Each reply goes to its own NetDataListener. Each request method serializes
 * its parameters to JSON with fastjson, encrypts that string with SdkEncrypt.pbeLocalEncrypt,
 * sends it as the single data field, and builds the URL from ConfigNetwork's sdkServiceUrl plus a
 * path. Volley hands the parsed CashierBean to one of three private Response.Listener fields, and
 * each forwards it to the listener set through the matching setter.
 */
package com.mivaro.mobile.paysdk.pay.activation.net;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivationNetHelper extends NetDataHelper {

    /**
     * Caller callbacks. Each may stay null, in which case the matching Volley listener drops the
     * reply.
     */
    private NetDataListener<CashierBean> smsListener;
    private NetDataListener<CashierBean> smsValidateListener;
    private NetDataListener<CashierBean> payPasswordListener;

    public void setSMSCodeListener(NetDataListener<CashierBean> listener) {
        this.smsListener = listener;
    }

    public void setValidateSMSCodeListener(NetDataListener<CashierBean> listener) {
        this.smsValidateListener = listener;
    }

    public void setPayPasswordListener(NetDataListener<CashierBean> listener) {
        this.payPasswordListener = listener;
    }

    /**
     * Adapter from Volley's Response.Listener to the caller's NetDataListener. The caller field is
     * read when the response arrives, so a listener set after sending still receives the reply.
     */
    private Response.Listener<CashierBean> mSMSListener = new Response.Listener<CashierBean>() {
        @Override
        public void onResponse(CashierBean response) {
            if (smsListener != null) {
                smsListener.onUpdate(response);
            }
        }
    };
    private Response.Listener<CashierBean> mValidateSMSListener = new Response.Listener<CashierBean>() {
        @Override
        public void onResponse(CashierBean response) {
            if (smsValidateListener != null) {
                smsValidateListener.onUpdate(response);
            }
        }
    };

    private Response.Listener<CashierBean> mcompleteUserInfoListener = new Response.Listener<CashierBean>() {
        @Override
        public void onResponse(CashierBean response) {
            if (payPasswordListener != null) {
                payPasswordListener.onUpdate(response);
            }
        }
    };

    /**
     * 短信验证码请求
     *
     * @param cellPhoneNum 手机号码
     */
    public void sendSMSCodeRequest(String cellPhoneNum) {
        // This request uses the key mobilenum, while the validate and complete requests use
        // phoneNo.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("mobilenum", cellPhoneNum);
        String jsonData = JSON.toJSONString(map);
        LogUtils.d(jsonData);
        // The JSON is encrypted and carried in one data pair, and the request has no other form
        // field.
        List<NameValuePair> list = new ArrayList<>();
        String pbeParams = SdkEncrypt.pbeLocalEncrypt(jsonData);
        list.add(new BasicNameValuePair("data", pbeParams));
        // sdkServiceUrl is joined to the path with no separator added, so the base value must
        // already end with a slash for the result to be a valid endpoint.
        StringBuffer urlString = new StringBuffer(ConfigNetwork.getInstance().sdkServiceUrl);
        urlString.append("user/sendPhoneValidateCode.do");
        String url = urlString.toString();
        // The helper itself is passed both to the request and to the queue call, alongside the SMS
        // success listener.
        CashierBeanRequest mRequest = new CashierBeanRequest(url, list, mSMSListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(mRequest, this);
    }

    /**
     * 验证短信验证码请求
     *
     * @param cellPhoneNum 手机号码
     * @param smsCode      短信验证码
     */
    public void sendValidateSmsRequest(String cellPhoneNum, String smsCode) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("phoneNo", cellPhoneNum);
        map.put("smsCode", smsCode);
        String jsonData = JSON.toJSONString(map);
        List<NameValuePair> list = new ArrayList<>();
        String pbeParams = SdkEncrypt.pbeLocalEncrypt(jsonData);
        list.add(new BasicNameValuePair("data", pbeParams));
        StringBuffer urlString = new StringBuffer(ConfigNetwork.getInstance().sdkServiceUrl);
        urlString.append("user/validateBindPhoneCode.do");
        String url = urlString.toString();
        CashierBeanRequest mRequest = new CashierBeanRequest(url, list, mValidateSMSListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(mRequest, this);
    }

    /**
     * 完善用户信息请求
     *
     * @param map 参数集合
     */
    public void completeUserInfo(Map<String, Object> map) {
        // The map is serialized as given, so every key the caller put in it, including payPwd,
        // ends up inside the encrypted data field.
        String jsonData = JSON.toJSONString(map);
        Map<String, String> prMap = new HashMap<String, String>();
        String pbeParams = SdkEncrypt.pbeLocalEncrypt(jsonData);
        prMap.put("data", pbeParams);
        StringBuffer urlString = new StringBuffer(ConfigNetwork.getInstance().sdkServiceUrl);
        urlString.append("user/sdkCompleteUserInfo.do");
        String url = urlString.toString();
        // Unlike the two SMS requests, this one passes a String map and names POST explicitly in
        // the CashierBeanRequest constructor.
        CashierBeanRequest mRequest = new CashierBeanRequest(Request.Method.POST, url, prMap, mcompleteUserInfoListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(mRequest, this);
    }

}
