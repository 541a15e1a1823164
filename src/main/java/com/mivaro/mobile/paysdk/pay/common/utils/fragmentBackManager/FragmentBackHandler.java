package com.mivaro.mobile.paysdk.pay.common.utils.fragmentBackManager;

/**
 * fragment 自行处理返回键
 */
public interface FragmentBackHandler {

    /** @return 是否已处理返回事件 */
    boolean onBackPressed();
}
