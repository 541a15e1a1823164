package com.mivaro.mobile.paysdk.pay.cashierpay.adapter;

/**
 * pay 名下的适配器基类，即 kernel 的 SdkAdapter
 */
public abstract class SdkAdapter<T> extends com.mivaro.mobile.paysdk.kernel.adapter.SdkAdapter<T> {
}
