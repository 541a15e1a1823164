/*
 * Runs the payment password page: it reads the order, amount and chosen channel from its
 * arguments, collects the password through a secure keyboard bound to the input field, and submits
 * it through the inherited paymentRequest. The pay button is enabled only once more than five
 * characters are entered. unAbleView locks the page while a request is pending. The base
 * PaymentObserver then calls back onNormalResponse or onErrorResponse, and both of these unlock
 * the page through enAbleView. isBackAble and safeKeyboard are shared by the lock, the error
 * handler and back-press handling.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.newPayFragment;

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
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.pay.PaymentResponse;
import com.mivaro.mobile.transfersdk.pay.cashierpay.net.SdkChannelNetHelper;
import com.mivaro.mobile.transfersdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.TransferPayErrorHandler;
import com.mivaro.mobile.transfersdk.pay.common.view.SheetTransferTitleBar;
import com.mivaro.mobile.transfersdk.pay.common.view.TransferSdkLoadingView;

/**
 * 页面描述：支付密码输入页面
 */

public class NewTransferDenseFragment extends NewTransferHandlerBaseFragment implements View.OnClickListener {
    /**
     * 收银台响应result 中的Bean分析bean 订单信息
     */
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    /**
     * 当前选中的支付渠道model
     */
    private int checkedModel;
    /**
     * 输入框
     */
    private EditText editText;
    /**
     * * 转圈View
     */
    private TransferSdkLoadingView loadingView;
    /**
     * 完成按钮
     */
    private Button payImg;
    /**
     * 标题的框
     */
    private SheetTransferTitleBar titleBar;
    /**
     * 安全键盘
     */
    private NewPaySafeKeyboardPopWindow safeKeyboard;
    /**
     * 当前页面的布局文件
     */
    private View rootView;

