/*
 * Holds two intent action strings for the forgot-password flows and three distinct int codes, 1 to
 * 3, for pay title variants.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common;

/**
 * 常量
 *
 */
public interface ConstantsSDK {
    String INTENT_ACTION_FORGET_PAYPWD = "com.mivaro.mobile.paysdk.intent.action.FORGETPAYPWD";
    String INTENT_ACTION_FORGET_MOBILEPWD = "com.mivaro.mobile.paysdk.intent.action.FORGETMOBILEPWD";

    public static final int PAYTITLE_FREE = 1;
    public static final int PAYTITLE_SIMPLE = 2;
    public static final int PAYTITLE_DENSE = 3;

}
