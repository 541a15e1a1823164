package com.mivaro.service.ebuy.service.statistics;

/**
 * A page (activity or fragment) whose showing and hiding is reported to the statistics.
 */
public interface IPagerStatistics {

    boolean isPagerStatisticsEnable();

    void pagerStatisticsOnResume();

    void pagerStatisticsOnPause();

    StatisticsData getPageStatisticsData();

    /** The page's title in the statistics. */
    String getPagerStatistics();
}
