/*
 * Password screen for a loan payment, where the password is typed into a plain EditText and sent
 * with a pay button. The order bean comes from the fragment arguments. A TextWatcher enables the
 * button only after six or more characters. commitPay checks the network, locks the screen via
 * unableView, puts the trimmed text into the inherited pwd, and calls prepareParam and then
 * sendLoanPayRequest. enableView reverses the lock and clears the text. It runs from onResume
 * while isBackAble is true and from onErrorResponse, after which errors go to
 * CashierNewPayErrorHandler.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.loanPay;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayLoadingView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

/**
 * 贷款支付，输入汇密
 *
 */
public class LoanDenseFragment extends NewPayHandlerFragment {
    private View rootView;
    private SheetPayTitleBar titleBar;
    private EditText editText;
    private SheetPayLoadingView loadingView;
    private Button payButton;
    private NewPaySafeKeyboardPopWindow safeKeyboardPopWindow;
    //返回键是否可用
    private boolean isBackAble = true;
    /**
     * Stays null if the fragment has no arguments, yet prepareParam and findPwd use it, so callers
     * must supply it under "cashierBean".
     */
    private CashierLoanResponseInfoBean cashierPrepaResponseInfoBean;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cashierPrepaResponseInfoBean = getArguments().getParcelable("cashierBean");
        }
        // Sets the inherited loan helper and observer that sendLoanPayRequest runs with.
        loanPayNetDataHelperBuilder = new SdkLoanNetHelper<>();
        loanPaymentObserver = new LoanPaymentObserver();
        safeKeyboardPopWindow = new NewPaySafeKeyboardPopWindow(baseSheetActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_* attributes are not applied from
        // the container.
        rootView = inflater.inflate(R.layout.sheet_pay_dense_fragment, null);
        interceptViewClickListener(rootView);
        initView();
        return rootView;
    }

    private void initView() {
        titleBar = (SheetPayTitleBar) getView(rootView, R.id.sheet_pay_dense_titlebar);
        editText = (EditText)getView(rootView,R.id.sheet_pay_dense_edit);
        loadingView = (SheetPayLoadingView) getView(rootView, R.id.sheet_pay_dense_loading);
        payButton = (Button) getView(rootView, R.id.sheet_pay_dense_btn);
        // The button is the only path to commitPay; nothing submits when the text changes.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitPay();
            }
        });
        formatView();
        showDense();
    }

    private void formatView() {
        // Binds the safe keyboard to the EditText and shows it as soon as the view is built.
        safeKeyboardPopWindow.setBindedEditText(editText);
        safeKeyboardPopWindow.showPop();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Enables the button only above five characters: "12345" (length 5) leaves it
                // disabled, while "123456" (length 6) enables it.
                if (editable.toString().length() > 5) {
                    payButton.setEnabled(true);
                } else {
                    payButton.setEnabled(false);
                }
            }
        });
        // Requires the layout to give the EditText a hint, or toString throws. The span sets the
        // whole hint to 14 dip, since the second AbsoluteSizeSpan argument means dip units.
        String hintTxt = editText.getHint().toString();
        SpannableString sm = new SpannableString(hintTxt);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        sm.setSpan(ass, 0, sm.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannableString(sm));
        // The left button aborts the SDK and the right one starts the find-password flow.
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int which) {
                switch (which) {
                    case SheetPayTitleBar.TitleBarInterface.left:
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        break;
                    case SheetPayTitleBar.TitleBarInterface.right:
                        findPwd();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The loading view is made visible here, during onCreateView. On first display onResume sees
     * isBackAble true and calls enableView, which hides it.
     */
    private void showDense(){
        titleBar.initTitleBar(R.string.paysdk2_pay_title_hint, R.drawable.paysdk2_close, R.string.paysdk_forget_pwd);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the typed text, shows a progress dialog and starts the find-password flow with the
     * pay order id and merchant order ids.
     */
    private void findPwd() {
        editText.setText("");
        ProgressView.getInstance().showDilaogProgressView(baseSheetActivity, null);
        FindPwdActionManager manager = new FindPwdActionManager();
        manager.toFindPayPwd(baseSheetActivity, cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId(),
                cashierPrepaResponseInfoBean.getOrderInfo().getMerchantOrderIds());
    }

    /**
     * Locks every control and dismisses the keyboard with further showing disabled, so nothing can
     * be edited or resubmitted while the request runs.
     */
    private void unableView(){
        isBackAble = false;
        payButton.setClickable(false);
        titleBar.setTitleBarClickStatus(false);
        editText.setEnabled(false);
        loadingView.setVisibility(View.VISIBLE);
        if (safeKeyboardPopWindow != null) {
            safeKeyboardPopWindow.setEnablePopShow(false);
            safeKeyboardPopWindow.dismiss();
        }
    }

    private void enableView() {
        isBackAble = true;
        payButton.setClickable(true);
        titleBar.setTitleBarClickStatus(true);
        editText.setEnabled(true);
        // Clearing the text fires the TextWatcher with length 0, which disables payButton again
        // even though it was just made clickable. The user must type six characters before paying
        // again.
        editText.setText("");
        loadingView.setVisibility(View.GONE);
        if (safeKeyboardPopWindow != null) {
            safeKeyboardPopWindow.setEnablePopShow(true);
        }
    }


    /**
     * The order matters: unableView disables the field but does not clear it, so the text is still
     * readable on the next line.
     */
    private void commitPay(){
        if (!FunctionUtils.isNetConnect()) {
            ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
        } else {
            unableView();
            // Stores the trimmed plain text in pwd; unlike the credit screen, no hashing happens
            // in this file.
            pwd = editText.getText().toString().trim();
            prepareParam(cashierPrepaResponseInfoBean);
            sendLoanPayRequest();
        }
    }



    @Override
    public boolean interceptBackPressed() {
        // Returns true, consuming the back key, while a request is running.
        return !isBackAble;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the popup while paused; setEnablePopShow is left unchanged.
        if (safeKeyboardPopWindow != null) {
            safeKeyboardPopWindow.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isBackAble is false only mid-request, so resuming then keeps the screen locked with the
        // loading view shown.
        if (isBackAble) {
            enableView();
        }
    }

    @Override
    protected void onErrorResponse(String errorCode, String errorMsg) {
        super.onErrorResponse(errorCode, errorMsg);
        // Unlocks and clears the field before any error dialog. An empty code only does this,
        // while a null code would throw at equals.
        enableView();
        if (!errorCode.equals("")) {
            handlerError(errorCode,errorMsg);
        }

    }

    private void handlerError(String errorCode, String errorMsg) {
        // Reuses the will-pay error path with the loan bean. The left-button callback re-shows the
        // keyboard, which enableView has already re-allowed.
        CashierNewPayErrorHandler errorHandler = new CashierNewPayErrorHandler(this,baseSheetActivity,cashierPrepaResponseInfoBean);
        errorHandler.setHandlerInterface(new CashierNewPayErrorHandler.PayErrorHandlerInterface() {
            @Override
            public void onLeftListener() {
                if (safeKeyboardPopWindow != null) {
                    safeKeyboardPopWindow.showPop();
                }
            }
        });
        errorHandler.handleWillPayError(errorCode,errorMsg);
    }
}
