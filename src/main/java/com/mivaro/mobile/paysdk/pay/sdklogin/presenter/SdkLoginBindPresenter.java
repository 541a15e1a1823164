/*
 * Sends the account-bind request through NewSdkLoginNetHelper with action 1022 and turns the reply
 * into one of two callbacks: onBindSuccess when the response code is "0000", otherwise onBindError
 * with the returned code and message, including when the code is null.
 */
package com.mivaro.mobile.paysdk.pay.sdklogin.presenter;

import android.os.Bundle;

import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.sdklogin.model.NewSdkLoginNetHelper;

/**
 * sdk登录绑定账号触发类
 */
public class SdkLoginBindPresenter {
    private SdkNetDataHelperBuilder loginNetDataHelperBuilder;

    public SdkLoginBindPresenter() {
        loginNetDataHelperBuilder = new NewSdkLoginNetHelper();
    }

    public interface SdkLoginBindPresenterCallback {
        void onBindSuccess();

        void onBindError(String errorCode, String errorMessage);
    }

    public void sendLoginBindReq(final SdkLoginBindPresenterCallback callback) {
        // Left empty because the bind builder reads nothing from the bundle; the reply is parsed
        // as CashierResponseInfoBean, though only its code and message are used here.
        Bundle bundle = new Bundle();
        loginNetDataHelperBuilder.sendNetRequest(bundle, 1022, new NetDataListener<CashierBean>() {
            @Override
            public void onUpdate(CashierBean cashierBean) {
                // 绑定请求回调
                if ("0000".equals(cashierBean.getResponseCode())) {
                    callback.onBindSuccess();
                } else {
                    callback.onBindError(cashierBean.getResponseCode(), cashierBean.getResponseMsg());
                }
            }
        }, CashierResponseInfoBean.class);
    }
}
