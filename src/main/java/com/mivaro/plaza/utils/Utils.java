/*
 * General helpers; dip2px just forwards to DisplayUtil.dip2px with the same arguments.
 */
package com.mivaro.plaza.utils;

import android.content.Context;

/**
 * 通用工具
 */
public final class Utils {

    private Utils() {
    }

    /**
     * dp -> px, as DisplayUtil.dip2px.
     */
    public static int dip2px(Context context, float dipValue) {
        return DisplayUtil.dip2px(context, dipValue);
    }
}
