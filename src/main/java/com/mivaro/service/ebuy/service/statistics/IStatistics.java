package com.mivaro.service.ebuy.service.statistics;

import android.app.Activity;

/** A statistics collector that follows the pages. */
public interface IStatistics {

    void pagerOnResume(Activity activity, IPagerStatistics pager);

    void pagerOnPause(Activity activity, IPagerStatistics pager);
}
