/*
 * Controls the payment SDK session through static state. exitSDK and externalExitSDK reset shared
 * flags, strings and stacks, clear the session password, record the result and call cashierUpdate.
 * The forgot-password helpers broadcast an intent and then exit with ABORT, and the quit dialog
 * exits the same way when confirmed. toPayNewChannel opens the payment entry screen with a chosen
 * mode, and the public static fields hold values shared across screens.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SDKBackStackManager;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.NewPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.NewStrs;
import com.mivaro.mobile.paysdk.pay.config.ConfigCashier;

import java.util.HashMap;

public class SDKUtils {

    /**
     * 退出SDK
     * 推荐使用方式 SANNING PAY 内部使用
     * 
     * @param result
     */
    public static void exitSDK(SNPay.SDKResult result) {
        // Static strings, the back stack and the session password are cleared before the result is
        // set and cashierUpdate runs, so whatever cashierUpdate triggers sees the reset state.
        // NEEDLOGON also shows a toast.
        SDKUtils.isShowDot = false;
        NewStrs.clearnStatic();
        SDKBackStackManager.getInstance().clearStack();
        SNPay.getInstance().setSdkResult(result);
        SdkEncrypt.clear();
        SNPay.getInstance().cashierUpdate();
        if (result == SNPay.SDKResult.NEEDLOGON) {
            ToastUtil.showMessage("系统检测当前操作已失效，请关闭页面重新发起支付");
        }
    }


    /**
     * 外部退出SDK
     * 内部清空堆栈  SNsdk stack  & kernel stack (有两个栈记录状态)
     * @param result
     */
    public static void externalExitSDK(SNPay.SDKResult result) {
        SDKUtils.isShowDot = false;
        NewStrs.clearnStatic();
        SDKBackStackManager.getInstance().clearStack();
        // The only step not in exitSDK: the kernel module's back stack is cleared as well.
        com.mivaro.mobile.paysdk.kernel.SDKBackStackManager.getInstance().clearStack();
        SNPay.getInstance().setSdkResult(result);
        SdkEncrypt.clear();
        SNPay.getInstance().cashierUpdate();
        if(result == SNPay.SDKResult.NEEDLOGON){
            ToastUtil.showMessage("系统检测当前操作已失效，请关闭页面重新发起支付");
        }
    }

    public static void forgetPayPwd(){
        // The broadcast goes out through the application context before the session is torn down
        // with ABORT.
        CashierApplication.getInstance().sendBroadcast(new Intent("com.mivaro.mobile.paysdk.intent.action.FORGETPAYPWD"));
        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
    }

    public static void forgetMobilePwd(){
        CashierApplication.getInstance().sendBroadcast(new Intent("com.mivaro.mobile.paysdk.intent.action.FORGETMOBILEPWD"));
        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
    }


    public static String loginAccount ;
    /**
     * Defaults shared across screens. isShowDot starts true, and both exit methods set it to
     * false.
     */
    public static int checkedModel = 1001;
    public static boolean isShowDot = true;


    /**
     * 新版支付跳转
     * @param activity
     * @param checkedModel 支付方式
     */

    public static void toPayNewChannel(FragmentActivity activity, int checkedModel) {
        Intent intent;
        intent = new Intent(activity, NewPayEnteryActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("checkedModel", checkedModel);
        // CLEAR_TOP finishes any activities above an existing NewPayEnteryActivity in the task
        // instead of stacking another copy above them. checkedModel travels as an int extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void showQuitSDKDialog(final FragmentActivity activity) {
        Bundle customDialogBundle = new Bundle();
        customDialogBundle.putString("content",
                ResUtil.getString(R.string.paysdk_pay_not_complete));
        customDialogBundle.putString("leftTxt", ResUtil.getString(R.string.paysdk_no));
        customDialogBundle.putString("rightTxt", ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftBtnTxt(customDialogBundle, ResUtil.getString(R.string.paysdk_no));
        CustomDialog.setRightBtnTxt(customDialogBundle, ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftBtnListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                CustomDialog.dismissDialog();
            }
        });
        // The right button dismisses the dialog and then exits with ABORT. The left button only
        // dismisses it.
        CustomDialog.setRightBtnListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        CustomDialog.show(activity.getSupportFragmentManager(),customDialogBundle);

    }


    public static void startSdkMonitor(String isSuccess, String time) {
        if(ConfigCashier.getInstance().isMonitor()) {
            HashMap<String, String> dayCountMap = new HashMap<String, String>();
            dayCountMap.put("username", SNPay.getInstance().getPaymentName());
            dayCountMap.put("time", FunctionUtils.monitorFormatTime());
            dayCountMap.put("sdkVersion", "2.0");
            dayCountMap.put("isSuccess", isSuccess);
            dayCountMap.put("ConsumeTime", time);
            dayCountMap.put("fstream", SDKBackStackManager.getInstance().getStackInfo());
        }

    }
}
