/*
 * Lazy singleton the host app uses to start the transfer cashier and receive its result.
 * TransferPay opens CashierPrepareActivity only while isSDKStart is false, and the cashier flow
 * then fills the result fields through the setters. cashierUpdate clears the start flag, hands
 * sdkResult and a map of the fields to the registered CashierInterface, then clears the fields.
 * reset, reached from CashierApplication.setmContext, also clears the back stack and encryption
 * data. Neither path clears sdkResult, so it keeps its last value until set again.
 */
package com.mivaro.mobile.transfersdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.mobile.transfersdk.pay.cashierpay.CashierPrepareActivity;
import com.mivaro.mobile.transfersdk.pay.common.utils.SdkEncrypt;
import com.mivaro.mobile.transfersdk.pay.common.utils.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class SNTransferPay {


    private static SNTransferPay instance = null;//极简支付实例

    public enum SDKResult {
        SUCCESS,
        FAILURE,
        ABORT,
        NEEDLOGON,
        ERROR; // 其他错误
    }

    private CashierInterface cashierInterface;
    private SDKResult sdkResult;//接口回调结果
    private String bindingCellPhone;//已绑定的手机号
    private String authFlag;//是否需要四要素
    private String userName;//四要素姓名
    private String idCardNum;//四要素身份证号
    private boolean isActivated;//鉴权是否激活
    private boolean isFirstQuickPayment;//是否首次支付"银行卡快捷"
    private String payOrderId;//支付结果成功时返回
    /**
     * 防止多次点击，重新进行SDK
     */
    private boolean isSDKStart = false;


    /**
     * Being static synchronized, this locks on SNTransferPay.class, the same lock TransferPay
     * takes.
     */
    public static synchronized SNTransferPay getInstance() {
        if (instance == null) {
            instance = new SNTransferPay();
        }
        return instance;
    }

    /**
     * 将结果回调给CashierInterface，然后重置结果. <br/>
     */
    public void cashierUpdate() {
        // Cleared before the callback, so a new launch is allowed even when no interface is
        // registered.
        isSDKStart = false;

        if (cashierInterface != null) {
            // sdkResult is null here if no result was ever set.
            cashierInterface.onCashierUpdate(sdkResult, getResultMap());
        } else {
            LogUtils.d("SNPAY", "cashierInterface ==null");
        }
        resetResultMap();

    }


    /**
     * 功能描述: 获取map的返回数据<br>
     *
     * @return
     */
    private Map<String, Object> getResultMap() {
        // The map always holds the same seven keys; unset strings map to null and the booleans are
        // boxed.
        Map<String, Object> result = new HashMap<>();
        result.put("bindingCellPhone", bindingCellPhone);
        result.put("isActivated", isActivated);
        result.put("isFirstQuickPayment", isFirstQuickPayment);
        result.put("authFlag", authFlag);
        result.put("userName", userName);
        result.put("idCardNum", idCardNum);
        result.put("payOrderId", payOrderId);
        return result;
    }


    /**
     * 功能描述: 将成员变量置空<br>
     */
    private void resetResultMap() {
        bindingCellPhone = null;
        isActivated = false;
        isFirstQuickPayment = false;
        authFlag = null;
        userName = null;
        idCardNum = null;
        payOrderId = null;
    }

    public void setCashierInterface(CashierInterface cashierInterface) {
        this.cashierInterface = cashierInterface;
    }

    public void setBindingCellPhone(String bindingCellPhone) {
        this.bindingCellPhone = bindingCellPhone;
    }

    public void setActivated(boolean activated) {
        isActivated = activated;
    }

    public void setFirstQuickPayment(boolean firstQuickPayment) {
        isFirstQuickPayment = firstQuickPayment;
    }

    public void setAuthFlag(String authFlag) {
        this.authFlag = authFlag;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setIdCardNum(String idCardNum) {
        this.idCardNum = idCardNum;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public void setSdkResult(SDKResult sdkResult) {
        this.sdkResult = sdkResult;
    }


    public void setSDKStart(boolean SDKStart) {
        isSDKStart = SDKStart;
    }

    public String getPayOrderId() {
        // Replaces null with "" in the field itself, so this getter never returns null;
        // resetResultMap sets it back to null.
        if (payOrderId == null) {
            payOrderId = "";
        }
        return payOrderId;
    }


    /**
     * 供APP调用，启动收银台
     *
     * @param bundle
     * @param activity
     */
    public void TransferPay(Bundle bundle, Activity activity) {
        // The unlocked check rejects repeat calls quickly, and the second check under the class
        // lock stops two concurrent calls from both launching the cashier.
        if (!isSDKStart) {
            synchronized (SNTransferPay.class) {
                if (!isSDKStart) {
                    isSDKStart = true;
                    Intent intent = new Intent(activity, CashierPrepareActivity.class);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);

                } else {
                    // A call made while a session is running is only logged, not queued.
                    LogUtils.d("SNPay", "multi  start");
                }
            }
        } else {
            LogUtils.d("SNPay", "multi  start");
        }
    }


    /**
     * 功能描述: 退出后重置状态<br>
     * <p>
     * 1.重置栈<br>
     * 2.重置mSDKStart<br>
     * 3.清除加密信息<br>
     * 4.重置返回CashierInterface返回信息<br>
     */
    void reset() {
        // Clears the tracked activities and fragments first, then the encryption data, and finally
        // the start flag and result fields.
        SDKBackStackManager.getInstance().reset();
        SdkEncrypt.clear();
        setSDKStart(false);
        resetResultMap();
    }
}
