/*
 * Base for all SDK pages. It removes the window title, registers each activity in
 * SDKBackStackManager on create, records its class name on every resume, and lets ProgressView
 * block key presses.
 */
package com.mivaro.mobile.paysdk.pay.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;

import com.mivaro.mobile.paysdk.pay.SDKBackStackManager;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;

/**
 * 收银台所有页面的根类：进入 pay 页面栈，退出 SDK 时统一关闭
 */
public abstract class RootActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any setContentView, so subclasses should set their content only after
        // super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SDKBackStackManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKBackStackManager.getInstance().appendStackInfo(getClass().getSimpleName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When ProgressView returns false, super is skipped, so the activity's default key
        // handling, including back, does not run for that key.
        if (!ProgressView.getInstance().onKeyDown(keyCode, event)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
