/*
 * Collects the payment password for a loan payment in a bottom-sheet fragment and submits it.
 * onCreate reads the order bean passed under "cashierBean" and creates the secure keyboard popup
 * and the parent's request helper and observer. onCreateView binds the views and wires the title
 * bar and the password field. Once every digit is entered, a message posted to delayHandler shows
 * the loading view, hides the keyboard, stores the MD5 of the code in the parent's pwd field and
 * sends the request. isBackAble is the shared lock: it is cleared on submission and set again only
 * by enableView, which runs on an error response.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.loanPay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mivaro.mobile.paysdk.kernel.password.manager.FindPwdActionManager;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.CashierLoanResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkLoanNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayHandlerFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierNewPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard.PayNewSafeKeyboard;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayLoadingView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

public class LoanSimpleFragment extends NewPayHandlerFragment {
    private SheetPayTitleBar titleBar;
    private SecurityPasswordEditText securityPasswordEditText;
    private SheetPayLoadingView loadingView;
    private NewPaySafeKeyboardPopWindow safeKeyboardPopWindow;
    private EditText passwordEditText;
    /**
     * True while no payment request is pending; onResume and interceptBackPressed both read it.
     */
    private boolean isBackAble = true;
    private View rootView;
    /**
     * Order data from the "cashierBean" argument; stays null if the fragment was created without
     * arguments.
     */
    private CashierLoanResponseInfoBean cashierPrepaResponseInfoBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before onCreateView, because formatView binds the password field to
        // this popup.
        safeKeyboardPopWindow = new NewPaySafeKeyboardPopWindow(baseSheetActivity);
        if (getArguments() != null) {
            cashierPrepaResponseInfoBean = getArguments().getParcelable("cashierBean");
        }
        // Assigns the parent fragment's loan request helper and observer once per fragment
        // instance.
        loanPayNetDataHelperBuilder = new SdkLoanNetHelper<>();
        loanPaymentObserver = new LoanPaymentObserver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so container does not supply layout params for the root
        // view.
        rootView = inflater.inflate(R.layout.sheet_pay_simple_fragment, null);
        interceptViewClickListener(rootView);
        initView();
        return rootView;
    }

    private void initView() {
        titleBar = (SheetPayTitleBar) getView(rootView, R.id.sheet_pay_simple_titlebar);
        securityPasswordEditText = (SecurityPasswordEditText) getView(rootView, R.id.sheet_pay_simple_edit);
        loadingView = (SheetPayLoadingView) getView(rootView, R.id.sheet_pay_simple_loading);
        // The inner edit text is what the secure keyboard is bound to, while the composite field
        // shows the digits and fires the completion callback.
        passwordEditText = securityPasswordEditText.getSecurityEdit();
        formatView();
        showSimple();
    }

    private void formatView() {
        // Left icon closes and right text starts the find-password flow, matching the left and
        // right cases handled in showSimple.
        titleBar.initTitleBar(R.string.paysdk2_pay_title_hint, R.drawable.paysdk2_close, R.string.paysdk_forget_pwd);
        safeKeyboardPopWindow.setBindedEditText(passwordEditText);
        // The popup is shown as soon as the view is built, and the keyboard type is set after it
        // is shown.
        safeKeyboardPopWindow.showPop();
        safeKeyboardPopWindow.initNewSafeKeyboardType(3);
        // Delete presses go to the composite field rather than to the bound edit text.
        safeKeyboardPopWindow.setOnDeleteClickedListener(new PayNewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public void OnDeleteClicked() {
                securityPasswordEditText.delTextValue();
            }
        });
    }

    private void showSimple() {
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int clickType) {
                switch (clickType) {
                    case SheetPayTitleBar.TitleBarInterface.left:
                        // Closing the sheet exits the SDK with the ABORT result.
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        break;
                    case SheetPayTitleBar.TitleBarInterface.right:
                        findPwd();
                        break;
                }
            }
        });
        securityPasswordEditText.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(String securityCode) {
                // With no connection only a toast is shown; the digits, the title bar and back
                // stay as they were.
                if (!FunctionUtils.isNetConnect()) {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
                    return;
                }
                titleBar.setTitleBarClickStatus(false);
                isBackAble = false;
                // The code travels as msg.obj and is sent 200 ms later; the title bar and back are
                // already locked for the wait.
                delayHandler.sendMessageDelayed(delayHandler.obtainMessage(0, securityCode), 200);
            }
        });
    }

    /**
     * Handles only the submit message from onNumCompleted, so every message is treated as a
     * completed password.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingView.setVisibility(View.VISIBLE);
            if (safeKeyboardPopWindow != null) {
                // Popup display stays disabled until enableView allows it again.
                safeKeyboardPopWindow.setEnablePopShow(false);
                safeKeyboardPopWindow.dismiss();
            }
            // Only the MD5 digest of the entered code is kept in the parent's pwd field, then the
            // order bean is handed to prepareParam before the request goes out.
            pwd = FunctionUtils.getMD5Str((String) msg.obj);
            prepareParam(cashierPrepaResponseInfoBean);
            sendLoanPayRequest();
        }
    };

    private void findPwd() {
        // Entered digits are cleared before the find-password flow starts; the progress dialog is
        // shown with no message.
        securityPasswordEditText.clearSecurityEdit();
        ProgressView.getInstance().showDilaogProgressView(baseSheetActivity, null);
        FindPwdActionManager manager = new FindPwdActionManager();
        manager.toFindMobilePayPwd(baseSheetActivity, cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId(),
                cashierPrepaResponseInfoBean.getOrderInfo().getMerchantOrderIds());
    }

    /**
     * Restores input after a failure or on resume: unlocks back and the title bar, hides loading,
     * allows the popup again and clears the digits, so the full code must be re-entered.
     */
    private void enableView() {
        isBackAble = true;
        loadingView.setVisibility(View.GONE);
        titleBar.setTitleBarClickStatus(true);
        if (safeKeyboardPopWindow != null) {
            safeKeyboardPopWindow.setEnablePopShow(true);
        }
        if (securityPasswordEditText != null) {
            securityPasswordEditText.clearSecurityEdit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (safeKeyboardPopWindow != null) {
            safeKeyboardPopWindow.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only when no request is pending; while a submission is in flight the locked state is
        // left untouched.
        if (isBackAble) {
            enableView();
        }
    }

    @Override
    public boolean interceptBackPressed() {
        // Returns true after onNumCompleted has set isBackAble to false, so back is intercepted
        // until enableView runs.
        return !isBackAble;
    }

    @Override
    protected void onErrorResponse(String errorCode, String errorMsg) {
        super.onErrorResponse(errorCode, errorMsg);
        // The view is unlocked for every error response, but an empty code gets no handling beyond
        // the parent's.
        enableView();
        if (!errorCode.equals("")) {
            handlerError(errorCode, errorMsg);
        }
    }

    private void handlerError(final String errorCode, String errorMsg) {
        CashierNewPayErrorHandler errorHandler = new CashierNewPayErrorHandler(this, baseSheetActivity, cashierPrepaResponseInfoBean);
        // The handler's left action brings the keyboard popup back; enableView has already cleared
        // the old digits.
        errorHandler.setHandlerInterface(new CashierNewPayErrorHandler.PayErrorHandlerInterface() {
            @Override
            public void onLeftListener() {
                if (safeKeyboardPopWindow != null) {
                    safeKeyboardPopWindow.showPop();
                }
            }
        });
        errorHandler.handleWillPayError(errorCode, errorMsg);
    }
}
