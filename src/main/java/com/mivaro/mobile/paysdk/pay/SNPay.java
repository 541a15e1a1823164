/*
 * Lazily created singleton that is the SDK's public entry point. pay, creditPay, loanPay and
 * externalPay each launch a prepare activity and set isSDKStart, so a second start while a flow
 * runs is refused and logged. The exception is externalPay, and pay during an external session:
 * these abort the running flow with ABORT and start a new one. During a flow the setters fill
 * result fields; cashierUpdate hands sdkResult and a map of those fields to the registered
 * CashierInterface and then clears them. reset, reached from CashierApplication.setmContext, also
 * clears static strings, the back stack and the encryption state.
 */
package com.mivaro.mobile.paysdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.SNAuthManager;
import com.mivaro.mobile.paysdk.pay.cashierpay.CashierPrepareActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.CreditPayPrepareActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.LoanPayPrepareActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.willpay.CashierCreditResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.common.NewStrs;
import com.mivaro.mobile.paysdk.pay.common.utils.DeviceInfoUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkPreferenceUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK对外接口
 */

public class SNPay {

    /**
     * Receives the result in cashierUpdate.
     */
    private CashierInterface cashierInterface;
    /**
     * Holds a listener registered while a flow was running; it becomes active when a running flow
     * is restarted.
     */
    private CashierInterface cashierCacheInterface;
    //支付方式，品牌等信息 ( 余额，储蓄卡-招商,消费卡,信用卡-浦发 ... )
    private String paymentName;
    /**
     * Set by every start path, cleared by cashierUpdate and reset.
     */
    private boolean isSDKStart = false;
    private static SNPay instance = null;
    private long paymentStartStime = 0;
    private long paymentEndTime = 0;
    //是否外部调用
    private boolean isFromExternal;
    private CashierCreditResponseInfoBean willResponseInfoBean;
    /**
     * 对外流程返回参数
     */
    private String bindingCellPhone;
    private boolean isActivated;
    private boolean isFirstQuickPayment;
    private String authFlag;
    private String userName;
    private String idCardNum;
    private String payOrderId;
    private SDKResult sdkResult;
    /**
     * The error fields start as "" and close resets them to "", never to null.
     */
    private String payErrorCode = "";
    private String payErrorMsg = "";

    public String getPayErrorCode() {
        return payErrorCode;
    }

    public void setPayErrorCode(String payErrorCode) {
        this.payErrorCode = payErrorCode;
    }

    public String getPayErrorMsg() {
        return payErrorMsg;
    }

    public void setPayErrorMsg(String payErrorMsg) {
        this.payErrorMsg = payErrorMsg;
    }

    /**
     * SDK收银台返回参数
     */
    public enum SDKResult {
        SUCCESS,
        FAILURE,
        ABORT,
        NEEDLOGON,
        ERROR
    }


    public static synchronized SNPay getInstance() {
        if (instance == null) {
            instance = new SNPay();
        }
        return instance;
    }

    /**
     * The flag is cleared before the callback and the map is built before close, so the listener
     * sees the finished flow's values. sdkResult is not cleared by close and keeps its value until
     * setSdkResult is called again.
     */
    public void cashierUpdate() {
        setSDKStart(false);
        if (cashierInterface != null) {
            cashierInterface.onCashierUpdate(sdkResult, getResultMap());
        } else {
            LogUtils.d("SNPAY", "cashierInterface ==null");
        }
        close();
    }

    /**
     * Leaves isSDKStart, both listeners and sdkResult untouched.
     */
    private void close() {
        isFromExternal = false;
        PayKernelApplication.exSDKVersion = null;
        paymentStartStime = 0;
        paymentEndTime = 0;
        paymentName = "";
        this.willResponseInfoBean = null;
        resetResultMap();
    }

    private void resetResultMap() {
        bindingCellPhone = null;
        isActivated = false;
        isFirstQuickPayment = false;
        authFlag = null;
        userName = null;
        idCardNum = null;
        payOrderId = null;
        this.payErrorCode = "";
        this.payErrorMsg = "";
    }

    public CashierCreditResponseInfoBean getWillResponseInfoBean() {
        return willResponseInfoBean;
    }

    public void setWillResponseInfoBean(CashierCreditResponseInfoBean willResponseInfoBean) {
        this.willResponseInfoBean = willResponseInfoBean;
    }

