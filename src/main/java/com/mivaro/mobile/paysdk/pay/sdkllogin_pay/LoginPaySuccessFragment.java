/*
 * Shows the paid amount and the formatted login account after a payment, then offers to bind that
 * account. The bind button shows a progress view and asks SdkLoginBindPresenter to send the bind
 * request, whose result arrives in callback; the other button leaves at once. Each of these paths
 * exits the SDK with SNPay.SDKResult.SUCCESS, whether the bind succeeds, fails or is skipped.
 */
package com.mivaro.mobile.paysdk.pay.sdkllogin_pay;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.sdklogin.presenter.SdkLoginBindPresenter;

public class LoginPaySuccessFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = LoginPaySuccessFragment.class.getSimpleName();

    //支付成功金额
    private TextView mTvPaySuccess;
    private TextView mTvSuccessTip;
    private Button bindBtn;
    private Button unBindBtn;
    private Bundle mBundle;
    private BaseActivity activity;
    private SdkLoginBindPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the host is LoginPaySuccessActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (LoginPaySuccessActivity) getActivity();
        // Must be non-null, since initView reads "payMoney" from it.
        mBundle = getArguments();
        presenter = new SdkLoginBindPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.paysdk_login_paysuccess_layout, null);
        interceptViewClickListener(rootView);
        initView(rootView);
        return rootView;
    }

    /**
     * 描述:初始化页面
     */
    private void initView(View view) {
        mTvPaySuccess = (TextView) view.findViewById(R.id.sdk_login_tv_pay_success);
        mTvSuccessTip = (TextView) view.findViewById(R.id.sdk_login_tv_pay_success_tip);
        bindBtn = (Button) view.findViewById(R.id.paysdk_login_bind);
        unBindBtn = (Button) view.findViewById(R.id.paysdk_login_unbind);
        // payMoney is read as a long, which is 0 when the key is missing, and passed as a decimal
        // string to StringUtil.fenToYuan. The result is wrapped in a font tag so that
        // Html.fromHtml colours only the amount.
        mTvPaySuccess.setText(Html.fromHtml("成功支付<font color=\"#ff5a00\">" + StringUtil.fenToYuan("" + mBundle.getLong("payMoney")) + "</font>元"));
        // The account is formatted by EpaInputRuleUtil and inserted into the placeholder of the
        // string resource.
        mTvSuccessTip.setText(ResUtil.getString(R.string.paysdk_login_pay_succss, EpaInputRuleUtil.getFormatLogonId(SDKUtils.loginAccount)));
        bindBtn.setOnClickListener(this);
        unBindBtn.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        setHeadTitle("支付成功");
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.paysdk_login_bind) {
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            // The outcome arrives asynchronously in one of the two methods of callback below.
            presenter.sendLoginBindReq(callback);
        } else if (id == R.id.paysdk_login_unbind) {
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        }
    }

    /**
     * 会员绑定
     */
    SdkLoginBindPresenter.SdkLoginBindPresenterCallback callback = new SdkLoginBindPresenter.SdkLoginBindPresenterCallback() {

        @Override
        public void onBindError(String errorCode, String errorMessage) {
            // The toast is skipped for a null or empty message, but the SDK still exits with
            // SUCCESS, so a failed bind does not change the result reported for the payment.
            if (!TextUtils.isEmpty(errorMessage)) {
                ToastUtil.showMessage(errorMessage);
            }
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        }

        @Override
        public void onBindSuccess() {

            ToastUtil.showMessage(R.string.paysdk_login_bind_success_text);
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        }
    };


}
