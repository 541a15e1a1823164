/*
 * Wraps android.util.Log so that every call, including the file write in logToFile, produces
 * output only when ConfigCashier reports debug mode; with debug off, each method returns without
 * doing anything. Overloads without a tag use the fixed prefix as the tag. makeLogTag builds
 * prefixed tags of limited length. jw takes its tag from the object's class and trims the
 * throwable's stack trace before logging.
 */
package com.mivaro.mobile.transfersdk.pay.common.utils.log;

import android.util.Log;

import com.mivaro.mobile.transfersdk.pay.common.utils.FileUtil;
import com.mivaro.mobile.transfersdk.pay.config.ConfigCashier;

public final class LogUtils {
    private static final String LOG_PREFIX = "EPA_";
    private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();
    /**
     * This is the tag length limit. With the 4-character prefix, makeLogTag shortens any name
     * longer than 19 characters.
     */
    private static final int MAX_LOG_TAG_LENGTH = 23;

    public static void d(String msg) {
        if (ConfigCashier.getInstance().isDebug()) {
            Log.d(LOG_PREFIX, msg);
        }
    }

    public static void d(String tag, String debug) {
        // Only this overload skips a null message; the other overloads pass the message to Log
        // without checking it.
        if (ConfigCashier.getInstance().isDebug() && debug != null) {
            Log.d(tag, debug);
        }
    }

    public static void d(String tag, String debug, Throwable e) {
        if (ConfigCashier.getInstance().isDebug()) {
            Log.d(tag, debug, e);
        }
    }

    public static void e(Class<?> cls, Throwable t) {
        if (ConfigCashier.getInstance().isDebug()) {
            // The tag is built from the class's simple name through makeLogTag, and the message is
            // empty.
            Log.e(makeLogTag(cls), "", t);
        }
    }

    public static void e(String msg) {
        if (ConfigCashier.getInstance().isDebug()) {
            Log.e(LOG_PREFIX, msg);
        }
    }

    public static void e(String tag, String err) {
        if (ConfigCashier.getInstance().isDebug()) {
            Log.e(tag, err);
        }
    }

    public static void e(String tag, String err, Throwable t) {
        if (ConfigCashier.getInstance().isDebug()) {
            Log.e(tag, err, t);
        }
    }

    public static void e(Throwable t) {
        if (ConfigCashier.getInstance().isDebug()) {
            Log.e(LOG_PREFIX, "", t);
        }
    }

    public static void i(String msg) {
        if (ConfigCashier.getInstance().isDebug()) {
            Log.i(LOG_PREFIX, msg);
        }
    }

    public static void i(String tag, String info) {
        if (ConfigCashier.getInstance().isDebug()) {
            Log.i(tag, info);
        }
    }

    /**
     * 使用对象自身的类名做Tag打日志,对于需要打印Exception或Throwable情况进行处理,过滤一些无需关注的Trace数据
     */
    public static void jw(Object object, Throwable tr) {
        if (ConfigCashier.getInstance().isDebug()) {
            // filterThrowable changes tr itself, so the caller's throwable keeps only its top
            // frame after this call.
            Log.w(getPureClassName(object), "", filterThrowable(tr));
        }
    }

    /**
     * 调试模式下的Exception日志记录
     */
    public static void logException(Throwable e) {
        if (ConfigCashier.getInstance().isDebug()) {
            // Logs with an empty tag and an empty message; only the throwable carries information.
            Log.e("", "", e);
        }
    }

    /**
     * 日志写到文件中的方法
     */
    public static void logToFile(String logString, String fileName) {
        if (ConfigCashier.getInstance().isDebug()) {
            FileUtil.writeStringToFile(logString, fileName);
        }
    }

    /**
     * Don't use this when obfuscating class names!
     */
    public static String makeLogTag(Class<?> cls) {
        return makeLogTag(cls.getSimpleName());
    }

    /**
     * Don't use this when obfuscating class names!
     */
    public static String makeLogTag(String str) {
        // The room left after the prefix is 23 - 4 = 19. A 25-character name keeps its first 18
        // characters, which gives a 22-character tag. A name of 19 characters or fewer is used
        // whole.
        if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
            return LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
        }
        return LOG_PREFIX + str;
    }

    public static void w(String msg) {
        if (ConfigCashier.getInstance().isDebug()) {
            Log.w(LOG_PREFIX, msg);
        }
    }

    private static Throwable filterThrowable(Throwable tr) {
        StackTraceElement[] ste = tr.getStackTrace();
        //只记录最顶层的那条Trace数据点
        tr.setStackTrace(new java.lang.StackTraceElement[]{ste[0]});
        return tr;
    }

    private static String getPureClassName(Object object) {
        String fullClassName = null;
        // A null object gives a null tag.
        if (object == null) {
            return null;
        }
        //这儿得到的可能是proguard打包混淆后的代码,对于String类不能过滤掉包名前缀.
        fullClassName = object.getClass().getName();
        // When the argument is a String, its text becomes the tag, so jw can also be called with a
        // tag string.
        if ("java.lang.String".equals(fullClassName)) {
            return object.toString();
        }
        int lastDotNum = fullClassName.lastIndexOf('.');
        // Keeps the part after the last dot, so a.b.Foo gives Foo. A name with no dot (index -1),
        // or with a dot only at index 0, is returned whole.
        return lastDotNum > 0 ? fullClassName.substring(lastDotNum + 1) : fullClassName;
    }
}
