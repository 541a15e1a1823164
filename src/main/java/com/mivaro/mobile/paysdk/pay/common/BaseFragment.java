package com.mivaro.mobile.paysdk.pay.common;

/**
 * 收银台 fragment 基类，即 kernel 的 BaseFragment
 */
public class BaseFragment extends com.mivaro.mobile.paysdk.kernel.base.BaseFragment {
}
