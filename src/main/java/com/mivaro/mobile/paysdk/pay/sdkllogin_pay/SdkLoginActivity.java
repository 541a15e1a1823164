/*
 * Hosts the account-login fragment and hands it the launching intent's extras. The back key first
 * unwinds fragments pushed on the back stack and ends the SDK with ABORT only once the stack is
 * empty.
 */
package com.mivaro.mobile.paysdk.pay.sdkllogin_pay;

import android.os.Bundle;

import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

/**
 * 账号登录收银台（SdkLoginAccountFragment 的宿主），extras 为收银台启动参数
 */
public class SdkLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkLoginAccountFragment fragment = new SdkLoginAccountFragment();
        fragment.setArguments(getIntent().getExtras());
        initFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        // Each press pops one entry; with a count of zero there is nothing left to pop, so the SDK
        // closes.
        if (mFragmentManager.getBackStackEntryCount() > 0) {
            mFragmentManager.popBackStack();
        } else {
            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
        }
    }
}
