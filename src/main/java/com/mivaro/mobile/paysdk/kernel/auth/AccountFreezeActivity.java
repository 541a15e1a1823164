package com.mivaro.mobile.paysdk.kernel.auth;

import android.os.Bundle;

import com.mivaro.mobile.paysdk.kernel.base.BaseActivity;

/**
 * 账户冻结提示页（AccountFreezeFragment 的宿主），extras tipMsg、needChangePhone
 */
public class AccountFreezeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle("账户冻结");
        initFragment(new AccountFreezeFragment());
    }

    /** 返回与页面按钮相同：结束冻结提示 */
    @Override
    public void onBackPressed() {
        setResult(2);
        finish();
    }
}
