/*
 * Callback interface whose onUpdate receives a value of type T.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net;

public interface NetDataListener <T> {

    public void onUpdate(T t);
}
