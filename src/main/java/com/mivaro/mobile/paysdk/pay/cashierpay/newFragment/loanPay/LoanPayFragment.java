/*
 * Password-free confirmation screen for an instalment loan payment. It shows the final amount and
 * a tip that depends on the bean's simple-pass value, and sends the loan request with an empty pwd
 * when the bottom button is tapped. The bean comes from the fragment arguments. initView needs it
 * to pick the tip, and showPay reads the amount from it once the activity is created. The button
 * shows a loading state and the back key is blocked until a normal or error response calls
 * enableView.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.loanPay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.CashierLoanResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkLoanNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayHandlerFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierNewPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayLoadingButton;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

/**
 * 分期支付付款主界面
 *
 */
public class LoanPayFragment extends NewPayHandlerFragment {
    private View rootView;
    private SheetPayLoadingButton bottomButton;
    private TextView payMoneyTv;
    private TextView payPwdTv;
    private SheetPayTitleBar payTitleBar;
    private boolean isBackAble = true;
    /**
     * The amount parsed from getFinalPayAmount, passed to StringUtil.fenToYuan for display.
     */
    private long payMoney;
    /**
     * Read from resources in onCreate; showPay fills its one placeholder with the converted
     * amount.
     */
    private String orignalMoneyFormat;
    private CashierLoanResponseInfoBean cashierPrepaResponseInfoBean;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orignalMoneyFormat = ResUtil.getString(R.string.paysdk_pay_orignal_money);
        if (getArguments() != null) {
            // If there are no arguments this stays null, and initView then throws when it reads
            // getSimplePass.
            cashierPrepaResponseInfoBean = getArguments().getParcelable("cashierBean");
        }
        loanPayNetDataHelperBuilder = new SdkLoanNetHelper<>();
        loanPaymentObserver = new LoanPaymentObserver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sheet_pay_credit_main_fragment, null);
        interceptViewClickListener(rootView);
        initView();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showPay();
    }

    private void initView() {
        bottomButton = (SheetPayLoadingButton) getView(rootView, R.id.sheet_pay_main_btn);
        payMoneyTv = (TextView) getView(rootView, R.id.sheet_pay_main_money_tv);
        payTitleBar = (SheetPayTitleBar) getView(rootView, R.id.sheet_pay_main_titlebar);
        payPwdTv = (TextView) getView(rootView, R.id.sheet_pay_pwdtip_tv);
        String isSimplePass = cashierPrepaResponseInfoBean.getSimplePass();
        // The value "3" selects the face-to-face password-free message; any other value, including
        // null, selects the small-amount password-free message.
        if ("3".equals(isSimplePass)) {
            payPwdTv.setText("您已开通当面付免密功能");
        } else {
            payPwdTv.setText("您已开通小额免密功能");
        }
        payPwdTv.setVisibility(View.VISIBLE);
        // Only the left (close) button is handled; this screen has no find-password action.
        payTitleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int which) {
                switch (which) {
                    case SheetPayTitleBar.TitleBarInterface.left:
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        break;
                    default:
                        break;
                }
            }
        });
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitPay();
            }
        });
        // Puts the button into its normal state when the view is first built.
        enableView();
    }

    private void showPay(){
        // Throws NumberFormatException if the amount is null or not an integer string. For
        // example, "1250" parses to 1250 and is passed on as the string "1250".
        payMoney = Long.parseLong(cashierPrepaResponseInfoBean.getOrderInfo().getFinalPayAmount());
        payMoneyTv.setText(String.format(orignalMoneyFormat, StringUtil.fenToYuan(payMoney + "")));
    }

    private void enableView() {
        payTitleBar.setTitleBarClickStatus(true);
        bottomButton.setSdkLoadingStatus(SheetPayLoadingButton.SdkLoadingInterface.NORMAL);
        bottomButton.setClickable(true);
        isBackAble = true;
    }

    /**
     * Locks the button, title bar and back key; commitPay has already switched the button to its
     * loading state.
     */
    private void unAbleAiew() {
        isBackAble = false;
        bottomButton.setClickable(false);
        payTitleBar.setTitleBarClickStatus(false);
    }

    @Override
    public boolean interceptBackPressed() {
        return !isBackAble;
    }

    private void commitPay() {
        if (!FunctionUtils.isNetConnect()) {
            ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
        } else {
            bottomButton.setSdkLoadingStatus(SheetPayLoadingButton.SdkLoadingInterface.LOADING);
            unAbleAiew();
            // No password is collected on this screen, so an empty pwd is sent through
            // prepareParam.
            pwd = "";
            prepareParam(cashierPrepaResponseInfoBean);
            sendLoanPayRequest();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isBackAble is false only while a request is in flight, so resuming then keeps the
        // loading state.
        if (isBackAble) {
            enableView();
        }
    }


    @Override
    protected void onNormalResponse() {
        super.onNormalResponse();
        enableView();
    }

    @Override
    protected void onErrorResponse(String errorCode, String errorMsg) {
        super.onErrorResponse(errorCode, errorMsg);
        if (!errorCode.equals("")) {
            handlerError(errorCode,errorMsg);
        }
        enableView();
    }

    private void handlerError(String errorCode, String errorMsg) {
        CashierNewPayErrorHandler errorHandler = new CashierNewPayErrorHandler(this,baseSheetActivity,cashierPrepaResponseInfoBean);
        errorHandler.handleWillPayError(errorCode, errorMsg);
    }
}
