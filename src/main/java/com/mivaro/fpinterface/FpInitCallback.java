/*
 * Receives the ready DeviceFpInter once fingerprint initialization succeeds.
 */
package com.mivaro.fpinterface;

/**
 * 设备指纹初始化回调
 */
public interface FpInitCallback {

    void onSuccess(DeviceFpInter deviceFpInter);
}
