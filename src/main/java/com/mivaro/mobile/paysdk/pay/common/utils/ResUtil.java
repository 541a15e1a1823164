/*
 * Adds pixel conversions based on screen density to the inherited resource helpers.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import android.content.Context;

/**
 * 收银台资源读取，即 kernel 的 ResUtil，另有 dp/px/sp 换算
 */
public class ResUtil extends com.mivaro.mobile.paysdk.kernel.utils.ResUtil {

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the int cast rounds positive results, so 1.5dp at density 3 gives 4.5
        // + 0.5, which is 5px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2sp(Context context, int px) {
        // Uses scaledDensity, which includes the user's font scale, instead of density.
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
