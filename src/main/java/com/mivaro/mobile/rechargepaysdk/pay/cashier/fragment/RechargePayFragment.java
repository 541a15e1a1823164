/*
 * Recharge cashier page: it shows the chosen channel and amount and starts payment. It reads the
 * prepaid cashier bean and pay-mode index from its arguments, or from saved state after
 * recreation. From the bean's security flags it decides whether the confirm button opens a
 * password screen or pays at once through the base class's paymentRequest. While that no-password
 * request is pending, clicks and the back key are blocked. The base class's onNormalResponse and
 * onErrorResponse hooks unblock them again, and server errors go to RechargePayErrorHandler. A
 * separate entry opens the channel picker with the same bean.
 */
package com.mivaro.mobile.rechargepaysdk.pay.cashier.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.base.RechargeBaseFragment;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierResponseInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.PayChannelInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.presenter.SdkChannelNetHelper;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.FunctionUtils;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.RechargePayErrorHandler;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.SDKUtils;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.StringUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ToastUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.log.LogUtils;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.SheetTransferLoadingLayout;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.SheetTransferTitleBar;

/**
 * 充值收银台页面
 *
 */

public class RechargePayFragment extends RechargeHandlerBaseFragment implements View.OnClickListener {

    private View rootView;
    private SheetTransferLoadingLayout bottomLoadingLayout;//转账订单底部view
    private TextView payChannelTv;//支付渠道名称
    private TextView paymoneyTV;
    private SheetTransferTitleBar payTitleBar;
    private LinearLayout changeChannelLayout;//切换支付渠道view
    private TextView protolTv;//支付协议view

    private boolean isBackAble = true;//头部返回按钮

    private CashierResponseInfoBean cashierPrepaResponseInfoBean;//预支付传递的bean

    private PayChannelInfoBean mCurrentPayChannel;//当前选中的支付渠道

    /**
     * Shadows the base class field of the same name; this one holds the password fragment opened
     * by showNextFragment, while super.targetFragment is set to this page so the payment callback
     * checks this page's lifecycle.
     */
    private RechargeBaseFragment targetFragment;//跳转的目标Fragment

    private boolean isOpenJotPay;//小额免密授权开关
    private boolean isOpenPhonePwd;//密码授权开关
    private String jotAmount;//小额免密额度
    private boolean isFaceFreePayOpen;//人脸识别免密支付授权开关
    private String resPayFormat;
    private String mPayTipFormat;
    private String mBankTipFormat;
    /**
     * Shadows the base field as well; prepare and onCreate copy it into super.checkedModel so the
     * payment callback forwards the same index.
     */
    private int checkedModel;//支付方式

