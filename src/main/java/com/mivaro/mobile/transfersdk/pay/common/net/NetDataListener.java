/*
 * Callback contract: implementers receive network data of type T through onUpdate.
 */
package com.mivaro.mobile.transfersdk.pay.common.net;

public interface NetDataListener<T> {

    /**
     * 网络数据返回回调
     *
     */
    public void onUpdate(T netData);
}
