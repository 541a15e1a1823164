/*
 * Class that cannot be instantiated and only passes on the kernel's VolleyRequestController
 * singleton, so callers here share the kernel's request queue.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net;

/**
 * SDK 共用 kernel 的 Volley 请求队列（带 cookie）
 */
public final class VolleyRequestController {

    private VolleyRequestController() {
    }

    public static com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController getInstance() {
        return com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController.getInstance();
    }
}