    /**
     * Total fee parsed in showPay; it stays 0 if parsing fails on the first display.
     */
    private long payMoney;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resPayFormat = ResUtil.getString(R.string.paysdk_money_rmb);
        mPayTipFormat = ResUtil.getString(R.string.transfer_paysdk2_str_pay_tip_new);
        mBankTipFormat = ResUtil.getString(R.string.transfer_paysdk2_str_format_tail_new);
        // After recreation the bean comes from the state saved in onSaveInstanceState, not from
        // the arguments, so both paths use the key "cashierBean".
        if (savedInstanceState != null) {
            checkedModel = savedInstanceState.getInt("checkedModel");
            cashierPrepaResponseInfoBean = savedInstanceState.getParcelable("cashierBean");
            super.checkedModel = checkedModel;
            super.targetFragment = this;
            initializeData();
        } else {
            prepare();
        }
    }

    private void prepare() {
        // Requires arguments with "checkedModel" and "cashierBean"; a missing bean makes
        // initializeData fail when it reads the security flags.
        checkedModel = getArguments().getInt("checkedModel");
        cashierPrepaResponseInfoBean = getArguments().getParcelable("cashierBean");
        super.checkedModel = checkedModel;
        super.targetFragment = this;
        initializeData();
    }

    private void initializeData() {
        // Both objects are created here because paymentRequest in the base class uses them without
        // creating them.
        mPrepareNetDataHelperBuilder = new SdkChannelNetHelper<>();
        mPaymentObserver = new PaymentObserver();

        isOpenJotPay = cashierPrepaResponseInfoBean.getSecurity().isOpenJotPay();
        isOpenPhonePwd = cashierPrepaResponseInfoBean.getSecurity().isIsOpenPhonePwd();
        jotAmount = cashierPrepaResponseInfoBean.getSecurity().getJotAmount();
        isFaceFreePayOpen = cashierPrepaResponseInfoBean.getSecurity().isFaceFreePwd();

        // checkedModel is used as a list index, so it must lie within the range of the pay-mode
        // list.
        mCurrentPayChannel = cashierPrepaResponseInfoBean.getPayModeStamp().get(checkedModel);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.sheet_recharge_pay, null);
        interceptViewClickListener(rootView);
        initView();
        initListener();
        return rootView;
    }

    private void initView() {
        bottomLoadingLayout = (SheetTransferLoadingLayout) getView(rootView, R.id.sheet_pay_transfer_bottomview);
        changeChannelLayout = (LinearLayout) getView(rootView, R.id.sheet_pay_transfer_changeChannel_ll);
        paymoneyTV = (TextView) getView(rootView, R.id.sheet_transfer_pay_money_tv);
        payChannelTv = (TextView) getView(rootView, R.id.sheet_transfer_pay_changeChannel_name_tv);
        payTitleBar = (SheetTransferTitleBar) getView(rootView, R.id.sheet_pay_transfer_title);
        protolTv = (TextView) getView(rootView, R.id.sheet_pay_transfer_protoltv);
        showPay();
    }

    private void showPay() {
        if (mCurrentPayChannel.getQpayStamp() != null) {
            StringBuilder builder = new StringBuilder();
            String bankEndName = mCurrentPayChannel.getQpayStamp().getEndNum();
            // Card label is bank name plus card type plus the tail after the last '*' of the
            // masked number; for example, "6222****1234" gives "1234", and a number without '*' is
            // used whole because lastIndexOf returns -1 and the substring starts at 0.
            builder.append(mCurrentPayChannel.getQpayStamp().getBankName() + mCurrentPayChannel.getQpayStamp().getTypecn()).append(
                    String.format(mBankTipFormat, bankEndName.substring(bankEndName.lastIndexOf("*") + 1)));
            payChannelTv.setText(String.format(mPayTipFormat, builder.toString()));
        } else {
            payChannelTv.setText(String.format(mPayTipFormat, mCurrentPayChannel.getName()));
        }
        try {
            // On a parse failure the previous payMoney is kept and only a log line is written, so
            // the page still renders.
            payMoney = Long.parseLong(cashierPrepaResponseInfoBean.getOrderInfo().getTotalFee());
        } catch (Exception e) {
            LogUtils.e("money parse error");
        }
        // The long amount is turned back into a string for StringUtil.fenToYuan, and the result
        // fills the currency format resource.
        String total = StringUtil.fenToYuan("" + payMoney);
        paymoneyTV.setText(String.format(resPayFormat, total));
        // The protocol link and the bottom button's protocol state appear only when the channel
        // has a protocol URL.
        if (!TextUtils.isEmpty(mCurrentPayChannel.getProtocolUrl())) { // 判断支付协议是否为空
            protolTv.setVisibility(View.VISIBLE);
            bottomLoadingLayout.setSdkLoadingStatus(SheetTransferLoadingLayout.SdkLoadingInterface.PROTOL);
        } else {
            protolTv.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        bottomLoadingLayout.setOnClickListener(this);
        changeChannelLayout.setOnClickListener(this);
        payTitleBar.setTitleBarInterface(new SheetTransferTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int which) {
                switch (which) {
                    case SheetTransferTitleBar.TitleBarInterface.left: // 返回
                        // Pressing the title-bar back button leaves the whole SDK with an ABORT
                        // result instead of popping this fragment.
                        SDKUtils.exitSDK(SNRechargePay.SDKResult.ABORT);
                        break;

                    default:
                        break;
                }
            }
        });
        protolTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int clickedId = view.getId();
        if (clickedId == R.id.sheet_pay_transfer_bottomview) {
            paymentCommit();
        } else if (clickedId == R.id.sheet_pay_transfer_changeChannel_ll) { // 切换支付渠道
            changePayChannel();
        } else if (clickedId == R.id.sheet_pay_transfer_protoltv) {
            // The protocol page opens in a pop-up window anchored to this fragment's root view.
            SdkPopWindow popWindow = new SdkPopWindow(baseSheetActivity, -1, -1);
            popWindow.initCustomPop(mCurrentPayChannel.getProtocolUrl(), ResUtil.getString(R.string.paysdk2_borken_protcol_tip));
            popWindow.showPopWindow(rootView);
        }
    }

    /**
     * 支付按钮确认支付
     */
    private void paymentCommit() {
        // An empty jotAmount counts as a 0 limit, so small-amount exemption then covers only a 0
        // payment.
        long jotAmountL = 0;
        if (!FunctionUtils.isEmpty(jotAmount)) {
            jotAmountL = Long.parseLong(jotAmount);
        }
        // The password page opens only when face-free payment is off and small-amount exemption is
        // off or exceeded. For example, with exemption on, limit "5000" and payMoney 6000, the
        // password page opens; with payMoney 3000, the payment is sent directly.
        if (!isFaceFreePayOpen && (!isOpenJotPay || payMoney > jotAmountL)) { //人脸免密与小额免密都不可用，直接走输入密码页面
            showNextFragment(false);
        } else {  // 无密支付
            // Connectivity is checked only on the no-password path; the password page handles its
            // own submission.
            if (!FunctionUtils.isNetConnect()) { // 网络
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
                return;
            }
            bottomLoadingLayout.setSdkLoadingStatus(SheetTransferLoadingLayout.SdkLoadingInterface.LOADING);
            // Controls are locked before sending, so a second tap cannot submit the order twice.
            unAbleView();

            // Face-free takes priority over small-amount exemption: tag "3" is sent when face-free
            // is on, and an empty tag for a small-amount payment, each with an empty password.
            if (isFaceFreePayOpen) {
                setPwdParam("", "3");
            } else if (isOpenJotPay && payMoney <= jotAmountL) {
                setPwdParam("", "");
            }
            paymentRequest(cashierPrepaResponseInfoBean, mCurrentPayChannel, payMoney);
        }

    }

    /**
     * 跳转至下一阶段的输入密码页面
     *
     * @param needUpdate
     */
    public void showNextFragment(boolean needUpdate) {
        // needUpdate re-reads the security flags from the bean, for callers that changed it after
        // this page was created.
        if (needUpdate) {
            isOpenJotPay = cashierPrepaResponseInfoBean.getSecurity().isOpenJotPay();
            isOpenPhonePwd = cashierPrepaResponseInfoBean.getSecurity().isIsOpenPhonePwd();
            jotAmount = cashierPrepaResponseInfoBean.getSecurity().getJotAmount();
            isFaceFreePayOpen = cashierPrepaResponseInfoBean.getSecurity().isFaceFreePwd();
        }

        // The phone-password flag chooses between the two password fragments; both receive the
        // same bean, index and amount.
        if (isOpenPhonePwd) {
            targetFragment = new RechargeSimpleFragment();
        } else {
            targetFragment = new RechargeDenseFragment();
        }
        Bundle bundle = new Bundle();
        // The key here is "cashierPrepaResponseInfoBean", unlike the "cashierBean" key used for
        // this page and the channel picker, so each receiver must read the key it is given.
        bundle.putParcelable("cashierPrepaResponseInfoBean", cashierPrepaResponseInfoBean);
        bundle.putInt("checkedModel", checkedModel);
        bundle.putLong("payMoney", payMoney);
        targetFragment.setArguments(bundle);
        baseSheetActivity.addFragmentWithAnim(targetFragment, targetFragment.getClass().getSimpleName(), true);
    }

    /**
     * 切换支付方式
     */
    private void changePayChannel() {
        Bundle bundle = new Bundle();
        bundle.putInt("checkedModel", checkedModel);
        bundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
        // Tells the channel picker to open with its keyboard hidden.
        bundle.putBoolean("isKeyboardShow", false);
        RechargeChannelFragment fragment = new RechargeChannelFragment();
        fragment.setArguments(bundle);
        baseSheetActivity.addFragmentWithAnim(fragment, RechargeChannelFragment.class.getSimpleName(), true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the same two values that prepare reads from the arguments, so onCreate can rebuild
        // the page without them.
        outState.putInt("checkedModel", checkedModel);
        outState.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
    }

    @Override
    public void refreshFragment(Bundle bundle) {
        super.refreshFragment(bundle);
    }

    /**
     * 支付过程中页面控件不能点击
     */
    private void unAbleView() {
        rootView.setClickable(false);//整个背景
        bottomLoadingLayout.setClickable(false);//确认支付
        changeChannelLayout.setClickable(false);//切换支付渠道
        payTitleBar.setTitleBarClickStatus(false);//头部返回
        // Cleared together with the views so interceptBackPressed also blocks the system back key
        // during payment.
        isBackAble = false;
    }

    /**
     * 重新开始可以点击
     */
    private void enAbleView() {
        rootView.setClickable(true);//整个背景
        bottomLoadingLayout.setClickable(true);//确认支付
        changeChannelLayout.setClickable(true);//切换支付渠道
        payTitleBar.setTitleBarClickStatus(true);//头部返回
        isBackAble = true;
    }

    /**
     * 支付异常返回code码
     */
    @Override
    protected void onErrorResponse(String errorCode, String errorMsg) {
        super.onErrorResponse(errorCode, errorMsg);
        // Controls are unlocked on every error, including network failures that carry an empty
        // code.
        enAbleView();
        // An empty code means a null result or a transport error; only real server codes reach
        // RechargePayErrorHandler.
        if (!errorCode.equals("")) {
            RechargePayErrorHandler errorHandler = new RechargePayErrorHandler(baseSheetActivity, this, checkedModel,
                    cashierPrepaResponseInfoBean);
            errorHandler.handlePayError(errorCode, errorMsg);
        }
    }

    @Override
    protected void onNormalResponse() {
        super.onNormalResponse();
        // The bottom button leaves its loading state before the base class opens the SMS or
        // success screen.
        bottomLoadingLayout.setSdkLoadingStatus(SheetTransferLoadingLayout.SdkLoadingInterface.NORMAL);
        enAbleView();
    }

    @Override
    public boolean interceptBackPressed() {
        // Returning true consumes the back press; it stays blocked from unAbleView until
        // enAbleView runs.
        if (isBackAble) { // 返回按钮可以点击，交由系统处理
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onResume() {
        // Page-view statistics are tied to resume and pause under the pay-home resource name.
        StatisticUtil.onResume(getActivity(), ResUtil.getString(R.string.recharge_sdk_static_pay_home));
        super.onResume();
    }

    @Override
    public void onPause() {
        StatisticUtil.onPause(getActivity(), ResUtil.getString(R.string.recharge_sdk_static_pay_home));
        super.onPause();
    }

}
