/*
 * Logs a message at one of the usual Android levels and also keeps a copy in a shared in-memory
 * cache with a capacity of 1000. Every call formats and caches the line whatever the debug flag
 * says. StatisticsLogger.isDebug only decides whether the message also goes to the system log.
 */
package com.mivaro.statistics;

import android.util.Log;

import com.mivaro.statistics.tools.BoundedCache;
import com.mivaro.statistics.tools.LogTimestamp;
import com.mivaro.statistics.tools.StatisticsLogger;

/**
 * CloudytraceLog 云路迹日志工具<br>
 * 通过StatisticsLogger.isDebug可以设置log的打印
 *
 */
public final class CloudytraceLog {

    /**
     * One static cache shared by all callers and returned by getUserLog. What happens past 1000
     * entries is up to BoundedCache.
     */
    private static BoundedCache<String> userLog = new BoundedCache<String>(1000);

    public static void d(String tag, String msg) {
        getUserLog().add(getLogMsg("D", tag, msg));
        if (StatisticsLogger.isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        getUserLog().add(getLogMsg("E", tag, msg));
        if (StatisticsLogger.isDebug) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        getUserLog().add(getLogMsg("I", tag, msg));
        if (StatisticsLogger.isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        getUserLog().add(getLogMsg("V", tag, msg));
        if (StatisticsLogger.isDebug) {
            Log.v(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        getUserLog().add(getLogMsg("W", tag, msg));
        if (StatisticsLogger.isDebug) {
            Log.w(tag, msg);
        }
    }

    public static void wtf(String tag, String msg) {
        getUserLog().add(getLogMsg("WTF", tag, msg));
        if (StatisticsLogger.isDebug) {
            Log.wtf(tag, msg);
        }
    }

    public static String getLogMsg(String level, String tag, String msg) {
        StringBuffer buffer = new StringBuffer();
        // Produces lines such as "<timestamp>(1234) E/Net timeout" for level E, tag Net and
        // message timeout in process 1234. The tag and message are appended unchanged.
        buffer.append(LogTimestamp.now()).append("(").append(android.os.Process.myPid())
                .append(") ").append(level).append('/').append(tag).append(" ").append(msg);
        return buffer.toString();
    }

    public static BoundedCache<String> getUserLog() {
        return userLog;
    }

}
