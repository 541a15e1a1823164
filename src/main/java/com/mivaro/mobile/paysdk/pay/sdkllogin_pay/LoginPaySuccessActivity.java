/*
 * Hosts the fragment shown after a payment has gone through, passing the launching intent's extras
 * to it unchanged as arguments.
 */
package com.mivaro.mobile.paysdk.pay.sdkllogin_pay;

import android.os.Bundle;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

/**
 * 登录付款成功后询问是否绑定易付宝账户（LoginPaySuccessFragment 的宿主），extras payMoney、bindSmsSwitch
 */
public class LoginPaySuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle(R.string.paysdk_app_title_sdk);
        // The left header button is removed, so the back key is the only way out, and it ends the
        // SDK with SUCCESS.
        dismissHeadLeftBtn();
        LoginPaySuccessFragment fragment = new LoginPaySuccessFragment();
        // getExtras returns null when the intent has no extras, and the fragment then gets null
        // arguments.
        fragment.setArguments(getIntent().getExtras());
        initFragment(fragment, LoginPaySuccessFragment.TAG);
    }

    /** 款已付，返回即成功 */
    @Override
    public void onBackPressed() {
        SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
    }
}
