package com.mivaro.fpinterface;

import android.content.Context;

/**
 * 设备指纹接口
 */
public interface DeviceFpInter {

    /**
     * @param env the server environment; null to use ext as the server url
     */
    void init(Context context, FpInitCallback callback, String mixAppCode, DeviceFp.ENV env, String ext);

    String collect(String mixAppCode, int collectMode);

    void getToken(FpTokenCallback callback);
}
