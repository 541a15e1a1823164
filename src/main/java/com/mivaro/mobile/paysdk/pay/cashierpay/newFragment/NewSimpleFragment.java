/*
 * Runs the password step of a card or channel payment in a sheet. onCreate reads the order
 * response, the chosen channel index, the installments and the merchant order ids from the
 * arguments, and picks the matching PayChannelInfoBean. The view pairs a digit password widget
 * with a custom keyboard. When every digit is entered, the screen is locked and a 200 ms delayed
 * message hashes the password, builds the inherited request parameters and sends the payment. The
 * isBackAble flag is shared by the back-press, resume and error paths: false means a request is in
 * flight and the screen stays locked.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard.PayNewSafeKeyboard;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayLoadingView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

/**
 * 支付新版简单支付解决方案fragment
 */

public class NewSimpleFragment extends NewPayHandlerFragment{
    // 根视图
    private View rootView;
    // 标题栏
    private SheetPayTitleBar titleBar;
    // 输入密码框
    private SecurityPasswordEditText securityPasswordEditText;
    // 内部的edittext
    private EditText passwordEditText;
    // 苏宁支付后台返回的信息bean
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    // 记录选择的渠道下标
    private int checkedModel;
    // 记录选择的渠道
    private PayChannelInfoBean currentChannel;
    // 分期信息
    private String mInstallments = "1";
    // 加载动画view
    private SheetPayLoadingView loadingView;
    // 商户订单号
    private String[] merchantOrderNos;
    // 输入软键盘
    private NewPaySafeKeyboardPopWindow safeKeyboardPopWindow;
    // 是否可返回（支付过程不可返回）
    private boolean isBackAble = true;

