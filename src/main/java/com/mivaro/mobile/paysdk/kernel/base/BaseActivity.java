package com.mivaro.mobile.paysdk.kernel.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.SDKBackStackManager;
import com.mivaro.mobile.paysdk.kernel.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.kernel.view.ProgressView;

/**
 * SDK 页面基类：标题栏 + fragment 容器（layout paysdk_activity_sdk_base）
 */
public class BaseActivity extends FragmentActivity {

    protected FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        pushToStack();
        setContentView(R.layout.paysdk_activity_sdk_base);
        mFragmentManager = getSupportFragmentManager();
        setHeadLeftBtn(null);
    }

    /** 进入 SDK 的页面栈，退出 SDK 时统一关闭 */
    protected void pushToStack() {
        SDKBackStackManager.getInstance().pushActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!ProgressView.getInstance().onKeyDown(keyCode, event)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 页面根布局（FrameLayout layout_base：背景、标题栏与 fragment 容器） */
    protected View getTopView() {
        return findViewById(R.id.layout_base);
    }

    /** 左上角返回；listener 为 null 时收起键盘并按返回键处理 */
    public void setHeadLeftBtn(View.OnClickListener listener) {
        Button leftBtn = (Button) findViewById(R.id.btn_back);
        leftBtn.setVisibility(View.VISIBLE);
        if (listener == null) {
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FunctionUtils.hideSoftInputFromWindow(BaseActivity.this);
                    BaseActivity.this.onBackPressed();
                }
            });
        } else {
            leftBtn.setOnClickListener(listener);
        }
    }

    public void setHeadTitle(int resId) {
        ((TextView) findViewById(R.id.title)).setText(resId);
    }

    public void setHeadTitle(String res) {
        ((TextView) findViewById(R.id.title)).setText(res);
    }

    public void dismissHeadLeftBtn() {
        findViewById(R.id.btn_back).setVisibility(View.GONE);
    }

    public void hideHeadRightBtn() {
        findViewById(R.id.btn_right).setVisibility(View.GONE);
    }

    /** 第一个 fragment 不进回退栈 */
    public void initFragment(Fragment f) {
        replaceFragment(f, null, false);
    }

    public void initFragment(Fragment f, String tag) {
        replaceFragment(f, tag, false);
    }

    public void addFragment(Fragment f, boolean isTransaction) {
        addFragment(f, null, isTransaction);
    }

    public void addFragment(Fragment f, String tag, boolean isTransaction) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.layout_frament, f, tag);
        if (isTransaction) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    public void replaceFragment(Fragment f, boolean isTransaction) {
        replaceFragment(f, null, isTransaction);
    }

    public void replaceFragment(Fragment f, String tag, boolean isTransaction) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.layout_frament, f, tag);
        if (isTransaction) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    @SuppressWarnings("unchecked")
    protected final <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }
}
