/*
 * Shows a confirm-only credit payment screen that collects no password. The order comes from the
 * SNPay singleton. onCreate loads the amount format, onCreateView builds the title bar and button,
 * and onActivityCreated fills in the amount once the views exist. Pressing the button checks the
 * network, puts the button into loading, locks the screen and sends the will-pay request with an
 * empty pwd. Normal and error responses both restore the screen through enableView, and isBackAble
 * blocks back presses in between.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.creditPay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.willpay.CashierCreditResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkCreditNetHelper;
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
 * 预支付 --- 信用支付界面
 */

public class CreditPayFragment extends NewPayHandlerFragment implements View.OnClickListener {

    // 金额格式字符串
    private String orignalMoneyFormat;
    // 金额
    private long payMoney;
    // 根view
    private View rootView;
    // 标题栏
    private SheetPayTitleBar payTitleBar;
    // 底部确认支付button
    private SheetPayLoadingButton bottomButton;
    // 支付金额
    private TextView payMoneyTv;
    // 密码提示
    private TextView payPwdTv;
    // 是否可以返回
    private boolean isBackAble = true;
    // 对象
    private CashierCreditResponseInfoBean cashierPrepaResponseInfoBean;

    /**
     * The format string is loaded here because showPay, which runs later in onActivityCreated,
     * uses it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 准备数据
        orignalMoneyFormat = ResUtil.getString(R.string.paysdk_pay_orignal_money);
        // 准备数据
        cashierPrepaResponseInfoBean = SNPay.getInstance().getWillResponseInfoBean();
        willPayNetDataHelperBuilder = new SdkCreditNetHelper<>();
        willPaymentObserver = new WillPaymentObserver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 具体的view
        rootView = inflater.inflate(R.layout.sheet_pay_credit_main_fragment, null);
        interceptViewClickListener(rootView);
        initView();
        return rootView;
    }

    /**
     * showPay runs here, after onCreateView, so payMoneyTv is already assigned.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showPay();
    }


    private void initView() {
        // 确认支付按钮
        bottomButton = getView(rootView, R.id.sheet_pay_main_btn);
        // 支付金额
        payMoneyTv = getView(rootView, R.id.sheet_pay_main_money_tv);
        // 标题栏
        payTitleBar = getView(rootView, R.id.sheet_pay_main_titlebar);
        // 密码提示
        payPwdTv = getView(rootView, R.id.sheet_pay_pwdtip_tv);
        payPwdTv.setVisibility(View.VISIBLE);

        payTitleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int clickType) {
                switch (clickType) {
                    // Only the left item is handled, and it exits the SDK with ABORT. Other click
                    // types are ignored.
                    case SheetPayTitleBar.TitleBarInterface.left: // 退出SDK
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        break;
                }
            }
        });

        // 按钮的点击事件
        bottomButton.setOnClickListener(this);
        // Puts the button into its NORMAL state and unlocks the title bar at build time.
        enableView();
    }

    /**
     * The final amount is parsed to a long and turned back into a string for fenToYuan, so a
     * non-numeric amount throws here. For example, "1250" → 1250L → "1250".
     */
    private void showPay() {
        // 支付金额
        payMoney = Long.parseLong(cashierPrepaResponseInfoBean.getOrderInfo().getFinalPayAmount());
        // 设置支付金额
        payMoneyTv.setText(String.format(orignalMoneyFormat, StringUtil.fenToYuan("" + payMoney)));
    }

    private void enableView() {
        // 各种状态恢复
        payTitleBar.setTitleBarClickStatus(true);
        bottomButton.setSdkLoadingStatus(SheetPayLoadingButton.SdkLoadingInterface.NORMAL);
        bottomButton.setClickable(true);
        isBackAble = true;
    }

    /**
     * Sets no loading state itself. commitPay switches the button to LOADING just before calling
     * this.
     */
    private void unAbleAiew() {
        isBackAble = false;
        bottomButton.setClickable(false);
        // 各种状态禁用
        payTitleBar.setTitleBarClickStatus(false);
    }

    // 子类重写
    @Override
    public boolean interceptBackPressed() {
        return !isBackAble;
    }

    // 提交到服务器
    private void commitPay() {
        // 判断网络
        if (!FunctionUtils.isNetConnect()) {
            ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
            return;
        }
        // 设置确认中状态
        bottomButton.setSdkLoadingStatus(SheetPayLoadingButton.SdkLoadingInterface.LOADING);
        // 按钮不能按了
        unAbleAiew();

        // No password is collected on this screen, so the inherited pwd field is cleared before
        // the request.
        pwd = "";
        // 发送请求
        sendWillPayRequest(cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId(),
                cashierPrepaResponseInfoBean.getPayModeKey(), cashierPrepaResponseInfoBean.getSimplePass());

    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is only restored when no request is in flight.
        if (isBackAble) {
            enableView();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sheet_pay_main_btn) { // 确认支付
            commitPay();
        }
    }

    @Override
    protected void onNormalResponse() {
        super.onNormalResponse();
        enableView();
    }

    @Override
    protected void onErrorResponse(String resultCode, String resultMsg) {
        super.onErrorResponse(resultCode, resultMsg);
        // Unlike the password screens, the error handler runs before enableView. An empty code
        // only restores the screen.
        if (!resultCode.equals("")) {
            handlerError(resultCode, resultMsg);
        }
        enableView();
    }

    /**
     * 处理错误
     *
     * @param resultCode 错误码
     * @param resultMsg  错误信息
     */
    private void handlerError(String resultCode, String resultMsg) {

        // No handler interface is set, since this screen has no keyboard to reopen.
        CashierNewPayErrorHandler cashierPayErrorHandler = new CashierNewPayErrorHandler(this, baseSheetActivity, cashierPrepaResponseInfoBean);
        cashierPayErrorHandler.handleWillPayError(resultCode, resultMsg);
    }
}
