package com.mivaro.mobile.paysdk.kernel.view;

/**
 * kernel 名下的加载遮罩：与 pay 共用同一个 ProgressView 实例
 */
public class ProgressView {

    public static com.mivaro.mobile.paysdk.pay.common.view.ProgressView getInstance() {
        return com.mivaro.mobile.paysdk.pay.common.view.ProgressView.getInstance();
    }
}
