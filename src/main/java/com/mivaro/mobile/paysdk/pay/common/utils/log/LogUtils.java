/*
 * Logging wrapper over android.util.Log in which each method writes only when ConfigCashier
 * reports debug mode; when it reports false, nothing is logged and file logging through FileUtil
 * is skipped too. Tags come from the caller, from the fixed prefix, or from makeLogTag, which
 * prefixes a class name and shortens it to fit the 23-character tag limit.
 */
package com.mivaro.mobile.paysdk.pay.common.utils.log;

import android.util.Log;

import com.mivaro.mobile.paysdk.pay.common.utils.FileUtil;
import com.mivaro.mobile.paysdk.pay.config.ConfigCashier;

/**
 * Utility for logging events.
 */
public final class LogUtils {
    /**
     * Prefix shared by all log tags.
     */
    private static final String LOG_PREFIX = "EPA_";
    private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();
    /**
     * Upper bound used by makeLogTag for the whole tag length, prefix included.
     */
    private static final int MAX_LOG_TAG_LENGTH = 23;

    public static void d(String msg) {
        if (ConfigCashier.getInstance().isDebug())
            Log.d(LOG_PREFIX, msg);
    }

    public static void d(String tag, String debug) {

        if (ConfigCashier.getInstance().isDebug()) {
            if (debug != null) {
                // Long messages are split once: the first 4,000 characters go in one call, then
                // all remaining characters in a second call. A null message is skipped.
                if (debug.length() > 4000) {
                    String sub = debug.substring(0, 4000);
                    Log.d(tag, sub);
                    sub = debug.substring(4000, debug.length());
                    Log.d(tag, sub);
                } else
                    Log.d(tag, debug);
            }
        }
    }

    public static void d(String tag, String debug, Throwable e) {
        if (ConfigCashier.getInstance().isDebug())
            Log.d(tag, debug, e);
    }

    /**
     * Log an error.
     */
    public static void e(final Class<?> cls, final Throwable t) {
        if (ConfigCashier.getInstance().isDebug())
            Log.e(makeLogTag(cls), "", t);
    }

    /**
     * Log an error.
     */
    public static void e(String msg) {
        if (ConfigCashier.getInstance().isDebug())
            Log.e(LOG_PREFIX, msg);
    }

    /**
     * Log an error.
     */

    public static void e(String tag, String err) {
        if (ConfigCashier.getInstance().isDebug())
            Log.e(tag, err);
    }

    /**
     * Log an error.
     */

    public static void e(String tag, String err, Throwable t) {
        if (ConfigCashier.getInstance().isDebug())
            Log.e(tag, err, t);
    }

    /**
     * Log an error.
     */

    public static void e(Throwable t) {
        if (ConfigCashier.getInstance().isDebug())
            Log.e(LOG_PREFIX, "", t);
    }

    public static void i(String msg) {
        if (ConfigCashier.getInstance().isDebug())
            Log.i(LOG_PREFIX, msg);
    }

    public static void i(String tag, String info) {
        if (ConfigCashier.getInstance().isDebug())
            Log.i(tag, info);
    }

    /**
     * Warns with a tag taken from the object's class name, or from the string itself when the
     * object is a String, together with a throwable cut down to its top stack frame.
     */
    public static void jw(Object object, Throwable tr) {
        if (ConfigCashier.getInstance().isDebug())
            Log.w(getPureClassName(object), "", filterThrowable(tr));
    }

    public static void logException(Throwable e) {
        if (ConfigCashier.getInstance().isDebug())
            Log.e("", "", e);
    }

    public static void logToFile(String text, String fileName) {
        if (ConfigCashier.getInstance().isDebug())
            FileUtil.writeStringToFile(text, fileName);
    }

    public static String makeLogTag(final Class<?> cls) {
        return makeLogTag(cls.getSimpleName());
    }

    public static String makeLogTag(final String str) {
        // The prefix is 4 characters, so names longer than 19 characters are cut to 18: a
        // 25-character simple name becomes a 22-character tag.
        if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
            return LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
        }

        return LOG_PREFIX + str;
    }

    /**
     * Log a warning.
     */
    public static void w(String msg) {
        if (ConfigCashier.getInstance().isDebug())
            Log.w(LOG_PREFIX, msg);
    }

    private static Throwable filterThrowable(Throwable tr) {
        StackTraceElement[] ste = tr.getStackTrace();
        // Mutates the passed throwable, replacing its trace with only the first frame; ste must
        // have at least one element or the indexing fails.
        tr.setStackTrace(new StackTraceElement[]{ste[0]});
        return tr;
    }

    private static String getPureClassName(Object object) {
        String clsName = "";
        // A null object yields a null tag.
        if (object == null)
            return null;
        Class clazz = object.getClass();
        clsName = clazz.getName();
        if ("java.lang.String".equals(clsName)) {
            clsName = object.toString();
        } else {
            // Keeps the part after the last dot, so "a.b.Outer$Inner" becomes "Outer$Inner".
            int index = clsName.lastIndexOf('.');
            if (index > 0)
                clsName = clsName.substring(index + 1);
        }
        return clsName;
    }
}
