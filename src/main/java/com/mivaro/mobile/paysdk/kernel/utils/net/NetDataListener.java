/*
 * A single-method callback through which a request hands back its result of type T.
 */
package com.mivaro.mobile.paysdk.kernel.utils.net;

/**
 * 网络请求结果回调
 */
public interface NetDataListener<T> {

    void onUpdate(T netData);
}
