/*
 * Starts the four payment-password flows. Each one builds a fresh RetrievePayPwdNetDataHelper,
 * attaches the observer that will open the recovery screen, and sends the validate-rule query for
 * the order. The recovery methods use FindPayPwdObsesrver and also pass merchant order ids; the
 * setting methods use FindWillPayPwdObsesrver without them. The boolean given to the observer
 * picks findType MobilePayPwd when true and PayPwd when false.
 */
package com.mivaro.mobile.paysdk.kernel.password.manager;

import android.support.v4.app.FragmentActivity;

/**
 * Description: 找回/设置支付密码入口
 */
public class FindPwdActionManager {
    /**
     * Replaced on every call; a request already queued keeps its own helper and listener, so a
     * later call does not cancel or redirect it.
     */
    private RetrievePayPwdNetDataHelper mRetrievePayPwdNetHelper;

    /**
     * Description: 找回支付密码
     *
     */
    public void toFindPayPwd(FragmentActivity mContext, String payOrderId, String[] MerchantOrderIds) {
        mRetrievePayPwdNetHelper = new RetrievePayPwdNetDataHelper();
        mRetrievePayPwdNetHelper.setFindMethodGetListener(new FindPayPwdObsesrver(mContext, false,payOrderId,MerchantOrderIds));
        // Must run before sendFindMethodGet, which reads the ids while building the request body.
        mRetrievePayPwdNetHelper.setMerchantOrderIds(MerchantOrderIds);
        mRetrievePayPwdNetHelper.sendFindMethodGet(payOrderId);
    }

    /**
     * Description: 找回手机支付密码
     *
     */
    public void toFindMobilePayPwd(FragmentActivity mContext, String payOrderId, String[] MerchantOrderIds) {
        mRetrievePayPwdNetHelper = new RetrievePayPwdNetDataHelper();
        mRetrievePayPwdNetHelper.setFindMethodGetListener(new FindPayPwdObsesrver(mContext, true,payOrderId,MerchantOrderIds));
        mRetrievePayPwdNetHelper.setMerchantOrderIds(MerchantOrderIds);
        mRetrievePayPwdNetHelper.sendFindMethodGet(payOrderId);
    }

    /**
     * Description: 设置支付密码
     *
     */
    public void toFindWillPayPwd(FragmentActivity mContext, String payOrderId) {
        mRetrievePayPwdNetHelper = new RetrievePayPwdNetDataHelper();
        mRetrievePayPwdNetHelper.setFindMethodGetListener(new FindWillPayPwdObsesrver(mContext, payOrderId, false));
        mRetrievePayPwdNetHelper.sendFindMethodGet(payOrderId);
    }

    /**
     * Description: 设置手机支付密码
     *
     */
    public void toFindWillMobilePayPwd(FragmentActivity mContext, String payOrderId) {
        mRetrievePayPwdNetHelper = new RetrievePayPwdNetDataHelper();
        mRetrievePayPwdNetHelper.setFindMethodGetListener(new FindWillPayPwdObsesrver(mContext, payOrderId, true));
        mRetrievePayPwdNetHelper.sendFindMethodGet(payOrderId);
    }
}
