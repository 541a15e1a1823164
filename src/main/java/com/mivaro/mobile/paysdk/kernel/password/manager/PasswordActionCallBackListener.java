package com.mivaro.mobile.paysdk.kernel.password.manager;

/**
 * 设置支付密码请求的结果回调
 */
public interface PasswordActionCallBackListener {

    void onSuccess();

    void onError(String msg);
}
