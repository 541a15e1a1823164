/*
 * Keeps the host Application and the cookie store in static fields for the pay layer, passing both
 * on to PayKernelApplication so the kernel's cookie code sees the same store. setmContext also
 * clears SNPay's session state.
 */
package com.mivaro.mobile.paysdk.pay;

import android.app.Application;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;

import org.apache.http.client.CookieStore;

public class CashierApplication {

    private static Application mContext;

    private static CookieStore payCookieStore;


    /**
     * Sets only this class's field; unlike setmContext it neither updates PayKernelApplication nor
     * resets SNPay.
     */
    public void setApplication(Application ctx) {
        mContext = ctx;
    }

    public static Application getInstance() {
        return mContext;
    }

    // 设置cookies
    public static void setCookies(CookieStore cookies) {
        payCookieStore = cookies;
        PayKernelApplication.setCookies(cookies);
    }

    /**
     * get cookies
     */
    public static CookieStore getCookies() {
        return payCookieStore;
    }

    public static void  setmContext(Application mContext) {
        CashierApplication.mContext = mContext;
        PayKernelApplication.setmContext(mContext);
        SNPay.getInstance().reset();
    }
}
