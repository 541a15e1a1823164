/*
 * Shows the payment confirmation sheet for one payment channel: the amount, a description of the
 * card or channel, and an optional protocol link. onCreate reads the channel index and the cashier
 * bean from the saved state or the arguments, copies them into the base-class fields, and selects
 * mCurrentPayChannel by that index. Tapping pay either sends paymentRequest at once, when no
 * payment password is required, or pushes a simple or dense password fragment. While a request is
 * in flight the sheet is locked, and onNormalResponse or onErrorResponse unlocks it. Changing the
 * channel pushes NewTransferChannelFragment with the same bundle keys this fragment reads.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.newPayFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.net.SdkChannelNetHelper;
import com.mivaro.mobile.transfersdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.transfersdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.TransferPayErrorHandler;
import com.mivaro.mobile.transfersdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.transfersdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.transfersdk.pay.common.view.SheetTransferLoadingLayout;
import com.mivaro.mobile.transfersdk.pay.common.view.SheetTransferTitleBar;

/**
 * 信赖快捷支付显示UI
 */
public class NewTransferPayFragment extends NewTransferHandlerBaseFragment implements View.OnClickListener {

    private View rootView;

    private TextView payChannelTv;

    private TextView paymoneyTV;

    private TextView protolTv;

    private SheetTransferLoadingLayout bottomLoadingLayout;

    private LinearLayout changeChannelLayout;

    private SheetTransferTitleBar payTitleBar;

    //上个界面传过来的参数
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;

    /**
     * Index into the bean's getPayModeStamp() list that selects mCurrentPayChannel; it is passed
     * on to every fragment this one opens.
     */
    private int checkedModel;

    /**
     * Format strings are loaded once in onCreate and filled in showPay: the first with the yuan
     * amount, the other two with the card tail and the channel text.
     */
    private String resPayFormat;

    private String mPayTipFormat;

    private String mBankTipFormat;

    /**
     * When false, paymentCommit pays directly without a password; when true, it opens a password
     * screen.
     */
    private boolean isReqPaymentPwd;

    /**
     * Selects the password screen: true opens NewTransferSimpleFragment, false opens
     * NewTransferDenseFragment.
     */
    private boolean isOpenPhonePwd;

    /**
     * A field separate from the base-class targetFragment that onCreate sets to this; it holds the
     * password fragment last created by showNextFragment.
     */
    private NewTransferBaseFragment targetFragment;

    private boolean isFaceFreePayOpen;