    /**
     * Sets the inherited net helper and payment observer before any request can be sent. Also
     * creates the keyboard window, which must exist before onCreateView's initView binds it to the
     * password field.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentFragment = this;
        // 新的帮助类
        mPrepareNetDataHelperBuilder = new SdkChannelNetHelper<>();
        mPaymentObserver = new PaymentObserver();
        // 准备数据
        prepareData(getArguments());
        // 初始化软键盘
        safeKeyboardPopWindow = new NewPaySafeKeyboardPopWindow(baseSheetActivity);
    }

    private void prepareData(Bundle arguments) {
        // 上个页面传递的数据
        cashierPrepaResponseInfoBean = arguments.getParcelable("cashierPrepaResponseInfoBean");
        checkedModel = arguments.getInt("checkedModel");
        // Bundle.getString returns null when the key is absent, so a missing "mInstallments"
        // replaces the "1" initializer with null.
        mInstallments = arguments.getString("mInstallments");
        // 取出订单号
        merchantOrderNos = arguments.getStringArray("merchantOrderIds");
        // 通过下标取出对应的PayChannelInfoBean
        currentChannel = cashierPrepaResponseInfoBean.getPayModeStamp().get(checkedModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 具体的view
        rootView = inflater.inflate(R.layout.sheet_pay_simple_fragment, null);
        interceptViewClickListener(rootView);
        initView();
        return rootView;
    }

    private void initView() {
        // 标题栏
        titleBar = getView(rootView, R.id.sheet_pay_simple_titlebar);
        // 密码输入
        securityPasswordEditText = getView(rootView, R.id.sheet_pay_simple_edit);
        // 进度view
        loadingView = getView(rootView, R.id.sheet_pay_simple_loading);
        // The keyboard binds to the inner EditText, not the wrapper widget, so this must be
        // fetched before formatView runs.
        passwordEditText = securityPasswordEditText.getSecurityEdit();
        formatView();
        showSimple();
    }
    // 样式
    private void formatView() {
        // 标题栏
        titleBar.initTitleBar(R.string.paysdk2_pay_title_hint, R.drawable.paysdk2_back, R.string.paysdk_forget_pwd);
        // 软键盘
        safeKeyboardPopWindow.setBindedEditText(passwordEditText);
        safeKeyboardPopWindow.showPop();
        safeKeyboardPopWindow.initNewSafeKeyboardType(3);
        safeKeyboardPopWindow.setOnDeleteClickedListener(new PayNewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public void OnDeleteClicked() {
                // Delete presses on the custom keyboard are forwarded to the password widget's
                // delTextValue.
                securityPasswordEditText.delTextValue();
            }
        });
    }

    private void showSimple() {
        // titlebar
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int clickType) {
                switch (clickType) {
                    case SheetPayTitleBar.TitleBarInterface.left:
                        // Back on this screen pops the fragment back stack and returns to the
                        // previous step. It does not close the SDK.
                        getFragmentManager().popBackStack();
                        break;
                    case SheetPayTitleBar.TitleBarInterface.right:
                        // The right-hand item is the forgot-password label set in formatView.
                        findPwd();
                        break;
                    default:
                        break;
                }
            }
        });

        // 密码完成操作
        securityPasswordEditText.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(String num) {
                // 判断网络是否联通
                if (!FunctionUtils.isNetConnect()) {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
                    return;
                }
                // titlebar
                titleBar.setTitleBarClickStatus(false);
                //设置返回 按键不可用
                isBackAble = false;
                // 延时200毫秒，完成输入动画
                delayHandler.sendMessageDelayed(delayHandler.obtainMessage(0, num), 200);
            }
        });
    }

    /**
     * 延时指令
     */
    private Handler delayHandler = new Handler() {
        // Treats every message as a payment trigger and ignores msg.what. The keyboard is disabled
        // as well as dismissed so it cannot pop up again while loading. The password is MD5-hashed
        // before setPwdParam. prepareParam must run before sendPayRequest so the request carries
        // the current order, channel and installments.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 显示加载，隐藏软键盘
            loadingView.setVisibility(View.VISIBLE);
            if (safeKeyboardPopWindow != null) {
                safeKeyboardPopWindow.setEnablePopShow(false);
                safeKeyboardPopWindow.dismiss();
            }
            setPwdParam(FunctionUtils.getMD5Str((String) msg.obj), "1");
            prepareParam(cashierPrepaResponseInfoBean, checkedModel, mInstallments, merchantOrderNos);
            sendPayRequest();
        }
    };

    private void findPwd() {
        // Clears any partial entry and shows a progress dialog, then starts the find-password flow
        // with the pay order id and merchant order ids.
        securityPasswordEditText.clearSecurityEdit();
        ProgressView.getInstance().showDilaogProgressView(baseSheetActivity, null);
        FindPwdActionManager findPwdActionManager = new FindPwdActionManager();
        findPwdActionManager.toFindMobilePayPwd(baseSheetActivity, cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId(), cashierPrepaResponseInfoBean.getOrderInfo().getMerchantOrderIds());
    }

    /**
     * Undoes the lock set in onNumCompleted and handleMessage. The keyboard is only allowed to
     * show again, not reopened. The partial password is cleared so the next attempt starts empty.
     */
    private void enableView() {
        isBackAble = true;
        loadingView.setVisibility(View.GONE);
        // titlebar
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
        // 埋点
        StatisticUtil.onPause(getActivity(), ResUtil.getString(R.string.sdk_static_pay_input));
        if (safeKeyboardPopWindow != null) {
            safeKeyboardPopWindow.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume during an in-flight payment leaves the screen locked. Only the response
        // callbacks unlock it.
        if (isBackAble) {
            enableView();
        }
        // 统计
        StatisticUtil.onResume(getActivity(), ResUtil.getString(R.string.sdk_static_pay_input));
    }

    @Override
    protected void onErrorResponse(String resultCode, String resultMsg) {
        super.onErrorResponse(resultCode, resultMsg);
        enableView();
        // An empty result code only restores the screen and shows no error handling. resultCode
        // must not be null here, since equals is called on it.
        if (!resultCode.equals("")) {
            handlerError(resultCode, resultMsg);
        }
    }

    @Override
    public boolean interceptBackPressed() {
        // Returning true while a payment is in flight consumes the back press.
        return !isBackAble;
    }

    /**
     * 处理错误
     *
     * @param resultCode 错误码
     * @param resultMsg  错误信息
     */
    private void handlerError(String resultCode, String resultMsg) {
        // The channel's final amount must be a plain integer string, for example "1999" → 1999L.
        // Anything else makes parseLong throw before the error handler is built.
        long mPayMoney = Long.parseLong(currentChannel.getFinalPayAmount());
        CashierNewPayErrorHandler cashierPayErrorHandler = new CashierNewPayErrorHandler(this, baseSheetActivity, cashierPrepaResponseInfoBean, mPayMoney);
        cashierPayErrorHandler.setCheckedModel(checkedModel);
        cashierPayErrorHandler.setHandlerInterface(new CashierNewPayErrorHandler.PayErrorHandlerInterface() {
            @Override
            public void onLeftListener() {
                if (safeKeyboardPopWindow != null) {
                    // The handler's left action reopens the keyboard so the user can retry.
                    // enableView has already emptied the field.
                    safeKeyboardPopWindow.showPop();
                }
            }
        });
        cashierPayErrorHandler.handlePayError(resultCode, resultMsg);
    }
}
