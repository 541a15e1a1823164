package com.mivaro.statistics.tools.init;

import android.content.Context;

/** Stand-in for the closed analytics SDK's start-up: nothing to start without its backend. */
public final class StatisticsInitializer {

  private static final StatisticsInitializer INSTANCE = new StatisticsInitializer();

  public static StatisticsInitializer getInstance() {
    return INSTANCE;
  }

  public void init(Context context) {
  }
}
