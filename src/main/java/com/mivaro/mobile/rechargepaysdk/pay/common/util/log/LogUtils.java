package com.mivaro.mobile.rechargepaysdk.pay.common.util.log;

import android.util.Log;

import com.mivaro.mobile.rechargepaysdk.pay.common.util.FileUtil;
import com.mivaro.mobile.rechargepaysdk.pay.config.ConfigCashier;

/**
 * 日志打印工具类
 *
 */
public final class LogUtils {

    /******************************
     * Custom Log
     * ****************************/
    // Setting for project
    private static final String LOG_PREFIX = "EPA_";
    /**
     * makeLogTag keeps tags within 23 characters including the prefix. With "EPA_" (4 characters),
     * names of up to 19 characters are kept whole. A 25-character name becomes "EPA_" plus its
     * first 18 characters, 22 in all.
     */
    private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();
    private static final int MAX_LOG_TAG_LENGTH = 23;

    /**
     * Every method here logs only while ConfigCashier reports debug mode; otherwise it does
     * nothing.
     */
    public static void d(String msg) {
        if (ConfigCashier.getInstance().isDebug()) {
            Log.d(LOG_PREFIX, msg);
        }
    }

    /**
     * debug level log with tag
     *
     * @param tag
     * @param msg
     */
    public static void d(String tag, String msg) {
        // Only this overload drops a null message; the others pass msg straight to Log.
        if (ConfigCashier.getInstance().isDebug() && msg != null) {
            Log.d(tag, msg);
        }
    }

    /**
     * debug level log with tag and exception
     *
     * @param tag
     * @param msg
     * @param t
     */
    public static void d(String tag, String msg, Throwable t) {
        if (ConfigCashier.getInstance().isDebug()) {
            Log.d(tag, msg, t);
        }
    }

    /**
     * The tag comes from the class's simple name, so renaming the class changes the tag.
     */
    public static void e(Class<?> claz, Throwable t) {
        if (ConfigCashier.getInstance().isDebug()) {
            Log.e(makeLogTag(claz), "", t);
        }
    }

    /**
     * error level log with string
     *
     * @param msg
     */
    public static void e(String msg) {
        if (ConfigCashier.getInstance().isDebug()) {
            Log.e(LOG_PREFIX, msg);
        }
    }

    /**
     * error level log with custom tag
     *
     * @param tag
     * @param msg
     */
    public static void e(String tag, String msg) {
        if (ConfigCashier.getInstance().isDebug()) {
            Log.e(tag, msg);
        }
    }

    /**
     * error level log with custom tag and exception
     *
     * @param tag
     * @param msg
     * @param t
     */
    public static void e(String tag, String msg, Throwable t) {
        if (ConfigCashier.getInstance().isDebug()) {
            Log.e(tag, msg, t);
        }
    }

    /**
     * error level log with exception
     *
     * @param t
     */
    public static void e(Throwable t) {
        if (ConfigCashier.getInstance().isDebug()) {
            Log.e(LOG_PREFIX, "", t);
        }
    }

    /**
     * info level log with string
     *
     * @param msg
     */
    public static void i(String msg) {
        if (ConfigCashier.getInstance().isDebug()) {
            Log.i(LOG_PREFIX, msg);
        }
    }

    /**
     * info level log with custom tag
     *
     * @param tag
     * @param msg
     */
    public static void i(String tag, String msg) {
        if (ConfigCashier.getInstance().isDebug()) {
            Log.i(tag, msg);
        }
    }

    /**
     * warning level log, filter throwable stack
     *
     * @param object
     * @param t
     */
    public static void jw(Object object, Throwable t) {
        // filterThrowable changes the throwable passed in. Its stack trace is cut to the top frame
        // for good, so later prints of the same object also show one frame.
        if (ConfigCashier.getInstance().isDebug()) {
            Log.w(getPureClassName(object), "", filterThrowable(t));
        }
    }

    public static void logException(Throwable throwable) {
        if (ConfigCashier.getInstance().isDebug()) {
            // This logs with an empty tag.
            Log.e("", "", throwable);
        }
    }

    /**
     * log log to file
     *
     * @param strLog
     * @param path
     */
    public static void logToFile(String strLog, String path) {
        if (ConfigCashier.getInstance().isDebug()) {
            FileUtil.writeStringToFile(strLog, path);
        }
    }

    /**
     * Don't use this when obfuscating class names!
     */
    public static String makeLogTag(Class<?> cls) {
        return makeLogTag(cls.getSimpleName());
    }

    public static String makeLogTag(String str) {
        if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
            return LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
        }
        return LOG_PREFIX + str;
    }

    /**
     * warning level log with string
     *
     * @param msg
     */
    public static void w(String msg) {
        if (ConfigCashier.getInstance().isDebug()) {
            Log.w(LOG_PREFIX, msg);
        }
    }

    /**
     * only show stack top frame in tool window
     *
     * @param t
     * @return t
     */
    private static Throwable filterThrowable(Throwable t) {
        StackTraceElement[] stackTraces = t.getStackTrace();
        StackTraceElement[] traces = new StackTraceElement[1];
        // The throwable must carry at least one frame; an empty stack trace throws
        // ArrayIndexOutOfBoundsException.
        traces[0] = stackTraces[0];
        t.setStackTrace(traces);
        return t;
    }

    /**
     * get pure class name without package='com.xxx.xxx'
     *
     * @param object
     * @return
     */
    private static String getPureClassName(Object object) {
        // A null object gives a null tag, and a String argument is used as the tag itself.
        String className = object == null ? null : object.getClass().getName();

        if (className == null) {
            return null;
        }
        if ("java.lang.String".equals(className)) {
            return object.toString();
        } else {
            int start = className.lastIndexOf('.');
            // A name without a dot is returned whole. For example, "com.a.Foo" gives "Foo".
            return start > 0 ? className.substring(start + 1) : className;
        }
    }

}
