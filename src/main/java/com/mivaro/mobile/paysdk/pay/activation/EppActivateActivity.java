package com.mivaro.mobile.paysdk.pay.activation;

import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.qpayfirst.net.QPayNetHelper;

/**
 * Activation entry point. An "@" login with no bound phone and no bank-card phone requirement
 * starts with phone binding; every other case goes straight to setting the payment password.
 */
public class EppActivateActivity extends BaseActivity {
    private Bundle mBundle;
    private QPayNetHelper mNetDataHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be present and must include userName. If either is null, this line or the
        // contains checks below throw.
        mBundle = getIntent().getExtras();
        String loginId = mBundle.getString("userName");
        String mobileNo = mBundle.getString("mobileNo");
        // A login ID without "@" is itself used as the number to activate. Otherwise the
        // separately passed mobileNo is used.
        if (!loginId.contains("@")) {
            mBundle.putString("activateMobileNo", loginId);
        } else {
            mBundle.putString("activateMobileNo", mobileNo);
        }

        // This starts empty. The SMS fragments overwrite it with the verified code before opening
        // the password step.
        mBundle.putString("code", "");

        // 登录号带@且未绑定手机号、也不需要银行卡手机号时，先绑定手机号
        if (loginId.contains("@") && !mBundle.getBoolean("isBindPhone") && !mBundle.getBoolean("isNeedBankPhone")) {
            bindPhone();
        } else {
            setPassword();
        }
        // This is created after the first fragment is shown. It is only used for the cancel
        // request on quitting and for cancelling pending requests in onDestroy.
        mNetDataHelper = new QPayNetHelper();

        dismissHeadLeftBtn();
    }

    /**
     * 绑定手机号
     */
    private void bindPhone() {
        EppBindPhoneFragment fragment = new EppBindPhoneFragment();
        fragment.setArguments(mBundle);
        initFragment(fragment);
    }

    /**
     * 设置支付密码
     */
    private void setPassword() {
        EppSetPasswordFragment fragment = new EppSetPasswordFragment();
        fragment.setArguments(mBundle);
        replaceFragment(fragment, EppSetPasswordFragment.TAG, true);
    }

    @Override
    public void onBackPressed() {
        // The password fragment gets the first chance to handle back. The quit dialog appears only
        // when that fragment is absent or returns false.
        EppSetPasswordFragment fragment = (EppSetPasswordFragment) mFragmentManager.findFragmentByTag(EppSetPasswordFragment.class.getSimpleName());
        if (fragment != null) {
            if (!fragment.onBackPressed()) {
                showQuitSDKDialog();
            }
        } else {
            showQuitSDKDialog();
        }
    }

    @Override
    protected void onDestroy() {
        if (mNetDataHelper != null) {
            mNetDataHelper.cancelPendingRequests();
        }
        super.onDestroy();
    }

    private void showQuitSDKDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("content", "尚未设置完成，是否放弃当前操作?");
        bundle.putString("leftTxt", ResUtil.getString(R.string.paysdk_no));
        bundle.putString("rightTxt", ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftBtnTxt(bundle, ResUtil.getString(R.string.paysdk_no));
        CustomDialog.setRightBtnTxt(bundle, ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                // A contract cancel is sent only when a payOrderId was passed in. Either way, the
                // SDK then exits reporting SUCCESS.
                if (mBundle.containsKey("payOrderId")) {
                    String payOrderId = mBundle.getString("payOrderId");
                    mNetDataHelper.sendCancelContractRequest(payOrderId);
                }
                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
            }
        });
        CustomDialog.show(getSupportFragmentManager(), bundle);
    }
}
