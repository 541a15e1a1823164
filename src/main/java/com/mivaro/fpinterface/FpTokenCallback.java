/*
 * Receives either the fingerprint token or a failure message.
 */
package com.mivaro.fpinterface;

/**
 * 设备指纹token回调，在上传线程上调用
 */
public interface FpTokenCallback {

    void onSuccess(String token);

    void onFail(String msg);
}
