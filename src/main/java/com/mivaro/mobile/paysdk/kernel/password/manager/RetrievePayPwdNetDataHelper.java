/*
 * Sends the payment-password recovery requests and routes each response to the NetDataListener set
 * for it. Every send method puts its arguments in a map and turns it into JSON. It encrypts that
 * with SdkEncrypt.pbeLocalEncrypt and POSTs it as the single field data to sdkServiceUrl plus an
 * endpoint path, through the shared Volley queue. Each endpoint has its own Response.Listener
 * field, which reads the matching NetDataListener field only when the response arrives; a listener
 * must therefore be set before the response comes back, not necessarily before sending.
 * merchantOrderIds is shared state that the validate-rule and card-check requests read at send
 * time.
 */
package com.mivaro.mobile.paysdk.kernel.password.manager;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.kernel.password.model.FindPayPwdMethodBean;
import com.mivaro.mobile.paysdk.kernel.password.model.SpecialSecurityInfoBean;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.kernel.utils.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 支付密码找回相关
 */
public class RetrievePayPwdNetDataHelper extends NetDataHelper {
    /**
     * 密码查询接口
     */
    private NetDataListener<FindPayPwdMethodBean> mFindPayPwdMethodGet = null;

    /**
     * 快捷验证接口
     */
    private NetDataListener<FindPayPwdMethodBean> mQuickCardNoCheck = null;

    /**
     * 密码重置接口
     */
    private NetDataListener<FindPayPwdMethodBean> mPayPwdReset = null;
    /**
     * Gets the raw CashierBean with a parsed SpecialSecurityInfoBean attached, unlike the other
     * three listeners, which get FindPayPwdMethodBean.
     */
    private NetDataListener<CashierBean> mSpecialPayPwdReset = null;
    /**
     * Null until setMerchantOrderIds is called; included in the validate-rule and card-check
     * bodies but not in the reset bodies.
     */
    private String[] merchantOrderIds = null;

    public void setMerchantOrderIds(String[] merchantOrderIds) {
        this.merchantOrderIds = merchantOrderIds;
    }

    /**
     * 查询密码接口
     */
    private Response.Listener<CashierBean> mFindMethodGetListener =
            new Response.Listener<CashierBean>() {

                @Override
                public void onResponse(CashierBean data) {
                    // A null response or an unset listener means no callback at all; the bean is
                    // built from the response's original JSON text rather than from CashierBean's
                    // own fields.
                    if (data != null && mFindPayPwdMethodGet != null) {

                        FindPayPwdMethodBean bean = new FindPayPwdMethodBean(
                                data.getOriginalJson());
                        mFindPayPwdMethodGet.onUpdate(bean);
                    }
                }
            };

    /**
     * 卡验证接口
     */
    private Response.Listener<CashierBean> mQuickCardNoListener =
            new Response.Listener<CashierBean>() {

                @Override
                public void onResponse(CashierBean data) {
                    // Same pattern as the validate-rule listener, for card-check results.
                    if (data != null && mQuickCardNoCheck != null) {

                        FindPayPwdMethodBean bean = new FindPayPwdMethodBean(
                                data.getOriginalJson());
                        mQuickCardNoCheck.onUpdate(bean);
                    }
                }
            };

    /**
     * 密码重置接口
     */
    private Response.Listener<CashierBean> mPayPwdResetListener =
            new Response.Listener<CashierBean>() {

                @Override
                public void onResponse(CashierBean data) {
                    if (data != null && mPayPwdReset != null) {

                        FindPayPwdMethodBean bean = new FindPayPwdMethodBean(
                                data.getOriginalJson());
                        mPayPwdReset.onUpdate(bean);
                    }
                }
            };

    // 通用密码重置结果，解析为SpecialSecurityInfoBean
    private Response.Listener<CashierBean> mSpecialPayPwdResetListener = new Response.Listener<CashierBean>() {
        @Override
        public void onResponse(CashierBean response) {
            // Unlike the other three listeners, this one reports a null response as onUpdate(null)
            // and a parse failure the same way, so its listener must handle null. A non-null
            // response whose JSON object is null gets no callback.
            if (mSpecialPayPwdReset != null) {
                if(null == response){
                    mSpecialPayPwdReset.onUpdate(null);
                }else if(response != null && response.getJsonObject()!= null)
                {

                    LogUtils.i("volley","request　observer  :" + response.getJsonObject().toString());
                    try {
                        SpecialSecurityInfoBean javabeab = JSON.parseObject(response.getJsonObject().toString(), SpecialSecurityInfoBean.class);
                        // The parsed bean is stored on the response itself, so the listener reads
                        // it back from the CashierBean it receives.
                        response.setResponseData(javabeab);
                        mSpecialPayPwdReset.onUpdate(response);
                    }
                    catch(Exception e)
                    {
                        LogUtils.i("volley","error　observer  :" + e.getMessage());
                        mSpecialPayPwdReset.onUpdate(null);
                    }
                }
            }
        }
    };


    /**
     * Description: 设置找回支付密码结果监听
     * @param findMethodGetListener 监听器
     * @return void
     */
    public void setFindMethodGetListener(NetDataListener<FindPayPwdMethodBean> findMethodGetListener) {
        this.mFindPayPwdMethodGet = findMethodGetListener;

    }

