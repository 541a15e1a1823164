/*
 * Holds the single value returned by a login SMS request, the phone number the code went to.
 */
package com.mivaro.mobile.paysdk.pay.sdklogin.model.bean;

/**
 * 短信登录发码结果：验证码发往的手机号（脱敏）
 */
public class SdkLoginSmsBean {

    private String phoneNo;

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }
}
