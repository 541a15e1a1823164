/*
 * Thin wrappers over android.util.Log that write only while KernelConfig.isDebug() is true, which
 * is checked on every call. Overloads without a tag log under "EPA_". The Class overload appends
 * the simple class name, and the Throwable overloads log an empty message with the stack trace.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.util.Log;

import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;

/**
 * SDK 日志工具，仅在 KernelConfig 打开调试时输出
 */
public final class LogUtils {
    private static final String LOG_PREFIX = "EPA_";

    public static void d(String msg) {
        if (KernelConfig.isDebug())
            Log.d(LOG_PREFIX, msg);
    }

    public static void d(String tag, String debug) {
        // A null message is skipped here. The e and i overloads with a tag instead turn null into
        // "null" with String.valueOf.
        if (KernelConfig.isDebug() && debug != null)
            Log.d(tag, debug);
    }

    public static void e(String msg) {
        if (KernelConfig.isDebug())
            Log.e(LOG_PREFIX, String.valueOf(msg));
    }

    public static void e(String tag, String err) {
        if (KernelConfig.isDebug())
            Log.e(tag, String.valueOf(err));
    }

    public static void e(Class<?> cls, Throwable t) {
        if (KernelConfig.isDebug())
            Log.e(LOG_PREFIX + cls.getSimpleName(), "", t);
    }

    public static void e(Throwable t) {
        if (KernelConfig.isDebug())
            Log.e(LOG_PREFIX, "", t);
    }

    public static void i(String msg) {
        if (KernelConfig.isDebug())
            Log.i(LOG_PREFIX, msg);
    }

    public static void i(String tag, String info) {
        if (KernelConfig.isDebug())
            Log.i(tag, String.valueOf(info));
    }

    /**
     * This gives the same output as e(Throwable). The catch blocks in the other utils call it.
     */
    public static void logException(Throwable e) {
        if (KernelConfig.isDebug())
            Log.e(LOG_PREFIX, "", e);
    }
}
