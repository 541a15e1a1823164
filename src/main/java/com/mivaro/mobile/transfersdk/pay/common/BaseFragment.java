package com.mivaro.mobile.transfersdk.pay.common;

/**
 * 转账 SDK 的 fragment 基类，即 kernel 的 BaseFragment
 */
public class BaseFragment extends com.mivaro.mobile.paysdk.kernel.base.BaseFragment {
}
