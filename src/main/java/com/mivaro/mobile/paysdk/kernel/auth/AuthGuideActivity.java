package com.mivaro.mobile.paysdk.kernel.auth;

import android.content.Intent;
import android.os.Bundle;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.base.BaseActivity;

/**
 * 实名认证引导页（AuthGuideFragment 的宿主），认证页的结果原样交给调用方
 */
public class AuthGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle(R.string.paysdk_auth_indentifymsg);
        initFragment(new AuthGuideFragment());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode != RESULT_CANCELED) {
            setResult(resultCode, data);
            finish();
        }
    }

    /** 返回即放弃认证 */
    @Override
    public void onBackPressed() {
        setResult(2);
        finish();
    }
}
