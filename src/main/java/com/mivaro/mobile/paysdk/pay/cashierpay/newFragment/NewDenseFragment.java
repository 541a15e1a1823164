/*
 * Shows the payment password entry sheet with the secure keyboard pop-up, and submits the payment
 * once the entry is long enough. onCreate fills the inherited pay helpers and reads the cashier
 * response, selected channel index, installments and merchant order IDs from the arguments. The
 * view setup binds the keyboard to the edit field and wires the title bar to back navigation or
 * password recovery. A pay click locks the inputs, hands the trimmed entry and order data to the
 * inherited helpers and sends the request. isBackAble stays false while locked; it blocks back
 * presses and stops onResume from unlocking, and an error response unlocks the sheet again.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mivaro.mobile.paysdk.kernel.password.manager.FindPwdActionManager;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkChannelNetHelper;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierNewPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayLoadingView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

/**
 * 弹层密码键盘
 */
public class NewDenseFragment extends NewPayHandlerFragment implements View.OnClickListener {


    private View rootView;
    private SheetPayTitleBar titleBar;
    private EditText editText;
    private SheetPayLoadingView loadingView;
    private Button payButton;
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    private NewPaySafeKeyboardPopWindow safeKeyboardPopWindow;
    /**
     * Index into the cashier response's pay mode list; it selects currentChannel and is passed on
     * to prepareParam and the error handler.
     */
    private int checkedModel;
    /**
     * Set to false by unableView and back to true by enableView, so interceptBackPressed swallows
     * back presses only while a pay request is pending.
     */
    private boolean isBackAble = true;
    /**
     * Starts as "1" but prepareData always overwrites it with the "mInstallments" argument, which
     * Bundle.getString returns as null when the key is absent.
     */
    private String mInstallments = "1";
    private PayChannelInfoBean currentChannel;

    /**
     * Read from the "merchantOrderIds" argument and passed unchanged to prepareParam on each pay
     * click.
     */
    private String[] merchantOrderNos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inherited handler fields are set before the arguments are read. baseSheetActivity is
        // already assigned because the base class sets it in onAttach, which runs before onCreate.
        currentFragment = this;
        mPrepareNetDataHelperBuilder = new SdkChannelNetHelper<NewPayHandlerFragment>();
        mPaymentObserver = new PaymentObserver();
        prepareData(getArguments());
        safeKeyboardPopWindow = new NewPaySafeKeyboardPopWindow(baseSheetActivity);
    }

    private void prepareData(Bundle bundle) {
        // Arguments are required, and checkedModel must be a valid index into getPayModeStamp()
        // for the channel lookup below to succeed.
        cashierPrepaResponseInfoBean = bundle.getParcelable("cashierPrepaResponseInfoBean");
        checkedModel = bundle.getInt("checkedModel");
        currentChannel = cashierPrepaResponseInfoBean.getPayModeStamp().get(checkedModel);
        mInstallments = bundle.getString("mInstallments");
        merchantOrderNos = bundle.getStringArray("merchantOrderIds");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sheet_pay_dense_fragment, null);
        // The root gets a click listener that only logs, so taps on empty parts of the sheet are
        // consumed.
        interceptViewClickListener(rootView);
        initView();
        return rootView;
    }

    private void initView() {
        titleBar = getView(rootView, R.id.sheet_pay_dense_titlebar);
        editText = getView(rootView, R.id.sheet_pay_dense_edit);
        loadingView = getView(rootView, R.id.sheet_pay_dense_loading);
        payButton = getView(rootView, R.id.sheet_pay_dense_btn);
        payButton.setOnClickListener(this);
        formatView();
        // Leaves the loading view visible; onResume hides it through enableView once the fragment
        // is shown and no request is pending.
        showDense();
    }

    private void formatView() {
        safeKeyboardPopWindow.setBindedEditText(editText);
        // The keyboard pop-up opens as soon as the view is built, with the edit field bound first
        // so keys reach it.
        safeKeyboardPopWindow.showPop();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only above five characters: a 6-character entry enables
                // it, and a 5-character entry or a deletion back to 5 disables it again.
                if (s.toString().length() > 5) {
                    payButton.setEnabled(true);
                } else {
                    payButton.setEnabled(false);
                }
            }
        });
        // The hint is rewrapped so only the placeholder text gets the 14dp size; typed text keeps
        // the field's own size.
        String hintTxt = editText.getHint().toString();//得到EditText提示文本
        SpannableString ss = new SpannableString(hintTxt);
