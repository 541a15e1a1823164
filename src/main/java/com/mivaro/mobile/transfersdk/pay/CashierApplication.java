/*
 * Keeps the host Application in a static field for the SDK and forwards cookies and context to
 * PayKernelApplication. setmContext also resets SNTransferPay, which clears the back stack,
 * encryption data, start flag and result fields.
 */
package com.mivaro.mobile.transfersdk.pay;

import android.app.Application;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;

import org.apache.http.client.CookieStore;

public class CashierApplication {

    private static Application mContext;


    /**
     * Set application
     * @param application
     */
    public void setApplication(Application application) {
        // An instance method that writes the static field, so it changes what getInstance returns
        // everywhere, but unlike setmContext it neither informs the kernel nor resets any state.
        mContext = application;
    }

    /**
     * Get application
     */
    public static Application getInstance() {
        return mContext;
    }

    /**
     * 设置cookies
     * @param cookies
     */
    public static void setCookies(CookieStore cookies) {
        PayKernelApplication.setCookies(cookies);
    }

    /**
     * 设置mContext
     * @param mContext
     */
    public static void setmContext(Application mContext) {
        CashierApplication.mContext = mContext;
        PayKernelApplication.setmContext(mContext);
        SNTransferPay.getInstance().reset();
    }

}
