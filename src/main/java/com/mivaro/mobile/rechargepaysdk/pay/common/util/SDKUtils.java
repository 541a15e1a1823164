/*
 * Static helpers that end the SDK session, send password-recovery broadcasts, or reopen the
 * recharge home screen for another payment channel. forgetPayPwd and forgetMobilePwd each send
 * their broadcast and then exit through exitSDK with ABORT.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.util;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mivaro.mobile.rechargepaysdk.pay.CashierApplication;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.SDKBackStackManager;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.cashier.RechargeHomeActivity;

public class SDKUtils {

    /**
     * exit SDK
     *
     * @param result the enum of SDKResult, from which developers could know the result.
     */
    public static void exitSDK(SNRechargePay.SDKResult result) {
        // Only SUCCESS shows the success toast. For every result, the back stack and encryption
        // passes are cleared, and the result is stored before cashierUpdate runs.
        if (SNRechargePay.SDKResult.SUCCESS.equals(result)) {
            ToastUtil.showMessage(R.string.paysdk_pay_success_str);
        }
        SDKBackStackManager.getInstance().clearStack();
        SNRechargePay.getInstance().setSdkResult(result);
        SdkEncrypt.clear();
        if (result == SNRechargePay.SDKResult.NEEDLOGON) {
            ToastUtil.showMessage("系统检测当前操作已失效，请关闭页面重新发起支付");
        }
        SNRechargePay.getInstance().cashierUpdate();
    }

    public static void forgetPayPwd() {
        Intent intent = new Intent("com.mivaro.mobile.paysdk.intent.action.FORGETPAYPWD");
        CashierApplication.getInstance().sendBroadcast(intent);
        exitSDK(SNRechargePay.SDKResult.ABORT);
    }

    public static void forgetMobilePwd() {
        Intent intent = new Intent("com.mivaro.mobile.paysdk.intent.action.FORGETMOBILEPWD");
        CashierApplication.getInstance().sendBroadcast(intent);
        exitSDK(SNRechargePay.SDKResult.ABORT);

    }

    /**
     * 跳转至新的支付渠道
     */
    public static void toNewPayChannel(FragmentActivity activity, int checkedModel) {
        // The model is passed as an int extra under the key checkedModel.
        Intent intent = new Intent(activity, RechargeHomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("checkedModel", checkedModel);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

}
