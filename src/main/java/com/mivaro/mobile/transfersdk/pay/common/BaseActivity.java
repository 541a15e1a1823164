/*
 * Adapts the kernel base activity for the transfer SDK. It registers each instance on the transfer
 * SDK's back-stack manager and lets the progress view see key presses first.
 */
package com.mivaro.mobile.transfersdk.pay.common;

import android.view.KeyEvent;

import com.mivaro.mobile.transfersdk.pay.SDKBackStackManager;
import com.mivaro.mobile.transfersdk.pay.common.view.ProgressView;

/**
 * 转账 SDK 带标题栏的页面基类（kernel 的 BaseActivity），进入转账的页面栈
 */
public class BaseActivity extends com.mivaro.mobile.paysdk.kernel.base.BaseActivity {

    @Override
    protected void pushToStack() {
        SDKBackStackManager.getInstance().pushActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the progress view returns false, this method returns false without calling super,
        // so the base class's key handling, such as back, is skipped.
        if (!ProgressView.getInstance().onKeyDown(keyCode, event)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
