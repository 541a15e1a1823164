/*
 * Base Activity that reports when a page shows or hides, and holds that page's statistics data.
 * pagerStatisticsOnResume and pagerStatisticsOnPause get the StatisticsManager singleton and pass
 * the call to its SA statistics object and then its CT statistics object, skipping any that is
 * null. The activity is passed both as the Android context and as the IPagerStatistics source.
 * getPageStatisticsData creates one StatisticsData per activity instance on first use; subclasses
 * fill it in, and it can be reached through IPagerStatistics.
 */
package com.mivaro.service.ebuy.service.statistics;

import android.app.Activity;

/**
 * 
 * @title StatisticsActivity
 * @package com.mivaro.service.ebuy.service.statistics
 * @description  包含页面统计事件的Activity基类
 */
public abstract class StatisticsActivity extends Activity implements IPagerStatistics {

    /**
     * 页面统计数据
     */
    private StatisticsData mStatisticsData;

    /**
     * 
     * @description 页面是否可以上报统计信息
     * @return
     */
    @Override
    public boolean isPagerStatisticsEnable() {

        // Every page reports by default, and subclasses return false to opt out. Nothing in this
        // class checks the flag before reporting.
        return true;
    }

    /*
     * (非 Javadoc) 
     * @Title: pagerStatisticsOnResume
     * @Description: 页面在onResume的是否要统计页面数据
     * @see com.mivaro.service.ebuy.service.statistics.IPagerStatistics#pagerStatisticsOnResume()
     */
    @Override
    public void pagerStatisticsOnResume() {

        StatisticsManager statisticsManager = StatisticsManager.getInstance();
        // Each level is null-checked, so a missing manager or back end skips that report instead
        // of throwing. The SA call always runs before the CT call.
        if (statisticsManager != null) {
            IStatistics saStatistics = statisticsManager.getSAStatistics();
            if (saStatistics != null) {
                saStatistics.pagerOnResume(this, this);
            }

            IStatistics ctStatistics = statisticsManager.getCTStatistics();
            if (ctStatistics != null) {
                ctStatistics.pagerOnResume(this, this);
            }
        }
    }

    /*
     * (非 Javadoc) 
     * @Title: pagerStatisticsOnPause
     * @Description: 页面在onPause是否统计数据
     * @see com.mivaro.service.ebuy.service.statistics.IPagerStatistics#pagerStatisticsOnPause()
     */
    @Override
    public void pagerStatisticsOnPause() {

        StatisticsManager statisticsManager = StatisticsManager.getInstance();
        if (statisticsManager != null) {
            IStatistics saStatistics = statisticsManager.getSAStatistics();
            if (saStatistics != null) {
                saStatistics.pagerOnPause(this, this);
            }

            IStatistics ctStatistics = statisticsManager.getCTStatistics();
            if (ctStatistics != null) {
                ctStatistics.pagerOnPause(this, this);
            }
        }
    }

    /*
     * (非 Javadoc) 
     * @Title: getPageStatisticsData
     * @Description: 获取页面的统计数据
     * @see com.mivaro.service.ebuy.service.statistics.IPagerStatistics#getPageStatisticsData()
     */
    @Override
    public StatisticsData getPageStatisticsData() {
        // The data is created on the first call and reused afterwards, so values a subclass sets
        // stay for the life of the instance. For example, a subclass com.example.HomeActivity gets
        // the default page URL "com.example.HomeActivity".
        if (mStatisticsData == null) {
            mStatisticsData = new StatisticsData();
            // 默认以类名作为页面Url
            mStatisticsData.setPageUrl(this.getClass().getName());
        }
        return mStatisticsData;
    }

}
