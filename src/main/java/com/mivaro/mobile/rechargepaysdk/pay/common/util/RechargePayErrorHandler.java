/*
 * Turns payment and SMS-verification error codes from the cashier into modal dialogs whose buttons
 * decide what happens next: retry, recover the password, pick another channel, or leave the SDK
 * with a result. The constructor captures the activity and fragment through soft references, along
 * with the fragment's manager, the selected pay model and the cashier response. handlePayError and
 * handleSmsError branch on the code string, fill a Bundle, set static CustomDialog listeners and
 * show the dialog. forgetPwd is reached from the password dialogs and reads the pay order id from
 * the stored response.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.util;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.paysdk.kernel.password.manager.FindPwdActionManager;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.base.CashierBaseAcitivty;
import com.mivaro.mobile.rechargepaysdk.pay.base.RechargeBaseFragment;
import com.mivaro.mobile.rechargepaysdk.pay.common.CustomDialog;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierResponseInfoBean;

import java.lang.ref.SoftReference;

/**
 * <p/>
 * Description : 收银台支付失败统一错误处理工具类
 */
public class RechargePayErrorHandler {

    /**
     * Soft references let the host screens be reclaimed while a dialog is pending; handlePayError
     * checks both before showing anything.
     */
    private SoftReference<CashierBaseAcitivty> activitySoftReference;
    private SoftReference<RechargeBaseFragment> fragmentSoftReference;
    /**
     * Optional callback for the retry button of the wrong-password dialog; while it is null that
     * button only closes the dialog.
     */
    private PayErrorHandlerInterface handlerInterface;
    /**
     * Source of the pay order id passed to the recovery flow in forgetPwd; it and its order info
     * must be non-null by the time a recovery button is clicked.
     */
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    /**
     * Payment model handed to toNewPayChannel when the user picks another payment method.
     */
    private int checkedModel;
    /**
     * Read once from the fragment at construction, so every dialog is shown through this manager
     * even after the fragment reference is cleared.
     */
    private FragmentManager fragmentManager;

    public RechargePayErrorHandler(CashierBaseAcitivty activity, RechargeBaseFragment fragment, int checkedModel, CashierResponseInfoBean cashierPrepaResponseInfoBean) {
        activitySoftReference = new SoftReference<>(activity);
        fragmentSoftReference = new SoftReference<>(fragment);
        this.checkedModel = checkedModel;
        this.cashierPrepaResponseInfoBean = cashierPrepaResponseInfoBean;
        // The fragment must be non-null here, since its manager is read straight away.
        fragmentManager = fragment.getFragmentManager();
    }

    /**
     * 支付时错误码统一处理
     */

