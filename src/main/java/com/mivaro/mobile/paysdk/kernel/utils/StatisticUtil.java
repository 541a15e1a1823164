/*
 * Forwards page resume and pause statistics to StatisticsProcessorUtil, but only while
 * KernelConfig reports statistics on. STATISTICVERSION selects the backend, and only version 2
 * forwards calls; with version 1 both methods do nothing.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.content.Context;

import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;

/**
 * 统计点
 */
public class StatisticUtil {
    private static final int STATISTICVERSIONOLD = 1;//老统计

    private static final int STATISTICVERSIONNEW = 2;//新统计

    /**
     * Not final, but no shown code changes it, so it stays at the new version.
     */
    private static int STATISTICVERSION=STATISTICVERSIONNEW;//统计版本


    /**
     * activity onResume类替代服务
     *
     * @param activity
     */
    public static void onResume(Context activity, String pageName) {
        if (KernelConfig.isStatisticOn()) {
            switch (STATISTICVERSION) {
                case STATISTICVERSIONNEW:
                    StatisticsProcessorUtil.onResume(activity, pageName);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * activity onPause类替代服务
     *
     * @param activity
     */
    public static void onPause(Context activity, String pageName) {
        if (KernelConfig.isStatisticOn()) {
            switch (STATISTICVERSION) {
                case STATISTICVERSIONNEW:
                    // pageName is not forwarded on pause; only resume uses it, to give the page a
                    // new name.
                    StatisticsProcessorUtil.onPause(activity);
                    break;
                default:
                    break;
            }
        }
    }
}
