/*
 * Turns a payment-failure code from the cashier into the matching user dialog and exit path. The
 * owning screen builds one handler per cashier response, choosing the constructor for the regular,
 * credit or loan bean, and then calls handlePayError or handleWillPayError. Each code family shows
 * a CustomDialog or a toast. Its buttons retry through PayErrorHandlerInterface, start password
 * recovery through forgetPwd, switch payment channel, or end the SDK with a specific SDKResult.
 * The activity and fragment are held through soft references, so if either one is gone nothing is
 * shown.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.paysdk.kernel.password.manager.FindPwdActionManager;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.PayBaseSheetActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.CashierLoanResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.willpay.CashierCreditResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayBaseFragment;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;

import java.lang.ref.SoftReference;

public class CashierNewPayErrorHandler {
    /**
     * 错误码 含义
     * <p>
     * 0214 密码错误
     * <p>
     * 0215 密码锁定
     * <p>
     * 0234 进组账户资金不足的提示语
     * <p>
     * 0235 数量受限的提示语；
     * <p>
     * 0236 一日一单失败的提示语；
     * <p>
     * A9001 账户未开通
     * <p>
     * A9002 库存不足的提示语
     * <p>
     * A9009 限购
     * <p>
     * 0218 一点账户余额不足的提示语；
     * <p>
     * 0220 优惠券支付转线上支付时失败时的提示语
     * <p>
     * 0206 支付方式未配置
     */


    private SoftReference<NewPayBaseFragment> fragment;
    /**
     * The fragment and activity are soft references, so the handler does not keep the screen
     * alive; both are read again at each use, including inside click listeners, and both must
     * still be reachable for either handle method to show anything.
     */
    private SoftReference<PayBaseSheetActivity> activity;
    /**
     * Only the regular-cashier constructor sets this; the credit and loan constructors leave it at
     * 0, which in handlePayError's fallback branch selects the full-ticket message and drops the
     * other-payment button.
     */
    private long feeWithOutTicket;
    /**
     * Each constructor sets one of these three beans and leaves the other two null; forgetPwd
     * checks them in the order credit, regular, loan to choose the order ids for password
     * recovery.
     */
    private com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean cashierPrepaResponseInfoBean;
    private CashierLoanResponseInfoBean cashierLoanPrepaResponseInfoBean;
    private CashierCreditResponseInfoBean cashierWillPrepaResponseInfoBean;
    /**
     * Read when the retry button is clicked, not when the dialog is built, so it may be set after
     * handlePayError; if it is null, the retry button only closes the dialog.
     */
    private PayErrorHandlerInterface handlerInterface;
    /**
     * Passed to SDKUtils.toPayNewChannel by the other-payment button; it stays 0 unless
     * setCheckedModel runs first, and, like handlerInterface, it is read at click time.
     */
    private int checkedModel;

    public void setCheckedModel(int checkedModel) {
        this.checkedModel = checkedModel;
    }

    public void setHandlerInterface(PayErrorHandlerInterface handlerInterface) {
        this.handlerInterface = handlerInterface;
    }

    /**
     * The regular cashier response, and the only constructor that records feeWithOutTicket, which
     * the fallback branch of handlePayError tests against zero.
     */
    public CashierNewPayErrorHandler(NewPayBaseFragment fragment, PayBaseSheetActivity activity, com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean cashierResponseInfoBean, long feeWithOutTicket) {
        this.activity = new SoftReference<PayBaseSheetActivity>(activity);
        this.fragment = new SoftReference<NewPayBaseFragment>(fragment);
        this.cashierPrepaResponseInfoBean = cashierResponseInfoBean;
        this.feeWithOutTicket = feeWithOutTicket;
    }

    /**
     * Credit cashier response; forgetPwd gives this bean priority when choosing the recovery flow.
     */
    public CashierNewPayErrorHandler(NewPayBaseFragment fragment, PayBaseSheetActivity activity, CashierCreditResponseInfoBean cashierResponseInfoBean) {
        this.activity = new SoftReference<PayBaseSheetActivity>(activity);
        this.fragment = new SoftReference<NewPayBaseFragment>(fragment);
        this.cashierWillPrepaResponseInfoBean = cashierResponseInfoBean;
    }

    /**
     * Loan cashier response; forgetPwd uses it only when neither of the other beans is set.
     */
    public CashierNewPayErrorHandler(NewPayBaseFragment fragment, PayBaseSheetActivity activity, CashierLoanResponseInfoBean cashierResponseInfoBean) {
        this.activity = new SoftReference<PayBaseSheetActivity>(activity);
        this.fragment = new SoftReference<NewPayBaseFragment>(fragment);
        this.cashierLoanPrepaResponseInfoBean = cashierResponseInfoBean;
    }

    /**
     * Shows the dialog for a failure in the regular or loan cashier flow. Code 0218 only shows a
     * toast and leaves the screen as it is. Codes are compared with equals, so a null code falls
     * through to the generic branch.
     */
    public void handlePayError(final String errorCode, final String errorMsg) {

        // If either soft reference has been cleared or was given as null, the error is dropped
        // with no dialog and no exit.
        if (activity.get() != null && fragment.get() != null) {

            // 0214 and 0216 share the same retry-or-recover dialog; the code is still passed to
            // forgetPwd, which sends 0214 to the plain password flow and 0216 to the mobile one.
            if ("0214".equals(errorCode) || "0216".equals(errorCode)) {
                //密码错误
                Bundle params = new Bundle();
                CustomDialog.setLeftBtnTxt(params, R.string.paysdk_retry);
                CustomDialog.setRightBtnTxt(params, R.string.paysdk_forget_pwd);
                CustomDialog.setContent(params, errorMsg);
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
                CustomDialog.show(fragment.get().getFragmentManager(), params);
            } else if ("0215".equals(errorCode) || "0217".equals(errorCode)) {
                //密码锁定
                Bundle params = new Bundle();
                CustomDialog.setLeftBtnTxt(params, R.string.paysdk_cancel);
                CustomDialog.setRightBtnTxt(params, R.string.paysdk_locked_pwd);
                CustomDialog.setContent(params, errorMsg);
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                        exitWithFailure(errorCode, errorMsg);
                    }
                });
                CustomDialog.setRightBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                        forgetPwd(errorCode);
                    }
                });
                // setCancelable(false) on the returned dialog forces a choice between quitting
                // with FAILURE and recovering the password.
                CustomDialog.show(fragment.get().getFragmentManager(), params).setCancelable(false);
            } else if ("0206".equals(errorCode)) {
                Bundle params = new Bundle();
                CustomDialog.setLeftBtnTxt(params, R.string.paysdk_confrim);
                CustomDialog.setContent(params, errorMsg);
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                        // A missing payment method ends the SDK with ABORT instead of FAILURE,
                        // without setting payErrorCode or payErrorMsg.
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                    }
                });
                CustomDialog.show(fragment.get().getFragmentManager(), params).setCancelable(false);
            } else if ("0220".equals(errorCode)) {
                Bundle params = new Bundle();
                CustomDialog.setLeftBtnTxt(params, R.string.paysdk_confrim);
                CustomDialog.setContent(params, errorMsg);
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 0220 only informs the user: the button closes the dialog and the user
                        // stays on the payment screen.
                        CustomDialog.dismissDialog();
                    }
                });
                CustomDialog.show(fragment.get().getFragmentManager(), params);
            } else if ("A9001".equals(errorCode) || "A9002".equals(errorCode) || "A9009".equals(errorCode)) {
                //不能购买
                Bundle params = new Bundle();
                CustomDialog.setLeftBtnTxt(params, R.string.paysdk_confrim);
                CustomDialog.setContent(params, errorMsg);
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitWithFailure(errorCode, errorMsg);
                        CustomDialog.dismissDialog();
                    }
                });
                CustomDialog.show(fragment.get().getFragmentManager(), params);
            } else if ("0218".equals(errorCode)) {
                //0218==一点账户余额不足的提示语
                ToastUtil.showMessage(errorMsg);
            } else if ("0234".equals(errorCode)) {
                //进组账户资金不足的提示语
                Bundle params = new Bundle();
                CustomDialog.setLeftBtnTxt(params, R.string.paysdk_confrim);
                CustomDialog.setContent(params, errorMsg);
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                        // 0234 ends the SDK with SUCCESS, not an error result, once the notice is
                        // acknowledged.
                        SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                    }
                });
                CustomDialog.show(fragment.get().getFragmentManager(), params).setCancelable(false);
            } else if ("0235".equals(errorCode) || "0236".equals(errorCode)) {
                // 0235==数量受限的提示语；
                // 0236==一日一单失败的提示语；
                Bundle params = new Bundle();
                CustomDialog.setLeftBtnTxt(params, R.string.paysdk_confrim);
                CustomDialog.setContent(params, errorMsg);
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                        // 0235 and 0236 end with ERROR and, unlike FAILURE, leave payErrorCode and
                        // payErrorMsg unset.
                        SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
                    }
                });
                CustomDialog.show(fragment.get().getFragmentManager(), params).setCancelable(false);
            } else {
                // Fallback message: the server text if present, else the generic failure tip with
                // the code in brackets, else the bare tip; for example errorMsg "" with code
                // "0301" gives tip + "(0301)".
                String message = errorMsg;
                if (TextUtils.isEmpty(message)) {
                    if (!TextUtils.isEmpty(errorCode)) {
                        message = ResUtil.getString(R.string.paysdk2_pay_failed_tip) + "(" + errorCode + ")";
                    } else {
                        message = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
                    }
                }
                if (TextUtils.isEmpty(errorCode) && TextUtils.isEmpty(errorMsg)) {
                    message = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
                }
                // When feeWithOutTicket is 0, the text shown and reported is
                // tickets_full_charge_error instead of the computed message, so the cancel button
                // passes on the same text the dialog displayed.
                final String shownMessage = feeWithOutTicket != 0 ? message : ResUtil.getString(R.string.tickets_full_charge_error);
                Bundle params = new Bundle();
                CustomDialog.setLeftBtnTxt(params, R.string.paysdk_cancel);
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                        exitWithFailure(errorCode, shownMessage);
                    }
                });
                // A non-zero fee adds a second button to pick another payment channel; with a zero
                // fee only the cancel button is shown.
                if (feeWithOutTicket != 0) {
                    CustomDialog.setContent(params, message);
                    CustomDialog.setRightBtnTxt(params, R.string.paysdk_select_other_payment);
                    CustomDialog.setRightBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomDialog.dismissDialog();
                            // Casts the soft-referenced activity at click time; checkedModel is
                            // also read here, so its latest value is used.
                            SDKUtils.toPayNewChannel((FragmentActivity) activity.get(), checkedModel);
                        }
                    });
                } else {
                    CustomDialog.setContent(params, ResUtil.getString(R.string.tickets_full_charge_error));
                }
                CustomDialog.show(fragment.get().getFragmentManager(), params);
            }
        }
    }

    /**
     * The credit-flow counterpart of handlePayError, with fewer cases. Password errors and 0234
     * behave the same. Every other code, null included, gets a non-cancelable confirm dialog that
     * ends with FAILURE and the raw server message, with no fallback text.
     */
    public void handleWillPayError(final String errorCode, final String errorMsg) {
        if (activity.get() != null && fragment.get() != null) {
            if ("0214".equals(errorCode) || "0216".equals(errorCode)) {
                //密码错误
                Bundle params = new Bundle();
                CustomDialog.setLeftBtnTxt(params, R.string.paysdk_retry);
                CustomDialog.setRightBtnTxt(params, R.string.paysdk_forget_pwd);
                CustomDialog.setContent(params, errorMsg);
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
                CustomDialog.show(fragment.get().getFragmentManager(), params);
            } else if ("0215".equals(errorCode) || "0217".equals(errorCode)) {
                //密码锁定
                Bundle params = new Bundle();
                CustomDialog.setLeftBtnTxt(params, R.string.paysdk_cancel);
                CustomDialog.setRightBtnTxt(params, R.string.paysdk_locked_pwd);
                CustomDialog.setContent(params, errorMsg);
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                        exitWithFailure(errorCode, errorMsg);
                    }
                });
                CustomDialog.setRightBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                        forgetPwd(errorCode);
                    }
                });
                CustomDialog.show(fragment.get().getFragmentManager(), params).setCancelable(false);
            } else if ("0234".equals(errorCode)) {
                //进组账户资金不足的提示语
                Bundle params = new Bundle();
                CustomDialog.setLeftBtnTxt(params, R.string.paysdk_confrim);
                CustomDialog.setContent(params, errorMsg);
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                        SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                    }
                });
                CustomDialog.show(fragment.get().getFragmentManager(), params).setCancelable(false);
            } else {
                Bundle params = new Bundle();
                CustomDialog.setLeftBtnTxt(params, R.string.paysdk_confrim);
                CustomDialog.setContent(params, errorMsg);
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitWithFailure(errorCode, errorMsg);
                        CustomDialog.dismissDialog();
                    }
                });
                CustomDialog.show(fragment.get().getFragmentManager(),params).setCancelable(false);
            }
        }
    }


    /**
     * Shows the progress view on the activity, then starts recovery. 0214 and 0215 use the plain
     * find-password calls; any other code, such as 0216 or 0217 from the dialogs, uses the mobile
     * variants. The credit bean takes precedence over the regular one, then the loan one. The
     * credit calls pass only the pay order id, while the others also pass the merchant order ids.
     */
    private void forgetPwd(String errorCode) {
        ProgressView.getInstance().showDilaogProgressView(activity.get(), null);
        final FindPwdActionManager findPayPwdManager = new FindPwdActionManager();
        if ("0214".equals(errorCode) || "0215".equals(errorCode)) {
            if (cashierWillPrepaResponseInfoBean != null) {
                findPayPwdManager.toFindWillPayPwd(activity.get(), cashierWillPrepaResponseInfoBean.getOrderInfo().getPayOrderId());
            } else if (cashierPrepaResponseInfoBean != null) {
                findPayPwdManager.toFindPayPwd(activity.get(), cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId(), cashierPrepaResponseInfoBean.getOrderInfo().getMerchantOrderIds());
            } else if (cashierLoanPrepaResponseInfoBean != null) {
                //微粒贷忘记支付密码
                findPayPwdManager.toFindPayPwd(activity.get(), cashierLoanPrepaResponseInfoBean.getOrderInfo().getPayOrderId(), cashierLoanPrepaResponseInfoBean.getOrderInfo().getMerchantOrderIds());
            }
        } else {
            if (cashierWillPrepaResponseInfoBean != null) {
                findPayPwdManager.toFindWillMobilePayPwd(activity.get(), cashierWillPrepaResponseInfoBean.getOrderInfo().getPayOrderId());
            } else if (cashierPrepaResponseInfoBean != null) {
                findPayPwdManager.toFindMobilePayPwd(activity.get(), cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId(), cashierPrepaResponseInfoBean.getOrderInfo().getMerchantOrderIds());
            } else if (cashierLoanPrepaResponseInfoBean != null) {
                //微粒贷 设置密码
                findPayPwdManager.toFindMobilePayPwd(activity.get(), cashierLoanPrepaResponseInfoBean.getOrderInfo().getPayOrderId(), cashierLoanPrepaResponseInfoBean.getOrderInfo().getMerchantOrderIds());
            }

        }
    }

    /**
     * Ends the SDK with FAILURE, handing the caller the code and the message the dialog showed
     * (the result map's payErrorCode/payErrorMsg).
     */
    private static void exitWithFailure(String errorCode, String errorMsg) {
        SNPay.getInstance().setPayErrorCode(errorCode);
        SNPay.getInstance().setPayErrorMsg(errorMsg);
        // Code and message are stored on the SNPay singleton before exitSDK runs.
        SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
    }

    /**
     * Implemented by the owner to handle the retry button of the password-error dialog in both
     * handle methods.
     */
    public interface PayErrorHandlerInterface {
        void onLeftListener();
    }
}