//绝对大小（绝对字体大小，布尔型）
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
//设置提示文本大小：填入分别为 字体大小，起始位置，结束位置，标志
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
//设置hint
        editText.setHint(new SpannableString(ss));
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int clickType) {
                switch (clickType) {
                    case SheetPayTitleBar.TitleBarInterface.left:
                        // Left pops this sheet off the fragment back stack; right clears the entry
                        // and starts password recovery.
                        getFragmentManager().popBackStack();
                        break;
                    case SheetPayTitleBar.TitleBarInterface.right:
                        findPwd();
                        break;
                }

            }
        });
    }

    private void findPwd() {
        // The entry is cleared before recovery starts. When the user returns, onResume runs
        // enableView and clears it again, provided no request is pending.
        editText.setText("");
        ProgressView.getInstance().showDilaogProgressView(baseSheetActivity, null);
        FindPwdActionManager actionManager = new FindPwdActionManager();
        actionManager.toFindPayPwd(baseSheetActivity, cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId(), cashierPrepaResponseInfoBean.getOrderInfo().getMerchantOrderIds());
    }

    private void showDense() {
        titleBar.initTitleBar(R.string.paysdk2_pay_title_hint, R.drawable.paysdk2_back, R.string.paysdk_forget_pwd);
        loadingView.setVisibility(View.VISIBLE);
    }


    /**
     * Locks every input while a request is in flight. The keyboard is dismissed and barred from
     * reopening until enableView allows it again.
     */
    private void unableView() {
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

    /**
     * Reverses unableView and also empties the field, which disables the pay button through the
     * text watcher, so a retry starts from a blank entry.
     */
    private void enableView() {
        isBackAble = true;
        payButton.setClickable(true);
        titleBar.setTitleBarClickStatus(true);
        editText.setEnabled(true);
        editText.setText("");
        loadingView.setVisibility(View.GONE);
        if (safeKeyboardPopWindow != null) {
            safeKeyboardPopWindow.setEnablePopShow(true);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.sheet_pay_dense_btn) {
            // Without a network only a toast is shown and nothing is locked, so the user can tap
            // again.
            if (!FunctionUtils.isNetConnect()) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
            } else {
                // The inputs are locked before the request is built so a second tap cannot send a
                // duplicate payment. The password is set, then the order parameters, and only then
                // is the request sent.
                unableView();
                setPwdParam(editText.getText().toString().trim(), "2");
                prepareParam(cashierPrepaResponseInfoBean, checkedModel, mInstallments, merchantOrderNos);
                sendPayRequest();
            }
        }
    }

    @Override
    public boolean interceptBackPressed() {
        return !isBackAble;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the sheet leaves the foreground, for example when password
        // recovery opens.
        if (safeKeyboardPopWindow != null) {
            safeKeyboardPopWindow.dismiss();
        }
        StatisticUtil.onPause(getActivity(), ResUtil.getString(R.string.sdk_static_pay_input));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume unlocks the inputs and clears the entry, including a return from password
        // recovery, unless a pay request is still in flight.
        if (isBackAble) {
            enableView();
        }
        StatisticUtil.onResume(getActivity(), ResUtil.getString(R.string.sdk_static_pay_input));
    }

    @Override
    protected void onErrorResponse(String errorCode, String errorMsg) {
        super.onErrorResponse(errorCode, errorMsg);
        // The sheet is unlocked before the error is handled. An empty error code only unlocks and
        // shows nothing further.
        enableView();
        if (!errorCode.equals("")) {
            handlerError(errorCode, errorMsg);
        }
    }

    private void handlerError(String errorCode,String errorMsg) {
        // The selected channel's final pay amount is parsed as a long and given to the error
        // handler along with the cashier response and channel index.
        long prepayAmount = Long.parseLong(currentChannel.getFinalPayAmount());
        CashierNewPayErrorHandler errorHandler = new CashierNewPayErrorHandler(this, baseSheetActivity, cashierPrepaResponseInfoBean, prepayAmount);
        errorHandler.setCheckedModel(checkedModel);
        errorHandler.setHandlerInterface(new CashierNewPayErrorHandler.PayErrorHandlerInterface() {
            @Override
            public void onLeftListener() {
                // When the handler reports its left action, the keyboard is shown again so the
                // user can retype the password.
                if (safeKeyboardPopWindow != null) {
                    safeKeyboardPopWindow.showPop();
                }
            }
        });
        errorHandler.handlePayError(errorCode, errorMsg);
    }

}
