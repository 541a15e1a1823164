/*
 * Runs an account-and-password login through NewSdkLoginNetHelper with action 1019, which selects
 * the password branch of the login request. A reply with code "0000" stores the first returned
 * user's name in the static SDKUtils.loginAccount, visible across the SDK, before onLoginSuccess
 * runs. Any other code, including null, goes to onLoginError with the returned code and message.
 */
package com.mivaro.mobile.paysdk.pay.sdklogin.presenter;

import android.os.Bundle;

import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.sdklogin.model.NewSdkLoginNetHelper;

/**
 * sdk登录触发类
 */
public class SdkLoginPresenter {
    private SdkNetDataHelperBuilder loginNetDataHelperBuilder;

    public SdkLoginPresenter() {
        loginNetDataHelperBuilder = new NewSdkLoginNetHelper();
    }

    public interface SdkLoginPresenterCallback {

        void onLoginSuccess(CashierResponseInfoBean responseInfoBean);

        void onLoginError(String errorCode, String errorMessage);
    }

    public void sendPwdLoginReq(String account, String pwd, final SdkLoginPresenterCallback callback) {
        Bundle bundle = new Bundle();
        // The keys must be memberID and loginPWD, since the login builder reads exactly these; the
        // password is forwarded as given, with no digest applied in this class.
        bundle.putString("memberID", account);
        bundle.putString("loginPWD", pwd);
        loginNetDataHelperBuilder.sendNetRequest(bundle, 1019, new NetDataListener<CashierBean>() {
            @Override
            public void onUpdate(CashierBean cashierBean) {
                if ("0000".equals(cashierBean.getResponseCode())) {
                    CashierResponseInfoBean responseInfoBean = (CashierResponseInfoBean) cashierBean.getResponseData();
                    if (responseInfoBean != null && responseInfoBean.getEppAccountUserInfoList().get(0) != null) {
                        SDKUtils.loginAccount = responseInfoBean.getEppAccountUserInfoList().get(0).getUserName();
                    }
                    // Called on success even when the response data is null, so implementations
                    // must accept a null bean.
                    callback.onLoginSuccess(responseInfoBean);
                } else {
                    callback.onLoginError(cashierBean.getResponseCode(), cashierBean.getResponseMsg());
                }
            }
        }, CashierResponseInfoBean.class);
    }
}