    public void handlePayError(String errorCode, String errorMsg) {
        // Maps a payment error code to one dialog, and any code not listed falls to the generic
        // dialog at the end. If the activity or fragment has been reclaimed, the method returns
        // without showing anything.
        if (activitySoftReference.get() == null || fragmentSoftReference.get() == null) {
            return;
        }
        // Wrong-password codes: retry closes the dialog and calls the registered callback, while
        // the other button starts recovery with the same code, so forgetPwd can tell 0214 from
        // 0216.
        if ("0214".equals(errorCode) || "0216".equals(errorCode)) {//密码输错错误提示
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_retry);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_forget_pwd);
            CustomDialog.setContent(bundle, errorMsg);
            // Listeners go through static CustomDialog setters rather than the bundle, and each
            // branch sets them before calling show.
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
                    forgetPwd(errorCode);
                }
            });
            CustomDialog.show(fragmentManager, bundle);

        } else if ("0215".equals(errorCode) || "0217".equals(errorCode)) { //密码锁定提示
            // Locked-password codes: cancel leaves the SDK with FAILURE and the other button goes
            // to recovery. The dialog is made non-cancelable, so the user has to choose one of the
            // two.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_locked_pwd);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNRechargePay.SDKResult.FAILURE);
                }
            });

            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    forgetPwd(errorCode);
                }
            });
            CustomDialog.show(fragmentManager, bundle).setCancelable(false);

        } else if ("0206".equals(errorCode)) {
            // 0206 offers only a confirm button, which leaves the SDK with ABORT, and back cannot
            // dismiss the dialog.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNRechargePay.SDKResult.ABORT);
                }
            });
            CustomDialog.show(fragmentManager, bundle).setCancelable(false);
        } else if ("0220".equals(errorCode)) {
            // 0220 only informs: confirm closes the dialog, the user stays on the current screen,
            // and this dialog remains cancelable.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                }
            });
            CustomDialog.show(fragmentManager, bundle);
        } else if ("0234".equals(errorCode)) {
            // 0234 ends as a completed payment: confirm exits with SUCCESS, so exitSDK also shows
            // the success toast.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNRechargePay.SDKResult.SUCCESS);
                }
            });
            CustomDialog.show(fragmentManager, bundle).setCancelable(false);
        } else if ("0235".equals(errorCode) || "0236".equals(errorCode)) {
            // 0235 and 0236 end the session with ERROR once the user confirms.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();

                    SDKUtils.exitSDK(SNRechargePay.SDKResult.ERROR);
                }
            });
            CustomDialog.show(fragmentManager, bundle).setCancelable(false);
        } else {
            // Generic fallback: an empty message is replaced by the pay-failed tip, with the code
            // appended in parentheses when one is given. For example, code 0300 with an empty
            // message shows the tip followed by (0300).
            if (TextUtils.isEmpty(errorMsg)) {
                if (!TextUtils.isEmpty(errorCode))
                    errorMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip) + "(" + errorCode + ")";
                else
                    errorMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
            }
            if (TextUtils.isEmpty(errorCode) && TextUtils.isEmpty(errorMsg))
                errorMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_select_other_payment);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNRechargePay.SDKResult.FAILURE);
                }
            });

            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    // Reopens the home screen with the same checked model so another channel can
                    // be chosen; cancel instead exits with FAILURE.
                    SDKUtils.toNewPayChannel(activitySoftReference.get(), checkedModel);
                }
            });
            CustomDialog.show(fragmentManager, bundle);
        }
    }

    /**
     * 错误码的统一处理  目前已传验密未填写短信的错误码
     */

    public void handleSmsError(String errorCode, String errorMsg) {
        // SMS-step errors: 0218 and 0219 only show a toast and leave the input screen open, so the
        // user can enter the code again.
        if ("0218".equals(errorCode) || "0219".equals(errorCode)) {//验证码输入错误
            ToastUtil.showMessage(errorMsg);
        } else if ("0206".equals(errorCode)) {
            // Codes 0206, 0220, 0234, 0235 and 0236 get the same dialogs and exit results here as
            // in handlePayError.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNRechargePay.SDKResult.ABORT);
                }
            });
            CustomDialog.show(fragmentManager, bundle).setCancelable(false);
        } else if ("0220".equals(errorCode)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                }
            });
            CustomDialog.show(fragmentManager, bundle);
        } else if ("0234".equals(errorCode)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNRechargePay.SDKResult.SUCCESS);
                }
            });
            CustomDialog.show(fragmentManager, bundle).setCancelable(false);
        } else if ("0235".equals(errorCode) || "0236".equals(errorCode)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();

                    SDKUtils.exitSDK(SNRechargePay.SDKResult.ERROR);
                }
            });
            CustomDialog.show(fragmentManager, bundle).setCancelable(false);
        } else {
            // Any other code: cancel exits with FAILURE, while the right button finishes the
            // current activity instead of opening the home screen. Unlike handlePayError, the
            // message is shown as given, even when empty.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_select_other_payment);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNRechargePay.SDKResult.FAILURE);
                }
            });

            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    activitySoftReference.get().finish();
                }
            });
            CustomDialog.show(fragmentManager, bundle);
        }
    }


    /**
     * 忘记密码
     */
    public void forgetPwd(String errorCode) {
        // Codes 0214 and 0215 open the payment-password recovery flow. Any other code, which from
        // these dialogs means 0216 or 0217, opens the mobile-password flow. Both flows receive the
        // pay order id.
        FindPwdActionManager actionManager = new FindPwdActionManager();
        if ("0214".equals(errorCode) || "0215".equals(errorCode)) {
            actionManager.toFindPayPwd(activitySoftReference.get(), cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId(), null);
        } else {
            actionManager.toFindMobilePayPwd(activitySoftReference.get(), cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId(), null);
        }
    }

    /**
     * The click listener reads this field when clicked, so a callback set after the dialog is
     * shown still takes effect.
     */
    public void setHandlerInterface(PayErrorHandlerInterface handlerInterface) {
        this.handlerInterface = handlerInterface;
    }

    /**
     * Callback fired by the retry button of the wrong-password dialog.
     */
    public interface PayErrorHandlerInterface {
        void onLeftListener();
    }

}