    /**
     * Read by interceptBackPressed. It is cleared by unAbleView so that back is swallowed while a
     * payment request is running.
     */
    private boolean isBackAble = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resPayFormat = ResUtil.getString(R.string.paysdk_money_rmb);//支付金额格式
        mPayTipFormat = ResUtil.getString(R.string.transfer_paysdk2_str_pay_tip_new);
        mBankTipFormat = ResUtil.getString(R.string.transfer_paysdk2_str_format_tail_new);
        // This screen never sends a password, so the base-class password state is reset to
        // non-simple and empty.
        isSimplePass = false;
        payPwd = "";
        // After recreation the data comes from the saved state. Both paths also copy
        // checkedModel and this into the base fields.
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
        // Requires arguments that carry "checkedModel" and "cashierBean"; if there are no
        // arguments, getArguments() returns null and this line throws.
        checkedModel = getArguments().getInt("checkedModel");
        cashierPrepaResponseInfoBean = getArguments().getParcelable("cashierBean");
        super.checkedModel = checkedModel;
        super.targetFragment = this;
        initializeData();
    }

    private void initializeData(){
        mPrepareNetDataHelperBuilder = new SdkChannelNetHelper();
        mPaymentObserver = new PaymentObserver();
        // Caches the security flags here; showNextFragment(true) is the only place that reads them
        // again from the bean.
        isReqPaymentPwd = cashierPrepaResponseInfoBean.getSecurity().isIsReqPaymentPwd();
        isOpenPhonePwd = cashierPrepaResponseInfoBean.getSecurity().isIsOpenPhonePwd();
        // checkedModel must be a valid index into the pay-mode list, or this lookup fails before
        // any view exists.
        mCurrentPayChannel = cashierPrepaResponseInfoBean.getPayModeStamp().get(checkedModel);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sheet_transfer_pay, null);
        interceptViewClickListener(rootView);
        // initView must run before initListener, because the listeners are attached to the views
        // that initView looks up.
        initView();
        initListener();
        return rootView;
    }

    private void initView() {
        bottomLoadingLayout = getView(rootView, R.id.sheet_pay_transfer_bottomview);
        changeChannelLayout = getView(rootView, R.id.sheet_pay_transfer_changeChannel_ll);
        paymoneyTV = getView(rootView, R.id.sheet_transfer_pay_money_tv);
        payChannelTv = getView(rootView, R.id.sheet_transfer_pay_changeChannel_name_tv);
        payTitleBar = getView(rootView, R.id.sheet_pay_transfer_title);
        protolTv = getView(rootView,R.id.sheet_pay_transfer_protoltv);
        showPay();

    }

    /**
     * 显示支付银行卡信息
     */
    private void showPay() {
        // A card channel is described by bank name, card type and the card tail; any other channel
        // falls back to its plain name.
        if (mCurrentPayChannel.getQpayStamp() != null) {
            StringBuilder builder = new StringBuilder();
            String bankEndName = mCurrentPayChannel.getQpayStamp().getEndNum();
            // The tail is the text after the last '*': for example "6222****1234" gives "1234".
            // Without a '*', lastIndexOf returns -1 and substring(0) keeps the whole number.
            builder.append(mCurrentPayChannel.getQpayStamp().getBankName()+mCurrentPayChannel.getQpayStamp().getTypecn())
                    .append(String.format(mBankTipFormat, bankEndName.substring(bankEndName.lastIndexOf("*") + 1)));
            payChannelTv.setText(String.format(mPayTipFormat, builder.toString()));
        } else {
            payChannelTv.setText(String.format(mPayTipFormat, mCurrentPayChannel.getName()));
        }

        try {
            // totalFee is a string in fen. If parsing fails, the error is only logged and payMoney
            // keeps its previous value.
            payMoney = Long.parseLong(cashierPrepaResponseInfoBean.getOrderInfo().getTotalFee());
        } catch (Exception e) {
            LogUtils.e("money parse error");
        }
        String total = "" + payMoney;
        // Converts fen to yuan for display; for example, 1050 fen is 10.50 yuan.
        total = StringUtil.fenToYuan(total);
        paymoneyTV.setText(String.format(resPayFormat, total));
        // A non-empty protocol URL makes the link visible and switches the pay button to its
        // PROTOL status; otherwise the link is hidden and the button status is left unchanged.
        if(!TextUtils.isEmpty(mCurrentPayChannel.getProtocolUrl())){
            protolTv.setVisibility(View.VISIBLE);
            bottomLoadingLayout.setSdkLoadingStatus(SheetTransferLoadingLayout.SdkLoadingInterface.PROTOL);
        }else{
            protolTv.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        bottomLoadingLayout.setOnClickListener(this);
        changeChannelLayout.setOnClickListener(this);
        payTitleBar.setTitleBarInterface(new SheetTransferTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int buttonType) {
                switch (buttonType) {
                    // The back arrow on this first screen leaves the whole SDK with ABORT instead
                    // of popping a fragment.
                    case SheetTransferTitleBar.TitleBarInterface.left:
                        SDKUtils.exitSDK(SNTransferPay.SDKResult.ABORT);
                        break;
                }
            }
        });
        protolTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.sheet_pay_transfer_bottomview) {//支付
            paymentCommit();

        } else if (id == R.id.sheet_pay_transfer_changeChannel_ll) {//更换银行卡
            changePayChannel();

        } else if (id == R.id.sheet_pay_transfer_protoltv) {//查看协议
            SdkPopWindow popWindow = new SdkPopWindow(baseSheetActivity,-1,-1);
            // The popup loads the channel's protocol URL and is given a tip string to show
            // alongside it.
            popWindow.initCustomPop(mCurrentPayChannel.getProtocolUrl(), ResUtil.getString(R.string.paysdk2_borken_protcol_tip));
            popWindow.showPopWindow(rootView);
        }
    }

    private void paymentCommit() {
        // No password required: the button is set to LOADING and the sheet is locked before the
        // request is sent with an empty password. The lock holds until a response callback calls
        // enAbleView.
        if (!isReqPaymentPwd) {
            bottomLoadingLayout.setSdkLoadingStatus(SheetTransferLoadingLayout.SdkLoadingInterface.LOADING);
            unAbleView();
            paymentRequest(cashierPrepaResponseInfoBean, false, "", mCurrentPayChannel, payMoney);
        } else {
            showNextFragment(false);
        }

    }

    /**
     * 下一个页面输入支付密码
     * @param needUpdate 是否重新读取安全设置
     */
    public void showNextFragment(boolean needUpdate){
        if(needUpdate){
            isReqPaymentPwd = cashierPrepaResponseInfoBean.getSecurity().isIsReqPaymentPwd();
            isOpenPhonePwd = cashierPrepaResponseInfoBean.getSecurity().isIsOpenPhonePwd();
        }
        // This reads the cached flag, or the re-read flag when needUpdate is true.
        if (isOpenPhonePwd) {
            targetFragment = new NewTransferSimpleFragment();
        } else {
            targetFragment = new NewTransferDenseFragment();
        }
        Bundle params = new Bundle();
        // The key here is "cashierPrepaResponseInfoBean", not "cashierBean", because that is the
        // key NewTransferSimpleFragment reads. payMoney is passed so the next screen does not
        // parse totalFee again.
        params.putParcelable("cashierPrepaResponseInfoBean", cashierPrepaResponseInfoBean);
        params.putInt("checkedModel", checkedModel);
        params.putLong("payMoney", payMoney);
        targetFragment.setArguments(params);
        baseSheetActivity.addFragmentWithAnim(targetFragment, targetFragment.getClass().getSimpleName(), true);
    }

    /**
     * 更换其它支付方式
     */
    private void changePayChannel() {
        Bundle bundle = new Bundle();
        // Uses the same "checkedModel" and "cashierBean" keys that prepare reads from its own
        // arguments.
        bundle.putInt("checkedModel", checkedModel);
        bundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
        bundle.putBoolean("isKeyboardShow", false);//返回不开启键盘
        NewTransferChannelFragment newTransferChannelFragment = new NewTransferChannelFragment();
        newTransferChannelFragment.setArguments(bundle);
        baseSheetActivity.addFragmentWithAnim(newTransferChannelFragment, NewTransferChannelFragment.class.getSimpleName(), true);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones onCreate restores from when savedInstanceState is not null.
        outState.putInt("checkedModel",checkedModel);
        outState.putParcelable("cashierBean",cashierPrepaResponseInfoBean);
    }

    @Override
    public void refreshFragment(Bundle bundle) {
        super.refreshFragment(bundle);
    }

    /**
     * 不允许任何操作，进入loading状态
     */
    private void unAbleView(){
        // Blocks every entry point during a request: the root view, the pay button, the channel
        // row, the title bar and, through isBackAble, the back key.
        rootView.setClickable(false);
        bottomLoadingLayout.setClickable(false);
        changeChannelLayout.setClickable(false);
        payTitleBar.setTitleBarClickStatus(false);
        isBackAble = false;
    }

    /**
     * 恢复操作接口
     */
    private void enAbleView(){
        rootView.setClickable(true);
        bottomLoadingLayout.setClickable(true);
        changeChannelLayout.setClickable(true);
        payTitleBar.setTitleBarClickStatus(true);
        isBackAble = true;
    }

    @Override
    protected void onErrorResponse(String errorCode, String errorMsg) {
        super.onErrorResponse(errorCode, errorMsg);
        // The sheet is unlocked before the error is handled, so that any dialog from the handler
        // appears over a usable screen.
        enAbleView();
        // An empty error code only unlocks the sheet; any other code goes to
        // TransferPayErrorHandler, which is given this fragment, the index and the bean.
        if (!errorCode.equals("")) {
            TransferPayErrorHandler errorHandler = new TransferPayErrorHandler(baseSheetActivity, this, checkedModel, cashierPrepaResponseInfoBean);
            errorHandler.handlePayError(errorCode, errorMsg);
        }
    }

    @Override
    protected void onNormalResponse() {
        super.onNormalResponse();
        // Returns the pay button from LOADING to NORMAL after a normal response.
        bottomLoadingLayout.setSdkLoadingStatus(SheetTransferLoadingLayout.SdkLoadingInterface.NORMAL);
        enAbleView();
    }

    @Override
    public boolean interceptBackPressed() {
        // Returns true, which swallows the back press, only while a payment request is in flight.
        return !isBackAble;
    }

    public void onResume() {
        // Reports this screen to the statistics utility under the pay-home page name; onPause
        // reports leaving it under the same name.
        StatisticUtil.onResume(getActivity(), ResUtil.getString(R.string.transdk_static_pay_home));
        super.onResume();
    }

    public void onPause() {
        StatisticUtil.onPause(getActivity(), ResUtil.getString(R.string.transdk_static_pay_home));
        super.onPause();
    }


}
