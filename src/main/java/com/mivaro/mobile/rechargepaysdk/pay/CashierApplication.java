/*
 * Static holder for the host Application in the recharge SDK. Setting the context also passes it
 * to the kernel and resets the SNRechargePay singleton. Cookie access only delegates to
 * PayKernelApplication, so both layers read and write one store.
 */
package com.mivaro.mobile.rechargepaysdk.pay;

import android.app.Application;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;

import org.apache.http.client.CookieStore;

/**
 * 充值 SDK 持有宿主的 Application；cookie 放在 PayKernelApplication（同转账 SDK 的 CashierApplication）
 */
public class CashierApplication {

    private static Application mContext;

    public static Application getInstance() {
        return mContext;
    }

    /**
     * Must be called before getInstance is used; until then getInstance returns null.
     */
    public static void setmContext(Application mContext) {
        CashierApplication.mContext = mContext;
        PayKernelApplication.setmContext(mContext);
        SNRechargePay.getInstance().reset();
    }

    public static void setCookies(CookieStore cookies) {
        PayKernelApplication.setCookies(cookies);
    }

    public static CookieStore getCookies() {
        return PayKernelApplication.getCookies();
    }
}
