/*
 * Collects a short numeric payment password on a secure keyboard and sends the payment once all
 * digits are entered. onCreate reads the cashier bean, the amount and the channel index from the
 * arguments that NewTransferPayFragment writes, then prepares the base-class helpers and the
 * keyboard popup. initView binds the keyboard to the password field and shows it at once. On
 * completion the screen locks, stores the password in payPwd and calls paymentRequest. Both
 * response callbacks unlock the screen and clear the input, and the error path can reopen the
 * keyboard through the error handler's left-button callback.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.newPayFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mivaro.mobile.paysdk.kernel.password.manager.FindPwdActionManager;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.net.SdkChannelNetHelper;
import com.mivaro.mobile.transfersdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.TransferPayErrorHandler;
import com.mivaro.mobile.transfersdk.pay.common.view.SheetTransferTitleBar;
import com.mivaro.mobile.transfersdk.pay.common.view.TransferSdkLoadingView;

/**
 * 信赖快捷支付（简单支付密码模式）
 */
public class NewTransferSimpleFragment extends NewTransferHandlerBaseFragment {

    private SecurityPasswordEditText safeEditText;

    private TransferSdkLoadingView loadingView;

    private SheetTransferTitleBar titleBar;

    private View rootView;

    private NewPaySafeKeyboardPopWindow safeKeyboard;

    private EditText editText;

    private CashierResponseInfoBean cashierPrepaResponseInfoBean;

    private int checkedModel;

    private boolean isBackAble = true;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment as the base class's target, as the pay fragment does, so the
        // base class can refer back to it.
        targetFragment = this;
        // The key must match what NewTransferPayFragment.showNextFragment writes; a missing bean
        // makes the lookup on the next lines fail.
        cashierPrepaResponseInfoBean = getArguments().getParcelable("cashierPrepaResponseInfoBean");
        payMoney = getArguments().getLong("payMoney");
        checkedModel = getArguments().getInt("checkedModel");
        // Marks the payment as using the simple password, in contrast to the pay fragment, which
        // sets this to false.
        isSimplePass = true;
        super.checkedModel = checkedModel;
        mCurrentPayChannel = cashierPrepaResponseInfoBean.getPayModeStamp().get(checkedModel);
        // The popup is created here, before any view exists, and is bound to the password field
        // only later in initView.
        safeKeyboard = new NewPaySafeKeyboardPopWindow(baseSheetActivity);
        mPrepareNetDataHelperBuilder = new SdkChannelNetHelper();
        mPaymentObserver = new PaymentObserver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sheet_transfer_simple_pwd, null);
        interceptViewClickListener(rootView);
        initView();
        initListener();
        return rootView;
    }

    private void initView() {
        safeEditText = getView(rootView, R.id.sheet_simplepwd_transfer_input);
        loadingView = getView(rootView, R.id.sheet_simplepwd_transfer_loading);
        titleBar = getView(rootView, R.id.sheet_simplepwd_transfer_title);
        editText = safeEditText.getSecurityEdit();
        // The keyboard types into the inner EditText of the secure field rather than into the
        // wrapper view.
        safeKeyboard.setBindedEditText(editText);
        safeKeyboard.initNewSafeKeyboardType(3);
        showSimple();
    }

    private void showSimple() {
        titleBar.initTitleBar(R.string.transfer_head_title_pay, R.drawable.paysdk2_back, R.string.paysdk_forget_pwd);
        // The keyboard opens as soon as the view is built, so the user can type without tapping
        // the field.
        safeKeyboard.showPop();
    }

    private void initListener() {
        safeEditText.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(String editStr) {
                // The screen is locked first, so that no further keys or back presses reach it
                // while the request runs. The password is kept in payPwd as well as being passed
                // to the request.
                unAbleView();
                payPwd = editStr;
                paymentRequest(cashierPrepaResponseInfoBean, true, editStr, mCurrentPayChannel, payMoney);
            }
        });

        safeKeyboard.setOnDeleteClickedListener(new PayNewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public void OnDeleteClicked() {
                // Deletion is forwarded to the secure field explicitly through its own delete
                // method.
                safeEditText.delTextValue();
            }
        });
        titleBar.setTitleBarInterface(new SheetTransferTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int type) {
                switch (type) {
                    case SheetTransferTitleBar.TitleBarInterface.left:
                        // The left button pops back to the pay screen instead of leaving the SDK.
                        getFragmentManager().popBackStack();
                        break;
                    case SheetTransferTitleBar.TitleBarInterface.right:
                        // The right button is the forget-password action set up in showSimple.
                        findPwd();
                        break;
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticUtil.onPause(getActivity(),ResUtil.getString(R.string.transdk_static_pay_bank_input));
        // Dismisses the popup when the fragment pauses so that it does not remain over another
        // screen.
        if (safeKeyboard != null)
            safeKeyboard.dismiss();
    }

    private void findPwd() {
        // Clears the typed digits before the find-password flow starts, using the order ID from
        // the bean.
        safeEditText.clearSecurityEdit();
        FindPwdActionManager findPwdActionManager = new FindPwdActionManager();
        findPwdActionManager.toFindMobilePayPwd(baseSheetActivity, cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId(), null);
    }
    private void unAbleView(){
        titleBar.setTitleBarClickStatus(false);
        loadingView.setVisibility(View.VISIBLE);
        isBackAble = false;
        if (safeKeyboard != null) {
            // Turns off popup showing and then hides the keyboard, so it cannot reappear while the
            // loading view is visible.
            safeKeyboard.setEnablePopShow(false);
            safeKeyboard.dismiss();
        }
    }
    private void enAbleView(){
        titleBar.setTitleBarClickStatus(true);
        loadingView.setVisibility(View.GONE);
        isBackAble = true;
        if (safeKeyboard != null) {
            // Allows the popup to show again but does not open it; the error handler's left-button
            // callback reopens it.
            safeKeyboard.setEnablePopShow(true);
        }
        if (safeEditText != null) {
            // Clears the field so that the next attempt starts with no digits entered.
            safeEditText.clearSecurityEdit();
        }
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
        if (!errorCode.equals("")) {
            TransferPayErrorHandler errorHandler = new TransferPayErrorHandler(baseSheetActivity, this, checkedModel, cashierPrepaResponseInfoBean);
            // Left-button callback of the error handler; it reopens the keyboard so the user can
            // retype the password.
            errorHandler.setHandlerInterface(new TransferPayErrorHandler.PayErrorHandlerInterface() {
                @Override
                public void onLeftListener() {
                    if (safeKeyboard != null) {
                        safeKeyboard.showPop();
                    }
                }
            });
            errorHandler.handlePayError(errorCode, errorMsg);
        }
    }

    @Override
    public boolean interceptBackPressed() {
        // Returns true, which swallows the back press, only between unAbleView and the next
        // response callback.
        return !isBackAble;
    }

    public void onResume() {
        // Reports this screen to the statistics utility under the bank-input page name; onPause
        // reports it under the same name.
        StatisticUtil.onResume(getActivity(), ResUtil.getString(R.string.transdk_static_pay_bank_input));
        super.onResume();
    }
}
