/*
 * Returns the current display width in pixels from the context's resources, so the value follows
 * orientation changes.
 */
package com.mivaro.plaza.utils;

import android.content.Context;

/**
 * 屏幕工具
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