    /**
     * Description: 设置验卡结果监听
     * @param quickCardNoCheckListener 监听器
     * @return void
     */
    public void setQuickCardNoCheckListener(NetDataListener<FindPayPwdMethodBean> quickCardNoCheckListener) {
        this.mQuickCardNoCheck = quickCardNoCheckListener;
    }

    /**
     * Description: 设置重置支付密码结果监听
     * @param RetrievepayPwdListener 监听结果
     * @return void
     */
    public void setRetrievePayPwdListener(NetDataListener<FindPayPwdMethodBean> RetrievepayPwdListener) {
        this.mPayPwdReset = RetrievepayPwdListener;
    }

    public void setSpecialRetrievePayPwdListener(NetDataListener<CashierBean> listener) {
        this.mSpecialPayPwdReset = listener;
    }

    /**
     * Description: 找回支付密码
     * @param payOrderId 支付流水
     * @return void
     */
    public void sendFindMethodGet(String payOrderId) {

        // sdkServiceUrl ends in a slash in each branch of ConfigNetwork.setUrl, so the endpoint
        // path is appended directly; it is read on every send, so a new setUrl affects only later
        // requests.
        String ip = ConfigNetwork.getInstance().sdkServiceUrl;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("payOrderId",payOrderId);
        // Taken from the field, so setMerchantOrderIds must come first; with none set the key maps
        // to null.
        map.put("merchantOrderIds",merchantOrderIds);

        String paramStr = JSON.toJSONString(map);

        Map<String,String> paramData = new HashMap<String, String>();
        // The whole JSON string is encrypted and sent as one value under the data key.
        String pbeParam = SdkEncrypt.pbeLocalEncrypt(paramStr);
        paramData.put("data",pbeParam);

        CashierBeanRequest cashierBeanRequest = new CashierBeanRequest(Request.Method.POST,
                ip + "sdkResetPwd/getValidateRule.do?", paramData, mFindMethodGetListener,
                this);
        VolleyRequestController.getInstance().addToRequestQueue(cashierBeanRequest);
    }

    /**
     * Description: 找回支付密码卡校验
     * @param CardNo 卡信息
     * @return void
     */
    public void sendQuickCardNoCheck(String CardNo,String payOrderId) {

        String ip = ConfigNetwork.getInstance().sdkServiceUrl;

        Map<String, Object> map = new HashMap<String, Object>();
        // Card number, order id and merchant ids go in one encrypted payload; the result returns
        // through mQuickCardNoListener to the listener set by setQuickCardNoCheckListener.
        map.put("cardNo",CardNo);
        map.put("payOrderId", payOrderId);
        map.put("merchantOrderIds", merchantOrderIds);

        String paramStr = JSON.toJSONString(map);

        Map<String,String> paramData = new HashMap<String, String>();
        String pbeParam = SdkEncrypt.pbeLocalEncrypt(paramStr);
        paramData.put("data",pbeParam);

        CashierBeanRequest cashierBeanRequest = new CashierBeanRequest(Request.Method.POST,
                ip + "sdkResetPwd/validateQuickCard.do?", paramData, mQuickCardNoListener,
                this);
        VolleyRequestController.getInstance().addToRequestQueue(cashierBeanRequest);

    }

    /**
     * Description: 重置支付密码
     * @param newPayPwd 新密码
     * @param pwdType   密码类型
     * @return void
     */
    public void resetPayPwd(String newPayPwd, String pwdType) {

        String ip = ConfigNetwork.getInstance().sdkServiceUrl;

        // No order id is sent with a reset, only the new password and its type.
        Map<String, String> map = new HashMap<String, String>();
        map.put("passWord", newPayPwd);
        map.put("pwdType", pwdType);

        String paramStr = JSON.toJSONString(map);
        Map<String,String> paramData = new HashMap<String, String>();
        String pbeParam = SdkEncrypt.pbeLocalEncrypt(paramStr);
        paramData.put("data",pbeParam);

        CashierBeanRequest cashierBeanRequest = new CashierBeanRequest(Request.Method.POST,
                ip + "sdkResetPwd/resetPwd.do?", paramData, mPayPwdResetListener,
                this);
        VolleyRequestController.getInstance().addToRequestQueue(cashierBeanRequest);
    }

    /**
     * Sends only the new password, with no pwdType; results go to mSpecialPayPwdResetListener and
     * from there to the listener given to setSpecialRetrievePayPwdListener.
     */
    public void resetPayPwdFromComm(String newPayPwd) {

        String ip = ConfigNetwork.getInstance().sdkServiceUrl;

        Map<String, String> map = new HashMap<String, String>();
        map.put("passWord", newPayPwd);

        String paramStr = JSON.toJSONString(map);
        Map<String,String> paramData = new HashMap<String, String>();
        String pbeParam = SdkEncrypt.pbeLocalEncrypt(paramStr);
        paramData.put("data",pbeParam);

        CashierBeanRequest cashierBeanRequest = new CashierBeanRequest(Request.Method.POST,
                ip + "sdkResetPwd/comPwdUserResetSimPwd.do?", paramData, mSpecialPayPwdResetListener,
                this);
        VolleyRequestController.getInstance().addToRequestQueue(cashierBeanRequest);
    }


}
