package com.mivaro.service.ebuy.service.statistics;

import android.app.Fragment;

/** The SA collector, which follows fragments too. */
public interface ISAStatistics extends IStatistics {

    void pagerOnResume(Fragment fragment, IPagerStatistics pager);

    void pagerOnPause(Fragment fragment, IPagerStatistics pager);
}
