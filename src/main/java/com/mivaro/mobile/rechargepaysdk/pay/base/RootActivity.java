/*
 * Base for the SDK's activities: it logs every lifecycle callback under one tag with the concrete
 * subclass name and ties each instance to the shared SDK state. On create it drops the title bar,
 * resets resources to a default configuration and pushes the activity onto SDKBackStackManager. On
 * resume it records the class name in that manager's stack info. On destroy it strips the view
 * from getTopView and clears the SDK-start flag. Key presses pass through the ProgressView
 * singleton first, which can stop them from reaching the activity.
 */
package com.mivaro.mobile.rechargepaysdk.pay.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mivaro.mobile.rechargepaysdk.pay.SDKBackStackManager;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.log.LogUtils;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.ProgressView;

/**
 * 所有Activity的基类
 *
 */
public abstract class RootActivity extends FragmentActivity {
    private static final String TAG = "main";
    /**
     * Taken from getClass() at construction, so it holds the runtime subclass name, for example
     * "RechargeHomeActivity", not "RootActivity".
     */
    private String mClassName = this.getClass().getSimpleName();



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void finalize() throws Throwable {
        LogUtils.i(TAG,String.format("finalize %s", mClassName));
        super.finalize();
    }

    /**
     * Subclasses return their root view here so onDestroy can clear its background and children;
     * the default null skips that cleanup.
     */
    protected View getTopView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, String.format("onCreate %s", mClassName));
        // Android only accepts window features before content is set, so subclasses must call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Resources res = getResources();
        // A fresh Configuration reset with setToDefaults replaces the current settings, so
        // resources resolve against defaults such as a font scale of 1 rather than the user's
        // system setting.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        SDKBackStackManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(getTopView() != null)
            unbindDrawables(getTopView());
        // Runs for each destroyed subclass instance, so finishing any one SDK activity marks the
        // SDK as not started.
        SNRechargePay.getInstance().setSDKStart(false);
        LogUtils.i(TAG, String.format("onDestroy %s", mClassName));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.i(TAG, String.format("onNewIntent %s", mClassName));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.i(TAG, String.format("onPause %s", mClassName));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.i(TAG, String.format("onRestart %s", mClassName));
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.i(TAG, String.format("onResume %s", mClassName));
        SDKBackStackManager.getInstance().appendStackInfo(getClass().getSimpleName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.i(TAG, String.format("onStart %s", mClassName));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.i(TAG,String.format("onStop %s", mClassName));
    }

    /**
     * A null view is passed over: the background reset is guarded, and instanceof is false for
     * null.
     */
    private void unbindDrawables(View paramView){
        if (paramView != null)
            paramView.setBackgroundResource(0);
            if ((paramView instanceof ViewGroup)) {
                ((ViewGroup) paramView).removeAllViews();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When ProgressView reports false, this returns false at once and the activity's default
        // key handling is skipped.
        if (!ProgressView.getInstance().onKeyDown(keyCode, event)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
