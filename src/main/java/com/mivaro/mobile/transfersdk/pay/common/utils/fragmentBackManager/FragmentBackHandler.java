/*
 * Declares a single back-press callback that returns a boolean.
 */
package com.mivaro.mobile.transfersdk.pay.common.utils.fragmentBackManager;

public interface FragmentBackHandler {
    /**
     * 处理回退逻辑
     */
    public boolean onBackPressed();
}
