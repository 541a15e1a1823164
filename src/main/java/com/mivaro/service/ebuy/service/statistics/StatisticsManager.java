package com.mivaro.service.ebuy.service.statistics;

/**
 * Holds the page collectors. No collector SDK is bundled, so both stay unset and the pages skip
 * reporting.
 */
public class StatisticsManager {

    private static final StatisticsManager sInstance = new StatisticsManager();
    private IStatistics mSAStatistics;
    private IStatistics mCTStatistics;

    public static StatisticsManager getInstance() {
        return sInstance;
    }

    public IStatistics getSAStatistics() {
        return mSAStatistics;
    }

    public IStatistics getCTStatistics() {
        return mCTStatistics;
    }
}
