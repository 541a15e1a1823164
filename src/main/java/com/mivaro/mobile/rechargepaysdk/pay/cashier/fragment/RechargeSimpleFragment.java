/*
 * A password entry screen for a quick recharge payment, which submits the payment once the full
 * PIN has been typed. onCreate reads the order response, the amount and the index of the chosen
 * channel from the arguments, and onCreateView binds a secure keyboard popup to the PIN field and
 * shows it. When the field reports completion, the UI is locked, the hashed PIN is stored and the
 * inherited paymentRequest is sent. Both response callbacks unlock the UI and clear the field.
 * Error codes go to RechargePayErrorHandler, whose left action brings the keyboard back. The
 * isBackAble flag blocks Back while a request is pending.
 */
package com.mivaro.mobile.rechargepaysdk.pay.cashier.fragment;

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
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierResponseInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.PayChannelInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.presenter.SdkChannelNetHelper;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.FunctionUtils;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.RechargePayErrorHandler;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ToastUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.SheetTransferTitleBar;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.TransferSdkLoadingView;

public class RechargeSimpleFragment extends RechargeHandlerBaseFragment {

    private View rootView;
    private SheetTransferTitleBar titleBar;
    private SecurityPasswordEditText safeEditText;
    private TransferSdkLoadingView loadingView;
    private EditText editText;
    private NewPaySafeKeyboardPopWindow safeKeyboard;
    /**
     * 返回是否可用
     */
    private boolean isBackAble = true;
    /**
     * 支付时 响应信息
     */
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    /**
     * 支付方式
     */
    private PayChannelInfoBean mCurrentPayChannel;
    /**
     * 支付金额
     */
    private long payMoney;
    /**
     * 支付方式下标
     */
    private int checkedModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The local checkedModel field hides the inherited field of the same name, so
        // super.checkedModel must be written separately to give the base class the same index.
        targetFragment = this;
        cashierPrepaResponseInfoBean = getArguments().getParcelable("cashierPrepaResponseInfoBean");
        payMoney = getArguments().getLong("payMoney");
        checkedModel = getArguments().getInt("checkedModel");
        super.checkedModel = checkedModel;
        // The index selects one entry of the pay mode list. A missing "checkedModel" argument
        // makes getInt return 0, so the first channel is used. An index past the end throws
        // IndexOutOfBoundsException.
        mCurrentPayChannel = cashierPrepaResponseInfoBean.getPayModeStamp().get(checkedModel);
        // The keyboard is created here, before any view exists, so initView can bind it to the
        // inner EditText.
        safeKeyboard = new NewPaySafeKeyboardPopWindow(baseSheetActivity);
        mPrepareNetDataHelperBuilder = new SdkChannelNetHelper<>();
        mPaymentObserver=new PaymentObserver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout's root layout parameters from XML are not applied.
        rootView = inflater.inflate(R.layout.sheet_recharge_simple_pwd, null);
        interceptViewClickListener(rootView);
        initView();
        initListener();
        return rootView;
    }

    private void initView() {
        safeEditText = (SecurityPasswordEditText) getView(rootView, R.id.sheet_simplepwd_transfer_input);
        loadingView = (TransferSdkLoadingView) getView(rootView, R.id.sheet_simplepwd_transfer_loading);
        titleBar = (SheetTransferTitleBar) getView(rootView, R.id.sheet_simplepwd_transfer_title);
        editText = safeEditText.getSecurityEdit();
        safeKeyboard.setBindedEditText(editText);
        safeKeyboard.initNewSafeKeyboardType(3);
        // The keyboard pops up as soon as the view is built, so the user can start typing at once.
        showSimple();
    }

    private void showSimple() {
        titleBar.initTitleBar(R.string.transfer_head_title_pay, R.drawable.rechargepaysdk2_back, R.string.paysdk_forget_pwd);
        safeKeyboard.showPop();

    }


    private void initListener() {
        safeEditText.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(String s) {
                // If there is no network, only a toast is shown; the entered digits stay in the
                // field and nothing is submitted.
                if (!FunctionUtils.isNetConnect()) {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
                } else {
                    // The UI is locked before submitting to prevent a second submission. The title
                    // bar stops taking clicks, the keyboard is hidden and barred from reopening,
                    // and Back is intercepted. The PIN is then MD5-hashed before it is stored as a
                    // parameter.
                    unAbleView();

                    //获取提交的支付密码信息
                    setPwdParam(FunctionUtils.getMD5Str(s), "1");
                    //急速支付提交
                    paymentRequest(cashierPrepaResponseInfoBean, mCurrentPayChannel, payMoney);
                }
            }
        });

        // The popup keyboard's delete key is routed into the custom PIN field, so deletes act on
        // that field's own digits.
        safeKeyboard.setOnDeleteClickedListener(new PayNewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public void OnDeleteClicked() {
                safeEditText.delTextValue();
            }
        });

        // 标题条接口
        titleBar.setTitleBarInterface(new SheetTransferTitleBar.TitleBarInterface() {

            @Override
            public void onTitleBarClickListener(int which) {
                // The left button pops this fragment off the back stack; the right button starts
                // password recovery.
                switch (which) {
                    case SheetTransferTitleBar.TitleBarInterface.left:
                        getFragmentManager().popBackStack();
                        break;
                    case SheetTransferTitleBar.TitleBarInterface.right:
                        findPwd();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticUtil.onPause(getActivity(), ResUtil.getString(R.string.recharge_sdk_static_pay_bank_input));
        // The popup is dismissed here so it does not stay on screen after the fragment leaves the
        // foreground.
        if (safeKeyboard != null) {
            safeKeyboard.dismiss();
        }
    }

    /**
     * 找回密码
     */

    private void findPwd() {
        // Any partial PIN is cleared before recovery starts; the recovery is tied to this order's
        // payOrderId.
        safeEditText.clearSecurityEdit();
        FindPwdActionManager findPwdActionManager = new FindPwdActionManager();
        findPwdActionManager.toFindMobilePayPwd(baseSheetActivity, cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId(), null);
    }

    private void unAbleView() {
        titleBar.setTitleBarClickStatus(false);
        loadingView.setVisibility(View.VISIBLE);
        isBackAble = false;
        if (safeKeyboard != null) {
            safeKeyboard.setEnablePopShow(false);
            safeKeyboard.dismiss();
        }

    }

    /**
     * This undoes unAbleView and clears the field so a full new PIN must be typed. It only allows
     * the popup again; showPop is called separately, for example from the error handler's left
     * action.
     */
    private void enAbleView() {
        titleBar.setTitleBarClickStatus(true);
        loadingView.setVisibility(View.GONE);
        isBackAble = true;
        if (safeKeyboard != null) {
            safeKeyboard.setEnablePopShow(true);
        }
        if (safeEditText != null) {
            safeEditText.clearSecurityEdit();
        }
    }

    @Override
    protected void onNormalResponse() {
        super.onNormalResponse();
        // On a normal response the UI is unlocked, and the base class handles the rest.
        enAbleView();
    }

    @Override
    protected void onErrorResponse(String errorCode, String respMsg) {
        super.onErrorResponse(errorCode, respMsg);
        enAbleView();
        // An empty error code only unlocks the UI; any other code is passed to the shared error
        // handler.
        if (!errorCode.equals("")) {
            RechargePayErrorHandler rechargePayErrorHandler = new RechargePayErrorHandler(baseSheetActivity, this, checkedModel, cashierPrepaResponseInfoBean);
            rechargePayErrorHandler.setHandlerInterface(new RechargePayErrorHandler.PayErrorHandlerInterface() {
                @Override
                public void onLeftListener() {
                    if (safeKeyboard != null) {
                        // After the error dialog's left action, the keyboard is reopened so the
                        // user can retry the PIN.
                        safeKeyboard.showPop();
                    }

                }
            });
            rechargePayErrorHandler.handlePayError(errorCode, respMsg);
        }
    }


    @Override
    public boolean interceptBackPressed() {
        // Returns true, intercepting Back, only while a payment request is pending.
        return !isBackAble;
    }

    @Override
    public void onResume() {
        StatisticUtil.onResume(getActivity(), ResUtil.getString(R.string.recharge_sdk_static_pay_bank_input));
        super.onResume();
    }
}
