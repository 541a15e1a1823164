package com.mivaro.mobile.transfersdk.pay.cashierpay.adapter;

/**
 * 转账 SDK 的列表适配器基类，即 kernel 的 SdkAdapter
 */
public abstract class SdkAdapter<T> extends com.mivaro.mobile.paysdk.kernel.adapter.SdkAdapter<T> {
}