    /**
     * Set to false by unAbleView while a payment request is pending and back to true by
     * enAbleView; interceptBackPressed returns its negation.
     */
    private boolean isBackAble = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base observer checks this fragment for destruction before it touches any callbacks.
        targetFragment = this;
        cashierPrepaResponseInfoBean = getArguments().getParcelable("cashierPrepaResponseInfoBean");
        payMoney = getArguments().getLong("payMoney");
        checkedModel = getArguments().getInt("checkedModel");
        // Marks the password as not simple, so both request bundles send it as entered with
        // simplePass "2".
        isSimplePass = false;
        // This class declares its own checkedModel, which hides the base field, so the value is
        // copied up for the SMS screen that the base observer starts.
        super.checkedModel = checkedModel;
        // The index selects the channel; for example checkedModel 1 picks the second pay mode
        // entry.
        mCurrentPayChannel = cashierPrepaResponseInfoBean.getPayModeStamp().get(checkedModel);
        safeKeyboard = new NewPaySafeKeyboardPopWindow(baseSheetActivity);
        // The helper and observer must be assigned here, because paymentRequest uses both and the
        // base class never creates them.
        mPrepareNetDataHelperBuilder = new SdkChannelNetHelper<PaymentResponse>();
        mPaymentObserver = new PaymentObserver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sheet_transfer_dense_pwd, null);
        interceptViewClickListener(rootView);
        initView();
        initListener();
        return rootView;
    }

    /**
     * 获取当前页面布局文件中view组件
     */
    private void initView() {
        titleBar = (SheetTransferTitleBar) getView(rootView, R.id.sheet_densepwd_transfer_title);
        editText = (EditText) getView(rootView, R.id.sheet_densepwd_transfer_edit);
        payImg = (Button) getView(rootView, R.id.sheet_densepwd_transfer_img);
        loadingView = (TransferSdkLoadingView) getView(rootView, R.id.sheet_densepwd_transfer_loading);

        // 绑定EditText
        safeKeyboard.setBindedEditText(editText);
        // Updates the pay button on every edit, including keyboard input and the resets done by
        // findPwd and enAbleView.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Six or more characters enable the button; at five or fewer, for example after
                // enAbleView clears the field, it is disabled again.
                if (s.toString().length() > 5) {
                    payImg.setEnabled(true);
                } else {
                    payImg.setEnabled(false);
                }
            }
        });
        // Runs after the watcher is attached, so the keyboard opens against a fully set up field.
        showDense();
    }

    private void showDense() {
        // The right-hand title button shows the forget-password text, and initListener maps it to
        // findPwd.
        titleBar.initTitleBar(R.string.transfer_head_title_pay, R.drawable.paysdk2_back, R.string.paysdk_forget_pwd);
        safeKeyboard.showPop();
    }

    /**
     * 各种点击事件的事件监听方法，统一在这里进行注册点击事件监听器
     */
    private void initListener() {
        payImg.setOnClickListener(this);

        titleBar.setTitleBarInterface(new SheetTransferTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int whichButton) {
                switch (whichButton) {
                    case SheetTransferTitleBar.TitleBarInterface.left: // 返回
                        getFragmentManager().popBackStack();
                        break;
                    case SheetTransferTitleBar.TitleBarInterface.right: // 忘记密码
                        findPwd();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 进入找回支付密码流程
     */
    private void findPwd() {
        // Clears the typed password before starting the recovery flow, which is keyed by the
        // current pay order id.
        editText.setText("");// 重置密码
        FindPwdActionManager actionManager = new FindPwdActionManager();
        actionManager.toFindPayPwd(baseSheetActivity, cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId(), null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the StatisticUtil.onResume call that uses the same page label.
        StatisticUtil.onPause(getActivity(), ResUtil.getString(R.string.transdk_static_pay_bank_input));
        if (safeKeyboard != null) {
            // Hides the keyboard popup whenever the page leaves the foreground.
            safeKeyboard.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sheet_densepwd_transfer_img) {
            // Locks input and the button before sending, so further taps cannot start a second
            // request while one is pending.
            unAbleView();
            // Kept in the base field because createScapBundle reads it later for the certificate
            // install flow.
            payPwd = editText.getText().toString().trim();
            paymentRequest(cashierPrepaResponseInfoBean, false, editText.getText().toString().trim(), mCurrentPayChannel, payMoney);
        }

    }

    /**
     * 正常结果返回
     */
    @Override
    protected void onNormalResponse() {
        // Called on a success response code before the base observer navigates away; it unlocks
        // the page and empties the field.
        super.onNormalResponse();
        enAbleView();
    }

    /**
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     * @see （错误信息的回调，也支撑子类重写）
     */
    @Override
    protected void onErrorResponse(String errorCode, String errorMsg) {
        super.onErrorResponse(errorCode, errorMsg);
        enAbleView();
        // An empty code comes from a null or network-failed response; that only unlocks the page,
        // while server codes go to the error handler.
        if (!errorCode.equals("")) {
            TransferPayErrorHandler errorHandler = new TransferPayErrorHandler(baseSheetActivity, this, checkedModel, cashierPrepaResponseInfoBean);
            errorHandler.setHandlerInterface(new TransferPayErrorHandler.PayErrorHandlerInterface() {
                @Override
                public void onLeftListener() {
                    // When the error dialog's left button is pressed, the keyboard is reopened so
                    // the user can retype.
                    if (safeKeyboard != null) {
                        safeKeyboard.showPop();
                    }
                }
            });
            errorHandler.handlePayError(errorCode, errorMsg);

        }
    }

    private void unAbleView() {

        editText.setFocusable(false);
        payImg.setClickable(false);
        loadingView.setVisibility(View.VISIBLE);
        titleBar.setTitleBarClickStatus(false);
        isBackAble = false;
        if (safeKeyboard != null) {
            // Stops the keyboard popup from reappearing while the loading view is shown.
            safeKeyboard.setEnablePopShow(false);
            safeKeyboard.dismiss();
        }
    }

    private void enAbleView() {

        editText.setFocusable(true);
        payImg.setClickable(true);
        loadingView.setVisibility(View.GONE);
        titleBar.setTitleBarClickStatus(true);
        isBackAble = true;
        // Clearing the text also disables the pay button through the watcher, because the length
        // becomes zero.
        editText.setText("");
        if (safeKeyboard != null) {
            safeKeyboard.setEnablePopShow(true);
        }

    }

    @Override
    public boolean interceptBackPressed() {
        if (safeKeyboard != null) {
            safeKeyboard.dismiss();
        }
        // The keyboard is dismissed either way; the method returns true only while a request is
        // pending.
        return !isBackAble;
    }

    @Override
    public void onResume() {
        // The page statistic is recorded before the superclass resume runs.
        StatisticUtil.onResume(getActivity(), ResUtil.getString(R.string.transdk_static_pay_bank_input));
        super.onResume();
    }
}
