package com.mivaro.mobile.rechargepaysdk.pay.common.util.fragmentBackManager;

/**
 * fragment拦截返回键
 */

public interface FragmentBackHandler {

    /**
     * 表示fragment将会处理整个返回事件的生命周期
     *
     * @return 是否处理了返回事件
     */
    boolean onBackPressed();

}
