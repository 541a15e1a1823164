/*
 * Shows the login tab fragment under a fixed header title and passes it no intent extras. The back
 * key always ends the SDK with ABORT and does not pop fragments.
 */
package com.mivaro.mobile.paysdk.pay.sdklogin.view;

import android.os.Bundle;

import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

/**
 * 收银台登录页（密码/短信两个选项卡，SdkLoginTabFragment 的宿主），登录态失效（0405）时进入
 */
public class SdkLoginTabActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle("登录易付宝");
        initFragment(new SdkLoginTabFragment());
    }

    @Override
    public void onBackPressed() {
        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
    }
}
