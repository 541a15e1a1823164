/*
 * Turns payment error codes into dialogs that decide how the flow continues. The constructor keeps
 * soft references to the hosting activity and fragment, plus the fragment's manager.
 * handlePayError picks a dialog by code: retry or recover the password, cancel or unlock the
 * password, a confirm that ends the SDK with ABORT, SUCCESS or ERROR, a confirm that only closes,
 * or, for any other code, cancel or switch payment method. Password recovery goes through
 * forgetPwd, which needs the prepay response's order id. setHandlerInterface must be called before
 * the retry button is tapped, or that button only closes the dialog.
 */
package com.mivaro.mobile.transfersdk.pay.common.utils;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.paysdk.kernel.password.manager.FindPwdActionManager;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.cashierpay.BaseSheetActivity;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.newPayFragment.NewTransferBaseFragment;
import com.mivaro.mobile.transfersdk.pay.common.CustomDialog;

import java.lang.ref.SoftReference;

public class TransferPayErrorHandler {

    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    private int checkedModel;
    private PayErrorHandlerInterface handlerInterface;
    /**
     * Soft references let the activity and fragment be reclaimed while this handler lives on;
     * handlePayError checks them before showing anything.
     */
    private SoftReference<BaseSheetActivity> activitySoftReference;
    private SoftReference<NewTransferBaseFragment> fragmentSoftReference;
    private FragmentManager fragmentManager;
    private Bundle scapBundle;

    public TransferPayErrorHandler(BaseSheetActivity activity, NewTransferBaseFragment fragment,
                               int checkedModel, CashierResponseInfoBean cashierPrepaResponseInfoBean) {
        activitySoftReference = new SoftReference<BaseSheetActivity>(activity);
        fragmentSoftReference = new SoftReference<NewTransferBaseFragment>(fragment);
        this.checkedModel = checkedModel;
        this.cashierPrepaResponseInfoBean = cashierPrepaResponseInfoBean;
        // The manager is captured here, so dialogs go to the manager the fragment had at
        // construction; fragment must be non-null.
        fragmentManager = fragment.getFragmentManager();
    }

    public void setScapBundleParam(Bundle bundle) {
        this.scapBundle = bundle;
    }

    public void handlePayError(final String code, final String message) {

        String messageStr = message;

        // If either reference has been cleared, no dialog is shown and the error is dropped
        // silently.
        if (activitySoftReference.get() == null || fragmentSoftReference.get() == null) {
            return;
        }
        // The left button closes the dialog and calls onLeftListener, doing nothing more if no
        // listener is set. The right button opens password recovery for this code.
        if ("0214".equals(code) || "0216".equals(code)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_retry);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_forget_pwd);
            CustomDialog.setContent(bundle, messageStr);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    if (handlerInterface != null) {
                        handlerInterface.onLeftListener();
                    }
                }
            });
            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    forgetPwd(code);
                }
            });
            CustomDialog.show(fragmentManager, bundle);
        } else if ("0215".equals(code) || "0217".equals(code)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_locked_pwd);
            CustomDialog.setContent(bundle, messageStr);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNTransferPay.SDKResult.FAILURE);
                }
            });
            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    forgetPwd(code);
                }
            });
            CustomDialog.show(fragmentManager, bundle).setCancelable(false);
        } else if ("0206".equals(code)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, messageStr);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNTransferPay.SDKResult.ABORT);
                }
            });
            CustomDialog.show(fragmentManager, bundle).setCancelable(false);
        } else if ("0220".equals(code)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, messageStr);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                }
            });
            CustomDialog.show(fragmentManager, bundle);
        } else if ("0234".equals(code)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, messageStr);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNTransferPay.SDKResult.SUCCESS);
                }
            });
            CustomDialog.show(fragmentManager, bundle).setCancelable(false);
        } else if ("0235".equals(code)
                || "0236".equals(code)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, messageStr);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNTransferPay.SDKResult.ERROR);
                }
            });
            CustomDialog.show(fragmentManager, bundle).setCancelable(false);
        } else {

            // With no message, a generic failure text is built and suffixed with the code when one
            // is present: code "9999" gives the tip followed by "(9999)".
            if (TextUtils.isEmpty(messageStr)) {
                if (!TextUtils.isEmpty(code)) {
                    messageStr = ResUtil.getString(R.string.paysdk2_pay_failed_tip) + "(" + code + ")";
                } else {
                    messageStr = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
                }
            }

            String tipMsg;
            if (!TextUtils.isEmpty(code) || !TextUtils.isEmpty(messageStr)) {
                tipMsg = messageStr;
            } else {
                tipMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
            }
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_select_other_payment);
            CustomDialog.setContent(bundle, tipMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNTransferPay.SDKResult.FAILURE);
                }
            });
            // The right button returns to the transfer entry with the same checkedModel, so the
            // user can choose another method.
            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.toNewPayChannel((FragmentActivity) activitySoftReference.get(), checkedModel);
                }
            });
            CustomDialog.show(fragmentManager, bundle);
        }
    }

    /**
     * Codes 0214 and 0215 open pay-password recovery; every other code, including 0216 and 0217
     * from the dialogs, opens mobile pay-password recovery. Both read the order id from the prepay
     * response, so that bean and its order info must be non-null.
     */
    public void forgetPwd(String errorCode) {
        FindPwdActionManager findPwdActionManager = new FindPwdActionManager();
        if ("0214".equals(errorCode) || "0215".equals(errorCode)) {
            findPwdActionManager.toFindPayPwd(activitySoftReference.get(),
                    cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId(), null);
        } else {
            findPwdActionManager.toFindMobilePayPwd(activitySoftReference.get(),
                    cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId(), null);
        }
    }

    public void setHandlerInterface(PayErrorHandlerInterface handlerInterface) {
        this.handlerInterface = handlerInterface;
    }

    /**
     * Callback for the retry button in the 0214/0216 dialog.
     */
    public interface PayErrorHandlerInterface {
        void onLeftListener();
    }
}
