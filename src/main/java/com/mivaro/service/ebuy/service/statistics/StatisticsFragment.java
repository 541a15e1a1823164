/*
 * Base Fragment that works like the activity version: it reports page show and hide to the SA and
 * CT statistics held by the StatisticsManager singleton. It creates one StatisticsData per
 * instance on first use. onShow and onHide call the resume or pause report only when
 * isPagerStatisticsEnable is true. The SA back end receives the fragment itself, while the CT back
 * end receives the host activity and is skipped whenever the fragment has no activity.
 */
package com.mivaro.service.ebuy.service.statistics;

import android.app.Activity;
import android.app.Fragment;

/**
 * 
 * @title StatisticsFragment
 * @package com.mivaro.service.ebuy.service.statistics
 * @description 包含页面统计事件的Fragment基类
 */
public abstract class StatisticsFragment extends Fragment implements IPagerStatistics {

    /**
     * 页面统计数据
     */
    private StatisticsData mStatisticsData;

    /**
     * Calling this instead of pagerStatisticsOnResume directly applies the isPagerStatisticsEnable
     * check; onHide does the same for the pause report.
     */
    public void onShow() {
        if (isPagerStatisticsEnable()) {
            pagerStatisticsOnResume();
        }
    }

    public void onHide() {
        if (isPagerStatisticsEnable()) {
            pagerStatisticsOnPause();
        }
    }

    /*
     * (非 Javadoc) 
     * @Title: isPagerStatisticsEnable
     * @Description: 页面是否可以上报统计信息
     * @return
     * @see com.mivaro.service.ebuy.service.statistics.IPagerStatistics#isPagerStatisticsEnable()
     */
    @Override
    public boolean isPagerStatisticsEnable() {

        return true;
    }

    /*
     * (非 Javadoc) 
     * @Title: pagerStatisticsOnResume
     * @Description: 页面在onResume是否要统计页面数据
     * @see com.mivaro.service.ebuy.service.statistics.IPagerStatistics#pagerStatisticsOnResume()
     */
    @Override
    public void pagerStatisticsOnResume() {

        StatisticsManager statisticsManager = StatisticsManager.getInstance();
        if (statisticsManager != null) {
            ISAStatistics saStatistics = (ISAStatistics) statisticsManager.getSAStatistics();
            if (saStatistics != null) {
                saStatistics.pagerOnResume(this, this);
            }

            IStatistics ctStatistics = statisticsManager.getCTStatistics();
            // getActivity returns null when the fragment is not attached, and then only the SA
            // report is sent.
            Activity mActivity = getActivity();
            if (ctStatistics != null && mActivity != null) {
                ctStatistics.pagerOnResume(mActivity, this);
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
            ISAStatistics saStatistics = (ISAStatistics) statisticsManager.getSAStatistics();
            if (saStatistics != null) {
                saStatistics.pagerOnPause(this, this);
            }

            IStatistics ctStatistics = statisticsManager.getCTStatistics();
            Activity mActivity = getActivity();
            if (ctStatistics != null && mActivity != null) {
                ctStatistics.pagerOnPause(mActivity, this);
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
        // The default page URL is the runtime class name of the concrete subclass. It is set once,
        // when the data is first created.
        if (mStatisticsData == null) {
            mStatisticsData = new StatisticsData();
            mStatisticsData.setPageUrl(this.getClass().getName());
        }
        return mStatisticsData;
    }
}
