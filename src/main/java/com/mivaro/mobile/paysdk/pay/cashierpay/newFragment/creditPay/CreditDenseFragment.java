/*
 * Runs the password step of the credit ("will pay") flow. Unlike the simple screen, it takes its
 * order data from the SNPay singleton and uses a free-text field with an explicit pay button. The
 * button becomes enabled once the text is longer than five characters. Pressing it checks the
 * network, locks the screen, stores the trimmed text in the inherited pwd field and sends the
 * will-pay request. An error response unlocks the screen and passes non-empty codes to the
 * will-pay error handler. isBackAble tracks whether a request is in flight for back-press and
 * resume handling.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.creditPay;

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
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.willpay.CashierCreditResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkCreditNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayHandlerFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierNewPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayLoadingView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

public class CreditDenseFragment extends NewPayHandlerFragment implements View.OnClickListener {
        // 根视图
        private View rootView;
        // 标题栏
        private SheetPayTitleBar titleBar;
        // 编辑框
        private EditText editText;
        // 苏宁支付后台返回的信息bean
        private CashierCreditResponseInfoBean cashierPrepaResponseInfoBean;
        // 进度view
        private SheetPayLoadingView loadingView;
        // 确认支付button
        private Button payButton;
        // 安全键盘
        private NewPaySafeKeyboardPopWindow safeKeyboardPopWindow;
        // 是否可以返回
        private boolean isBackAble = true;

        /**
         * The response bean is read from SNPay rather than the arguments, so it must be set there
         * before this fragment is created. The will-pay helper and observer are the inherited
         * fields sendWillPayRequest uses.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // 准备数据
            cashierPrepaResponseInfoBean = SNPay.getInstance().getWillResponseInfoBean();
            willPayNetDataHelperBuilder = new SdkCreditNetHelper<>();
            willPaymentObserver = new WillPaymentObserver();
            // 初始化软键盘
            safeKeyboardPopWindow = new NewPaySafeKeyboardPopWindow(baseSheetActivity);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // 具体的view
            rootView = inflater.inflate(R.layout.sheet_pay_dense_fragment, null);
            interceptViewClickListener(rootView);
            initView();
            return rootView;
        }

        private void initView() {
            // 标题栏
            titleBar = getView(rootView, R.id.sheet_pay_dense_titlebar);
            // 密码输入
            editText = getView(rootView, R.id.sheet_pay_dense_edit);
            // 进度view
            loadingView = getView(rootView, R.id.sheet_pay_dense_loading);
            // 支付button
            payButton = getView(rootView, R.id.sheet_pay_dense_btn);
            payButton.setOnClickListener(this);
            formatView();
            showDense();
        }
        // 样式
        private void formatView() {

            // 软键盘
            safeKeyboardPopWindow.setBindedEditText(editText);
            // The keyboard is opened as soon as the view is built.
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
                    // Enables the button at six characters or more: "12345" (5) keeps it disabled,
                    // "123456" enables it. The watcher also fires when code calls setText(""), so
                    // clearing the field disables the button again.
                    if (s.toString().length() > 5 ){
                        payButton.setEnabled(true);
                    }else {
                        payButton.setEnabled(false);
                    }
                }
            });
            // 更改hint字体大小
            String hint = editText.getHint().toString();
            SpannableString sm = new SpannableString(hint);
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
            sm.setSpan(ass,0,sm.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editText.setHint(new SpannableString(sm));

            titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
                @Override
                public void onTitleBarClickListener(int clickType) {
                    switch (clickType) {
                        case SheetPayTitleBar.TitleBarInterface.left:
                            // The left item is a close icon here (see showDense). It exits the
                            // whole SDK with an ABORT result instead of popping the back stack.
                            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                            break;
                        case SheetPayTitleBar.TitleBarInterface.right:
                            findPwd();
                            break;
                        default:
                            break;
                    }
                }
            });

        }

        private void showDense() {
            titleBar.initTitleBar(R.string.paysdk2_pay_title_hint, R.drawable.paysdk2_close, R.string.paysdk_forget_pwd);
            // The loading view starts visible. Because isBackAble starts true, the first onResume
            // calls enableView, which hides it.
            loadingView.setVisibility(View.VISIBLE);
        }

        private void findPwd() {
            // Clearing the field before leaving also disables the pay button through the text
            // watcher.
            editText.setText("");
            ProgressView.getInstance().showDilaogProgressView(baseSheetActivity, null);
            FindPwdActionManager findPwdActionManager = new FindPwdActionManager();
            // The will-pay find-password call takes only the pay order id.
            findPwdActionManager.toFindWillPayPwd(baseSheetActivity, cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId());
        }

        /**
         * Locks every input while the request runs. The button is made unclickable rather than
         * disabled, and the keyboard is kept from reopening.
         */
        private void unableView() {
            isBackAble = false;
            payButton.setClickable(false);
            // titlebar
            titleBar.setTitleBarClickStatus(false);
            editText.setEnabled(false);
            loadingView.setVisibility(View.VISIBLE);
            if (safeKeyboardPopWindow != null) {
                safeKeyboardPopWindow.setEnablePopShow(false);
                safeKeyboardPopWindow.dismiss();
            }
        }

        /**
         * Setting the text to "" fires the watcher, so the button ends up clickable but disabled
         * until six characters are typed again.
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
            int id = v.getId();
            if (id == R.id.sheet_pay_dense_btn) {
                // The network is checked before unableView, so an offline press leaves the screen
                // usable.
                if (!FunctionUtils.isNetConnect()) {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
                    return;
                }
                // 不可编辑
                unableView();
                // 取得输入信息
                pwd = editText.getText().toString().trim();
                // 发送请求
                sendWillPayRequest(cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId(),
                        cashierPrepaResponseInfoBean.getPayModeKey(), cashierPrepaResponseInfoBean.getSimplePass());
            }
        }

        /**
         * 子类重写interceptBackPressed方法，控制是否返回
         */
        @Override
        public boolean interceptBackPressed() {
            return !isBackAble;
        }

        @Override
        public void onPause() {
            super.onPause();
            if (safeKeyboardPopWindow != null) {
                safeKeyboardPopWindow.dismiss();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // A resume while a request is in flight keeps the screen locked, because isBackAble is
            // false.
            if (isBackAble) {
                enableView();
            }
        }

        @Override
        protected void onErrorResponse(String resultCode, String resultMsg) {
            super.onErrorResponse(resultCode, resultMsg);
            enableView();
            // An empty result code only unlocks the screen. resultCode must not be null here.
            if (!resultCode.equals("")) {
                handlerError(resultCode, resultMsg);
            }

        }

        /**
         * 处理错误
         *
         * @param resultCode 错误码
         * @param resultMsg  错误信息
         */
        private void handlerError(String resultCode, String resultMsg) {

            // The will-pay handler is built without a pay amount or channel index, unlike the
            // simple screen's handler.
            CashierNewPayErrorHandler cashierPayErrorHandler = new CashierNewPayErrorHandler(this, baseSheetActivity, cashierPrepaResponseInfoBean);
            cashierPayErrorHandler.setHandlerInterface(new CashierNewPayErrorHandler.PayErrorHandlerInterface() {
                @Override
                public void onLeftListener() {
                    if (safeKeyboardPopWindow != null) {
                        // The left action reopens the keyboard for a retry. enableView has already
                        // emptied the field.
                        safeKeyboardPopWindow.showPop();
                    }
                }
            });

            cashierPayErrorHandler.handleWillPayError(resultCode, resultMsg);
        }
}
