package com.mivaro.statistics.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Stand-in for the closed analytics SDK's log time stamp. */
public final class LogTimestamp {

  private LogTimestamp() {
  }

  public static String now() {
    return new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
  }
}
