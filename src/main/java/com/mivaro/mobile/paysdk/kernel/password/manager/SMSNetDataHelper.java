/*
 * Sends the two SMS steps of a pay-password reset to the SDK service and hands each reply to a
 * caller-set listener as a FindPayPwdMethodBean. Both request methods build a parameter map,
 * serialize it to JSON with fastjson, encrypt that text with SdkEncrypt.pbeLocalEncrypt and post
 * it as the single form field "data" through the shared Volley queue. Replies arrive in
 * sendListener or validateListener. These read the matching listener field only when the reply
 * comes in, so a listener set after the call but before the reply still receives it.
 */
package com.mivaro.mobile.paysdk.kernel.password.manager;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.kernel.password.model.FindPayPwdMethodBean;
import com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.kernel.utils.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;

import java.util.HashMap;
import java.util.Map;

public class SMSNetDataHelper extends NetDataHelper {

    /**
     * Receives the parsed reply of getSmsCode; while this is null, that reply is dropped without a
     * callback.
     */
    private NetDataListener<FindPayPwdMethodBean> sendSmsListener = null;

    private NetDataListener<FindPayPwdMethodBean> validateSMSlistener = null;

    /**
     * Wraps the raw JSON of a sendValidateSMS reply in a new bean; a null reply or an unset
     * listener ends here with nothing delivered.
     */
    private Response.Listener<CashierBean> sendListener = new Response.Listener<CashierBean>() {
        @Override
        public void onResponse(CashierBean data) {
            if (data != null) {
                if (sendSmsListener != null) {
                    FindPayPwdMethodBean bean = new FindPayPwdMethodBean(data.getOriginalJson());
                    sendSmsListener.onUpdate(bean);
                }
            }
        }
    };

    private Response.Listener<CashierBean> validateListener = new Response.Listener<CashierBean>() {
        @Override
        public void onResponse(CashierBean data) {
            if (data != null) {
                if (validateSMSlistener != null) {
                    FindPayPwdMethodBean bean = new FindPayPwdMethodBean(data.getOriginalJson());
                    validateSMSlistener.onUpdate(bean);
                }
            }
        }
    };

    public void setSendSmsListener(NetDataListener<FindPayPwdMethodBean> sendSmsListener) {
        this.sendSmsListener = sendSmsListener;
    }

    public void setValidateSMSlistener(NetDataListener<FindPayPwdMethodBean> validateSMSlistener) {
        this.validateSMSlistener = validateSMSlistener;
    }

    public void getSmsCode() {
        String url = ConfigNetwork.getInstance().sdkServiceUrl;
        // Left empty, so the encrypted payload is the JSON text {} and the request carries no user
        // data.
        Map<String, String> params = new HashMap();
        String paramStr = JSON.toJSONString(params);
        Map<String, String> map = new HashMap();
        String pbeParam = SdkEncrypt.pbeLocalEncrypt(paramStr);
        map.put("data", pbeParam);
        // The base URL from ConfigNetwork is joined directly with the endpoint path, and the
        // helper itself is passed as the last argument.
        CashierBeanRequest cashierBeanRequest = new CashierBeanRequest(Request.Method.POST, url + "sdkResetPwd/sendValidateSMS.do?", map, sendListener, this);
        VolleyRequestController.getInstance().addToRequestQueue(cashierBeanRequest);
    }

    public void sendSMSValidate(String cardNo, String payOrderId, String certNo, String smsCode, String[] merchantOrderIds) {
        String url = ConfigNetwork.getInstance().sdkServiceUrl;
        // Object values let merchantOrderIds go in as an array, which fastjson writes as a JSON
        // array; with fastjson's default settings, null arguments are left out of the JSON text.
        Map<String, Object> params = new HashMap();
        params.put("cardNo", cardNo);
        params.put("payOrderId", payOrderId);
        params.put("certNo", certNo);
        params.put("smsCode", smsCode);
        params.put("merchantOrderIds", merchantOrderIds);
        String paramStr = JSON.toJSONString(params);
        Map<String, String> map = new HashMap();
        String pbeParam = SdkEncrypt.pbeLocalEncrypt(paramStr);
        map.put("data", pbeParam);
        CashierBeanRequest cashierBeanRequest = new CashierBeanRequest(Request.Method.POST, url + "sdkResetPwd/validateCertNoAndSMS.do?", map, validateListener, this);
        VolleyRequestController.getInstance().addToRequestQueue(cashierBeanRequest);
    }
}
