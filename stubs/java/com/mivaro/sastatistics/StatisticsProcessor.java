package com.mivaro.sastatistics;

import android.content.Context;

import com.mivaro.statistics.tools.StatisticsLogger;

/**
 * Stand-in for the closed page/event analytics SDK: events and page changes go to the debug log,
 * nothing is sent.
 */
public final class StatisticsProcessor {

  private StatisticsProcessor() {
  }

  public static void setCustomEvent(String eventId, String tag, String extra) {
    StatisticsLogger.logDebug("event " + eventId + " " + tag + " " + extra);
  }

  public static void onResume(Context context) {
    onResume(context, context.getClass().getSimpleName());
  }

  public static void onResume(Context context, String pageName) {
    StatisticsLogger.logDebug("page " + pageName);
  }

  public static void onResume(android.app.Fragment fragment) {
    onResume(fragment, fragment.getClass().getSimpleName());
  }

  public static void onResume(android.app.Fragment fragment, String pageName) {
    StatisticsLogger.logDebug("page " + pageName);
  }

  public static void onResume(android.support.v4.app.Fragment fragment) {
    onResume(fragment, fragment.getClass().getSimpleName());
  }

  public static void onResume(android.support.v4.app.Fragment fragment, String pageName) {
    StatisticsLogger.logDebug("page " + pageName);
  }

  public static void onPause(Context context) {
  }

  public static void onPause(android.app.Fragment fragment) {
  }

  public static void onPause(android.support.v4.app.Fragment fragment) {
  }
}
