/*
 * Collects a full payment password and submits it through the payment flow inherited from
 * RechargeHandlerBaseFragment. onCreate fills the fields the parent needs (targetFragment,
 * checkedModel, the net helper and the payment observer) before any request is sent. Submitting
 * locks the screen and hides the keyboard. A normal response or an error unlocks it and clears the
 * field, and errors with a non-empty code go to RechargePayErrorHandler, whose left action reopens
 * the keyboard. While the screen is locked, back presses are consumed.
 */
package com.mivaro.mobile.rechargepaysdk.pay.cashier.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mivaro.mobile.paysdk.kernel.password.manager.FindPwdActionManager;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierResponseInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.PayChannelInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.presenter.SdkChannelNetHelper;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.RechargePayErrorHandler;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.SheetTransferTitleBar;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.TransferSdkLoadingView;

/**
 * 支付密码（完整密码）输入页面（同转账 SDK 的 NewTransferDenseFragment）：密码原文提交，simplePass "2"
 */
public class RechargeDenseFragment extends RechargeHandlerBaseFragment implements View.OnClickListener {

    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    private PayChannelInfoBean mCurrentPayChannel;
    private long payMoney;
    private EditText editText;
    private TransferSdkLoadingView loadingView;
    private Button payImg;
    private SheetTransferTitleBar titleBar;
    private NewPaySafeKeyboardPopWindow safeKeyboard;
    private boolean isBackAble = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetFragment = this;
        // The bean is read under "cashierPrepaResponseInfoBean", not the "cashierBean" key the
        // channel screen uses; with any other key the bean is null and the next lines throw.
        cashierPrepaResponseInfoBean = getArguments().getParcelable("cashierPrepaResponseInfoBean");
        payMoney = getArguments().getLong("payMoney");
        checkedModel = getArguments().getInt("checkedModel");
        // checkedModel must be a valid index into getPayModeStamp; the same index is also given to
        // the error handler.
        mCurrentPayChannel = cashierPrepaResponseInfoBean.getPayModeStamp().get(checkedModel);
        // The keyboard is created here and bound to editText in onCreateView.
        safeKeyboard = new NewPaySafeKeyboardPopWindow(baseSheetActivity);
        mPrepareNetDataHelperBuilder = new SdkChannelNetHelper<>();
        mPaymentObserver = new PaymentObserver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sheet_recharge_dense_pwd, null);
        interceptViewClickListener(rootView);
        titleBar = (SheetTransferTitleBar) getView(rootView, R.id.sheet_densepwd_transfer_title);
        editText = (EditText) getView(rootView, R.id.sheet_densepwd_transfer_edit);
        payImg = (Button) getView(rootView, R.id.sheet_densepwd_transfer_img);
        loadingView = (TransferSdkLoadingView) getView(rootView, R.id.sheet_densepwd_transfer_loading);
        safeKeyboard.setBindedEditText(editText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The pay button turns on at six or more characters; five characters leave it off.
                payImg.setEnabled(s.toString().length() > 5);
            }
        });
        titleBar.initTitleBar(R.string.transfer_head_title_pay, R.drawable.rechargepaysdk2_back, R.string.paysdk_forget_pwd);
        safeKeyboard.showPop();
        payImg.setOnClickListener(this);
        titleBar.setTitleBarInterface(new SheetTransferTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int whichButton) {
                if (whichButton == SheetTransferTitleBar.TitleBarInterface.left) {
                    getFragmentManager().popBackStack();
                } else if (whichButton == SheetTransferTitleBar.TitleBarInterface.right) {
                    // Clears the typed input before leaving for password recovery.
                    editText.setText("");
                    new FindPwdActionManager().toFindPayPwd(baseSheetActivity, cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId(), null);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sheet_densepwd_transfer_img) {
            unAbleView();
            // setPwdParam stores the trimmed password for paymentRequest, so it must run before
            // that call.
            setPwdParam(editText.getText().toString().trim(), "2");
            paymentRequest(cashierPrepaResponseInfoBean, mCurrentPayChannel, payMoney);
        }
    }

    /**
     * Locks every input path while the request runs: field, button, title buttons, back key, and
     * the keyboard pop-up so it cannot reopen.
     */
    private void unAbleView() {
        editText.setFocusable(false);
        payImg.setClickable(false);
        loadingView.setVisibility(View.VISIBLE);
        titleBar.setTitleBarClickStatus(false);
        isBackAble = false;
        safeKeyboard.setEnablePopShow(false);
        safeKeyboard.dismiss();
    }

    private void enAbleView() {
        editText.setFocusable(true);
        payImg.setClickable(true);
        loadingView.setVisibility(View.GONE);
        titleBar.setTitleBarClickStatus(true);
        isBackAble = true;
        // The field is cleared after every response, so another attempt needs the full password
        // typed again.
        editText.setText("");
        safeKeyboard.setEnablePopShow(true);
    }

    @Override
    protected void onNormalResponse() {
        super.onNormalResponse();
        enAbleView();
    }

    @Override
    protected void onErrorResponse(String errorCode, String errorMsg) {
        super.onErrorResponse(errorCode, errorMsg);
        enAbleView();
        // An empty code only unlocks the screen; any other code goes to the error handler.
        if (!errorCode.equals("")) {
            RechargePayErrorHandler errorHandler = new RechargePayErrorHandler(baseSheetActivity, this, checkedModel, cashierPrepaResponseInfoBean);
            errorHandler.setHandlerInterface(new RechargePayErrorHandler.PayErrorHandlerInterface() {
                @Override
                public void onLeftListener() {
                    safeKeyboard.showPop();
                }
            });
            errorHandler.handlePayError(errorCode, errorMsg);
        }
    }

    @Override
    public boolean interceptBackPressed() {
        safeKeyboard.dismiss();
        // Returns true while a request is running so the back press is consumed; the keyboard is
        // dismissed in either case.
        return !isBackAble;
    }

    @Override
    public void onResume() {
        StatisticUtil.onResume(getActivity(), ResUtil.getString(R.string.recharge_sdk_static_pay_bank_input));
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticUtil.onPause(getActivity(), ResUtil.getString(R.string.recharge_sdk_static_pay_bank_input));
        // Dismissed on pause so the keyboard does not stay over another screen.
        safeKeyboard.dismiss();
    }
}
