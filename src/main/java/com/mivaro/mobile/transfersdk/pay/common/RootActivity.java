/*
 * Base for transfer-SDK screens built directly on FragmentActivity. Each instance removes the
 * window title and registers itself with SDKBackStackManager when it is created. Key presses go
 * through the progress view before the default handling.
 */
package com.mivaro.mobile.transfersdk.pay.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;

import com.mivaro.mobile.transfersdk.pay.SDKBackStackManager;
import com.mivaro.mobile.transfersdk.pay.common.view.ProgressView;

/**
 * 转账 SDK 所有页面的根类：进入转账的页面栈，退出 SDK 时统一关闭（同充值 SDK 的 RootActivity）
 */
public abstract class RootActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content view is set, so subclasses should call
        // setContentView only after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SDKBackStackManager.getInstance().pushActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A false result from the progress view ends handling here, without calling super.
        if (!ProgressView.getInstance().onKeyDown(keyCode, event)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
