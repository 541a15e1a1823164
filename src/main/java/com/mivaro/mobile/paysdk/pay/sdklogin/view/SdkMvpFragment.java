/*
 * Base fragment that gives each subclass a presenter. onCreate calls createPresenter after the
 * parent's onCreate, so presenter stays null in any code that runs before that.
 */
package com.mivaro.mobile.paysdk.pay.sdklogin.view;

import android.os.Bundle;

import com.mivaro.mobile.paysdk.pay.common.BaseFragment;

/**
 * 登录页 fragment 基类：创建时生成 presenter
 */
public abstract class SdkMvpFragment<P> extends BaseFragment {

    protected P presenter;

    protected abstract P createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }
}