    /**
     * Booleans are boxed; string fields not set during the flow map to null, except the error
     * fields, which default to "".
     */
    private Map<String, Object> getResultMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("bindingCellPhone", this.bindingCellPhone);
        map.put("isActivated", this.isActivated);
        map.put("isFirstQuickPayment", this.isFirstQuickPayment);
        map.put("authFlag", this.authFlag);
        map.put("userName", this.userName);
        map.put("idCardNum", this.idCardNum);
        map.put("payOrderId", this.payOrderId);
        map.put("payErrorCode", this.payErrorCode);
        map.put("payErrorMsg", this.payErrorMsg);
        map.put("isFromExternal",this.isFromExternal);
        return map;
    }

    /**
     * The flag is read at call time: while a flow runs the listener is parked in
     * cashierCacheInterface instead of replacing the active one.
     */
    public void setCashierInterface(CashierInterface cashierInterface) {
        if (!isSDKStart()) {
            this.cashierInterface = cashierInterface;
        } else {
            this.cashierCacheInterface = cashierInterface;
        }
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

    /**
     * Turns a null field into "", so callers never get null and the field keeps "".
     */
    public String getPayOrderId() {
        if (payOrderId == null) {
            payOrderId = "";
        }
        return payOrderId;
    }

    public void setSdkResult(SDKResult sdkResult) {
        this.sdkResult = sdkResult;
    }

    public void pay(Bundle bundle, final Activity activity) {
        // Double-checked under SNPay.class: the outer check skips the lock, the inner one refuses
        // a start that won the race. When already started, only an external session is
        // interrupted: advance auth is force-finished if active, the flow exits with ABORT, the
        // parked listener is promoted and a new cashier flow starts outside the lock. The "multi
        // start" line is logged either way.
        if (!isSDKStart()) {
            synchronized (SNPay.class) {
                if (!isSDKStart()) {
                    jumpToCashierPrepare(bundle, activity);
                } else {
                    LogUtils.d("SNPay", "multi  start");
                }
            }
        } else {
            if (isFromExternal) {
                if (SNAuthManager.getInstance().isInAdvanceAuth()) {
                    SNAuthManager.getInstance().forceFinish();
                }
                SDKUtils.externalExitSDK(SDKResult.ABORT);
                setCashierInterface(cashierCacheInterface);
                jumpToCashierPrepare(bundle, activity);
            }

            LogUtils.d("SNPay", "multi  start");
        }
    }

    /**
     * Sets the flag itself instead of using jumpToCashierPrepare, so isShowDot and the sdkSwitch
     * preference are not set, and a running flow is never interrupted.
     */
    public void creditPay(Bundle bundle, final Activity activity) {
        if (!isSDKStart()) {
            synchronized (SNPay.class) {
                if (!isSDKStart()) {
                    setSDKStart(true);
                    Intent intent = new Intent(activity, CreditPayPrepareActivity.class);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else {
                    LogUtils.d("SNPay", "multi  start");
                }
            }
        } else {
            LogUtils.d("SNPay", "multi  start");
        }
    }



    /**
     * Same path as creditPay, launching LoanPayPrepareActivity.
     */
    public void loanPay(Bundle bundle, final Activity activity) {
        if (!isSDKStart()) {
            synchronized (SNPay.class) {
                if (!isSDKStart()) {
                    setSDKStart(true);
                    Intent intent = new Intent(activity, LoanPayPrepareActivity.class);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else {
                    LogUtils.d("SNPay", "multi  start");
                }
            }
        } else {
            LogUtils.d("SNPay", "multi  start");
        }
    }

    public void externalPay(Bundle bundle, final Activity activity) {
        if (!isSDKStart()) {
            synchronized (SNPay.class) {
                if (!isSDKStart()) {
                    // Marks the flow external and stores the bundle's exSDKVersion, null if the
                    // key is absent, before launching.
                    isFromExternal = true;
                    PayKernelApplication.exSDKVersion = bundle.getString("exSDKVersion");
                    jumpToCashierPrepare(bundle, activity);
                } else {
                    LogUtils.d("SNPay", "multi  start");
                }
            }
        } else {
            // A running flow of any kind is aborted and replaced here, not only an external one.
            if (SNAuthManager.getInstance().isInAdvanceAuth()) {
                SNAuthManager.getInstance().forceFinish();
            }
            SDKUtils.externalExitSDK(SDKResult.ABORT);
            setCashierInterface(cashierCacheInterface);
            // Set after the exit call, so the new flow is marked external and carries the new
            // bundle's version.
            isFromExternal = true;
            PayKernelApplication.exSDKVersion = bundle.getString("exSDKVersion");
            jumpToCashierPrepare(bundle, activity);
            LogUtils.d("SNPay", "multi  start");
        }
    }

    /**
     * The flags are set before startActivity, so a start request that arrives while the activity
     * launches is refused. Writing sdkSwitch uses CashierApplication's Application, which must be
     * set first.
     */
    private void jumpToCashierPrepare(Bundle bundle, final Activity activity) {
        SDKUtils.isShowDot = true;
        SdkPreferenceUtil.putBoolean(CashierApplication.getInstance(), "sdkSwitch", true);
        setSDKStart(true);
        Intent intent = new Intent(activity, CashierPrepareActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * app调用 收银台时，暴露设备号给外部
     */
    public String getDeviceId() {
        return DeviceInfoUtil.getDeviceId();
    }

    public boolean isSDKStart() {
        return isSDKStart;
    }

    public void setSDKStart(boolean SDKStart) {
        isSDKStart = SDKStart;
    }


    public long getPaymentStartStime() {
        return paymentStartStime;
    }

    public void setPaymentStartStime(long paymentStartStime) {
        this.paymentStartStime = paymentStartStime;
    }

    public long getPaymentEndTime() {
        return paymentEndTime;
    }

    public void setPaymentEndTime(long paymentEndTime) {
        this.paymentEndTime = paymentEndTime;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public boolean isFromExternal() {
        return isFromExternal;
    }

    public boolean isEpa() {
        // True for one fixed app id returned by StringUtil.getAppId, or for any externally started
        // flow.
        if ("120001".equals(StringUtil.getAppId()) || isFromExternal) {
            return true;
        }
        return false;
    }

    /**
     * Package-private so it is reached only through this package, such as
     * CashierApplication.setmContext. The back stack is reset without finishing activities, and
     * both listeners are kept.
     */
    void reset() {
        NewStrs.clearnStatic();
        SDKBackStackManager.getInstance().reset();
        SdkEncrypt.clear();
        setSDKStart(false);
        close();
    }
}
