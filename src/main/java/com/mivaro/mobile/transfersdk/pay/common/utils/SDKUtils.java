/*
 * Common exits and navigation for the payment flow. It ends the SDK with a result, broadcasts
 * password-recovery intents before aborting, opens the transfer entry screen with a chosen mode,
 * and shows a yes/no dialog whose yes ends the flow. Every exit path shown funnels through
 * exitSDK, which resets shared state (the back stack and the stored session password) before
 * calling cashierUpdate.
 */
package com.mivaro.mobile.transfersdk.pay.common.utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mivaro.mobile.transfersdk.pay.CashierApplication;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SDKBackStackManager;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay.SDKResult;
import com.mivaro.mobile.transfersdk.pay.cashierpay.newPayActivity.NewTransferEnteryActivity;
import com.mivaro.mobile.transfersdk.pay.common.CustomDialog;

public class SDKUtils {

    /**
     * Order matters here. The back stack is cleared and the result stored before cashierUpdate
     * runs, so anything reading the result then sees the new one. SdkEncrypt.clear drops the
     * session password, so a later payment must create a fresh one. SUCCESS and NEEDLOGON each
     * show their own toast; other results show none.
     */
    public static void exitSDK(SDKResult result) {
        if (SDKResult.SUCCESS.equals(result)) {
            ToastUtil.showMessage(R.string.paysdk_pay_success_str);
        }
        SDKBackStackManager.getInstance().clearStack();
        SNTransferPay.getInstance().setSdkResult(result);
        SdkEncrypt.clear();

        if (result == SDKResult.NEEDLOGON) {
            ToastUtil.showMessage("系统检测当前操作已失效，请关闭页面重新发起支付");
        }

        SNTransferPay.getInstance().cashierUpdate();
    }

    /**
     * Sends the broadcast through the application context, then ends the flow with ABORT;
     * forgetMobilePwd does the same with its own action.
     */
    public static void forgetPayPwd() {
        CashierApplication.getInstance().sendBroadcast(
                new Intent("com.mivaro.mobile.paysdk.intent.action.FORGETPAYPWD"));
        exitSDK(SDKResult.ABORT);
    }

    public static void forgetMobilePwd() {
        CashierApplication.getInstance().sendBroadcast(
                new Intent("com.mivaro.mobile.paysdk.intent.action.FORGETMOBILEPWD"));
        exitSDK(SDKResult.ABORT);
    }


    /**
     * The mode is passed under "checkedModel" for the entry activity to read.
     */
    public static void toNewPayChannel(FragmentActivity activity, int checkedmodel) {
        Intent intent = new Intent(activity, NewTransferEnteryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("checkedModel", checkedmodel);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }



    public static void showQuitSDKDialog(FragmentActivity activity) {
        Bundle bundle = new Bundle();
        // The texts are written both under raw keys and through the CustomDialog setters. The left
        // button only closes the dialog; the right one closes it and ends the flow with ABORT.
        bundle.putString("content", ResUtil.getString(R.string.paysdk_pay_not_complete));
        bundle.putString("leftTxt", ResUtil.getString(R.string.paysdk_no));
        bundle.putString("rightTxt", ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftBtnTxt(bundle, ResUtil.getString(R.string.paysdk_no));
        CustomDialog.setRightBtnTxt(bundle, ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.dismissDialog();
            }
        });

        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SDKResult.ABORT);
            }
        });
        CustomDialog.show(activity.getSupportFragmentManager(), bundle);
    }
}
