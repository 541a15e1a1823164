package com.mivaro.statistics.tools;

import android.util.Log;

/** Stand-in for the closed analytics SDK's logger: logcat when debugging. */
public final class StatisticsLogger {

  private static final String TAG = "Statistics";

  public static boolean isDebug;

  private StatisticsLogger() {
  }

  public static void logDebug(String msg) {
    if (isDebug) Log.d(TAG, msg);
  }

  public static void logInfo(String msg) {
    if (isDebug) Log.i(TAG, msg);
  }
}
