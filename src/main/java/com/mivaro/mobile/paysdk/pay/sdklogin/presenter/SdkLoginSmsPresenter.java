/*
 * Drives login by SMS code in two steps against NewSdkLoginNetHelper. sendGetPhoneCodeReq uses
 * action 1020 to request a code and reports through onGetSmsSuccess or onGetSmsError.
 * sendPhoneCodeLoginReq uses action 1021 to log in with that code and reports through
 * onLoginSuccess or onLoginError. Both treat only response code "0000" as success. One callback
 * object must implement all four methods, even though each call uses only two of them.
 */
package com.mivaro.mobile.paysdk.pay.sdklogin.presenter;

import android.os.Bundle;

import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.sdklogin.model.NewSdkLoginNetHelper;
import com.mivaro.mobile.paysdk.pay.sdklogin.model.bean.SdkLoginSmsBean;

/**
 * sdk登录触发类
 */
public class SdkLoginSmsPresenter {
    private SdkNetDataHelperBuilder loginNetDataHelperBuilder;

    public SdkLoginSmsPresenter() {
        loginNetDataHelperBuilder = new NewSdkLoginNetHelper();
    }

    public interface SdkLoginSmsPresenterCallback {
        void onGetSmsSuccess(SdkLoginSmsBean smsBean);

        void onGetSmsError(String errorCode, String errorMessage);

        void onLoginSuccess(CashierResponseInfoBean responseInfoBean);

        void onLoginError(String errorCode, String errorMessage);
    }

    public void sendPhoneCodeLoginReq(String account, String code, final SdkLoginSmsPresenterCallback callback) {
        Bundle bundle = new Bundle();
        // memberID and code feed the SMS branch of the login builder, which sends loginType "1"
        // and an empty loginPWD.
        bundle.putString("memberID", account);
        bundle.putString("code", code);
        loginNetDataHelperBuilder.sendNetRequest(bundle, 1021, new NetDataListener<CashierBean>() {
            @Override
            public void onUpdate(CashierBean cashierBean) {
                if ("0000".equals(cashierBean.getResponseCode())) {
                    CashierResponseInfoBean responseInfoBean = (CashierResponseInfoBean) cashierBean.getResponseData();
                    if (responseInfoBean != null && responseInfoBean.getEppAccountUserInfoList().get(0) != null) {
                        // As in password login, the first user name becomes SDKUtils.loginAccount,
                        // a static shared across the SDK, before the success callback runs.
                        SDKUtils.loginAccount = responseInfoBean.getEppAccountUserInfoList().get(0).getUserName();
                    }
                    callback.onLoginSuccess(responseInfoBean);
                } else {
                    callback.onLoginError(cashierBean.getResponseCode(), cashierBean.getResponseMsg());
                }
            }
        }, CashierResponseInfoBean.class);
    }

    public void sendGetPhoneCodeReq(String account, final SdkLoginSmsPresenterCallback callback) {
        Bundle bundle = new Bundle();
        // The account goes under userAlias, not memberID, because the phone-code builder reads
        // only that key.
        bundle.putString("userAlias", account);
        loginNetDataHelperBuilder.sendNetRequest(bundle, 1020, new NetDataListener<CashierBean>() {
            @Override
            public void onUpdate(CashierBean cashierBean) {
                // 短信验证码请求回调
                if ("0000".equals(cashierBean.getResponseCode())) {
                    // This cast matches the SdkLoginSmsBean class given to sendNetRequest below;
                    // changing one without the other makes the cast fail with a
                    // ClassCastException.
                    SdkLoginSmsBean smsBean = (SdkLoginSmsBean) cashierBean.getResponseData();
                    callback.onGetSmsSuccess(smsBean);
                } else {
                    callback.onGetSmsError(cashierBean.getResponseCode(), cashierBean.getResponseMsg());
                }
            }
        }, SdkLoginSmsBean.class);
    }
}
