/*
 * Registers each titled cashier page in the SDK back stack when it is pushed, and appends its
 * class name to the stack info on every resume.
 */
package com.mivaro.mobile.paysdk.pay.common;

import com.mivaro.mobile.paysdk.pay.SDKBackStackManager;

/**
 * 收银台标题栏页面的基类，进入 pay 的页面栈
 */
public class BaseActivity extends com.mivaro.mobile.paysdk.kernel.base.BaseActivity {

    @Override
    protected void pushToStack() {
        SDKBackStackManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKBackStackManager.getInstance().appendStackInfo(getClass().getSimpleName());
    }
}
