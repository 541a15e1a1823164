/*
 * Turns the error codes from an SMS payment submit into a toast, a one-button dialog, or a
 * two-button choice. The fragment and activity are held through SoftReference, and each handler
 * returns early once they are gone. handleSmsError lets the user switch to another payment mode,
 * while handleWillSmsError ends the SDK with FAILURE for most codes. Dialogs go through
 * CustomDialog, whose static listeners are set just before each show.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;

import java.lang.ref.SoftReference;

/**
 * 短信验证页（SdkSMSFragment、信用付/贷款短信页）提交失败的处理
 */
public class CashierPayErrorHandler {

    private final SoftReference<Fragment> fragment;
    private final SoftReference<BaseActivity> activity;
    /**
     * Stays 0 until setCurrentCheckModel is called.
     */
    private int currentCheckModel;

    public CashierPayErrorHandler(Fragment fragment, BaseActivity activity) {
        this.fragment = new SoftReference<Fragment>(fragment);
        this.activity = new SoftReference<BaseActivity>(activity);
    }

    /** 选择其他付款方式时回到收银台的付款方式序号 */
    public void setCurrentCheckModel(int checkedModel) {
        this.currentCheckModel = checkedModel;
    }

    /** 收银台短信支付的错误码 */
    public void handleSmsError(String code, String msg) {
        // Needs a fragment manager to show anything; if the fragment is detached, the error is
        // dropped without any message.
        if (fragment.get() == null || activity.get() == null || fragment.get().getFragmentManager() == null) {
            return;
        }
        // 0218 and 0219 only toast and leave the page open. 0220 shows a cancelable dialog that
        // only closes. 0206, 0234, 0235 and 0236 show non-cancelable dialogs that exit with ABORT,
        // SUCCESS and ERROR.
        if ("0218".equals(code) || "0219".equals(code)) {
            ToastUtil.showMessage(msg);
        } else if ("0220".equals(code)) {
            showDialog(msg, null);
        } else if ("0206".equals(code)) {
            showDialog(msg, SNPay.SDKResult.ABORT);
        } else if ("0234".equals(code)) {
            showDialog(msg, SNPay.SDKResult.SUCCESS);
        } else if ("0235".equals(code) || "0236".equals(code)) {
            showDialog(msg, SNPay.SDKResult.ERROR);
        } else {
            // For any other code, Cancel exits with FAILURE and the shown message, and the right
            // button returns to the cashier at currentCheckModel.
            final String errorCode = code;
            final String shownMessage = failedMessage(code, msg);
            Bundle bundle = new Bundle();
            CustomDialog.setContent(bundle, shownMessage);
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_select_other_payment);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    exitWithFailure(errorCode, shownMessage);
                }
            });
            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    if (activity.get() != null) {
                        SDKUtils.toPayNewChannel(activity.get(), currentCheckModel);
                    }
                }
            });
            // Made non-cancelable so the user must pick one of the two buttons.
            CustomDialog.show(fragment.get().getFragmentManager(), bundle).setCancelable(false);
        }
    }

    /** 信用付、贷款短信支付的错误码：验证码错误时清空重输，其余结束 SDK */
    public void handleWillSmsError(String code, String msg, EditText smsCodeEdit) {
        // Only the fragment is required; this path never uses the activity.
        if (fragment.get() == null || fragment.get().getFragmentManager() == null) {
            return;
        }
        if ("0218".equals(code) || "0219".equals(code)) {
            ToastUtil.showMessage(msg);
            // Clears the field so the user types the code again.
            smsCodeEdit.setText("");
        } else if ("0234".equals(code)) {
            showDialog(msg, SNPay.SDKResult.SUCCESS);
        } else {
            // The error code and message are stored on SNPay before the dialog appears, so they
            // are set even before the user taps.
            SNPay.getInstance().setPayErrorCode(code);
            SNPay.getInstance().setPayErrorMsg(failedMessage(code, msg));
            showDialog(failedMessage(code, msg), SNPay.SDKResult.FAILURE);
        }
    }

    /** Ends the SDK with FAILURE, the caller's map carrying the code and the message shown. */
    private static void exitWithFailure(String code, String msg) {
        SNPay.getInstance().setPayErrorCode(code);
        SNPay.getInstance().setPayErrorMsg(msg);
        SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
    }

    private static String failedMessage(String code, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            return msg;
        }
        // An empty message is replaced by the generic failure tip with the code appended: code
        // "0301" gives the tip plus "(0301)", and an empty code gives the tip alone.
        return ResUtil.getString(R.string.paysdk2_pay_failed_tip) + (TextUtils.isEmpty(code) ? "" : "(" + code + ")");
    }

    /** 单按钮对话框，result 为 null 时只关闭对话框 */
    private void showDialog(String msg, final SNPay.SDKResult result) {
        Bundle bundle = new Bundle();
        CustomDialog.setContent(bundle, msg);
        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                if (result != null) {
                    SDKUtils.exitSDK(result);
                }
            }
        });
        // A dialog that exits the SDK cannot be dismissed with back or an outside tap, so the exit
        // runs only when the user taps the button.
        CustomDialog.show(fragment.get().getFragmentManager(), bundle).setCancelable(result == null);
    }
}
