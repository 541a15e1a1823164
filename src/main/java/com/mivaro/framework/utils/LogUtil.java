/*
 * Wraps android.util.Log: each level method checks a static switch, writes to logcat and, when
 * SAVE_TO_SD is set, appends the same line to a file through storeLog. Overloads taking an Object
 * derive the tag with getPureClassName, and the je/jw variants trim a throwable to its top frame
 * with filterThrowable before logging it. storeLog shares one current file path across calls under
 * the fmt lock and starts a new timestamped file once the current one reaches LOG_SIZE. The
 * three-argument d and i overloads split long messages into showCount-character pieces and pass
 * each to the two-argument form.
 */
package com.mivaro.framework.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志输出的类, 必须使用该类输出Log,不能直接使用Log
 * 
 */
public class LogUtil {
    /**
     * Computed once when the class loads, from the external storage directory at that moment.
     */
    public static final String SAVE_LOG_DIR_PATH = Environment.getExternalStorageDirectory()
            .getPath() + "/ExampleCorp/ClerkLog";

    private static final String TAG = "LogUtil";

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, the size at which storeLog switches to a new file.
     */
    private static final long LOG_SIZE = 1024 * 1024 * 5;

    /**
     * Null means the next storeLog call builds a new file name; storeLog reads, sets and clears it
     * only while holding the fmt lock.
     */
    private static String mLogPath = null;

    // This var is for log to file
    private static boolean SAVE_TO_SD = false;
    // This var switches debug/info/verbose/warn output
    public static boolean DEBUG = true;
    // This var switches error output
    private static boolean DEBUG_ERROR = true;

    /**
     * SimpleDateFormat keeps mutable state, so storeLog uses it only inside synchronized (fmt);
     * the same lock also guards mLogPath.
     */
    private static final SimpleDateFormat fmt = new SimpleDateFormat("yy-MM-dd_HH-mm-ss_SSS");

    // If message is TOO long, it is printed in segments of this length
    public static int showCount = 3500;

    /*
     * If log need be record in SD card, please set 'SAVE_TO_SD = true;' default
     * dir: SAVE_LOG_DIR_PATH
     */
    public static void e(String tag, String msg) {
        if (DEBUG_ERROR) {
            // A null or empty message reaches logcat as "", but storeLog still gets the original
            // msg, so a null is written to the file as "null".
            Log.e(tag, TextUtils.isEmpty(msg) ? "" : msg);
            if (SAVE_TO_SD) {
                storeLog(tag, msg);
            }
        }

    }


    public static void e(Object object, String msg) {
        // Unlike e(String, String), this overload is switched by DEBUG rather than DEBUG_ERROR and
        // silently drops a null message.
        if ((DEBUG) && (msg != null)) {
            Log.e(getPureClassName(object), msg);
            if (SAVE_TO_SD) {
                storeLog(getPureClassName(object), msg);
            }
        }
    }

    public static void e(String tag, String msg, Exception e) {
        if (DEBUG_ERROR) {
            // The exception goes only to logcat; the file receives msg without the stack trace.
            Log.e(tag, msg, e);
            if (SAVE_TO_SD) {
                storeLog(tag, msg);
            }
        }
    }


    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
            if (SAVE_TO_SD) {
                storeLog(tag, msg);
            }
        }
    }

    /** 用于打印超长字符串，可以自行断开的分段打印 show为true时就开始分段 */
    public static void d(String tag, String msg, boolean show) {
        if (show) {
            // With showCount 3500 an 8000-character message prints as 3500, 3500 and 1000
            // characters. A message of exactly 3500 skips the loop and prints once below; msg must
            // not be null when show is true.
            while (msg.length() > showCount) {
                CharSequence currSeg = msg.substring(0, showCount);
                d(tag, (String) currSeg);
                msg = msg.substring(showCount);
            }
            // With show true an empty message prints nothing at all.
            if (msg.length() > 0) {
                d(tag, msg);
            }
        } else {
            d(tag, msg);
        }
    }

    public static void d(Object object, String msg) {
        if ((DEBUG) && (msg != null)) {
            Log.d(getPureClassName(object), msg);
            if (SAVE_TO_SD) {
                storeLog(getPureClassName(object), msg);
            }
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
            if (SAVE_TO_SD) {
                storeLog(tag, msg);
            }
        }
    }

    public static void i(Object object, String msg) {
        if ((DEBUG) && (msg != null)) {
            Log.i(getPureClassName(object), msg);
            if (SAVE_TO_SD) {
                storeLog(getPureClassName(object), msg);
            }
        }
    }

    /** 用于打印超长字符串，可以自行断开的分段打印 show为true时就开始分段 */
    public static void i(String tag, String msg, boolean show) {
        if (show) {
            // Same splitting as the d overload: pieces of showCount characters, then the remainder
            // if any.
            while (msg.length() > showCount) {
                CharSequence currSeg = msg.substring(0, showCount);
                i(tag, (String) currSeg);
                msg = msg.substring(showCount);
            }
            if (msg.length() > 0) {
                i(tag, msg);
            }
        } else {
            i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (DEBUG) {
            Log.v(tag, msg);
            if (SAVE_TO_SD) {
                storeLog(tag, msg);
            }
        }
    }

    public static void v(Object object, String msg) {
        if ((DEBUG) && (msg != null)) {
            Log.v(getPureClassName(object), msg);
            if (SAVE_TO_SD) {
                storeLog(getPureClassName(object), msg);
            }
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag, msg);
            if (SAVE_TO_SD) {
                storeLog(tag, msg);
            }
        }
    }

    public static void w(Object object, String msg) {
        if ((DEBUG) && (msg != null)) {
            Log.w(getPureClassName(object), msg);
            if (SAVE_TO_SD) {
                storeLog(getPureClassName(object), msg);
            }
        }
    }

    public static void jw(Object object, Throwable tr) {
        if (DEBUG && (tr != null)) {
            // The message is empty; the throwable, trimmed to its first frame, carries the
            // content.
            Log.w(getPureClassName(object), "", filterThrowable(tr));
            if (SAVE_TO_SD) {
                // The file gets the stack trace text of the trimmed throwable, so only one frame
                // is recorded.
                storeLog(getPureClassName(object), Log.getStackTraceString(filterThrowable(tr)));
            }
        }
    }

    public static void je(Object object, Throwable tr) {
        if (DEBUG && (tr != null)) {
            Log.e(getPureClassName(object), "", filterThrowable(tr));
            if (SAVE_TO_SD) {
                storeLog(getPureClassName(object), Log.getStackTraceString(filterThrowable(tr)));
            }
        }
    }

    public static void je(String tag, String msg, Throwable err) {
        // Switched by DEBUG, not DEBUG_ERROR, and skipped entirely when err is null; the file gets
        // msg only.
        if (DEBUG && (err != null)) {
            Log.e(tag, msg, err);
            if (SAVE_TO_SD) {
                storeLog(tag, msg);
            }
        }
    }

    public static void storeLog(String tag, String msg) {
        // When external storage is not mounted the message is dropped without any report.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File fileDir = new File(SAVE_LOG_DIR_PATH);
            if (!fileDir.exists()) {
                // mkdirs also creates any missing parent levels; if it fails, this message is
                // dropped.
                if (!fileDir.mkdirs()) {
                    Log.e(tag, "Failed to create directory " + SAVE_LOG_DIR_PATH);
                    return;
                }
            }
            String time = null;
            String logPath;
            // The timestamp and the current path are taken under one lock; copying the path into
            // logPath keeps this write on the same file even if another thread resets mLogPath
            // afterwards.
            synchronized (fmt) {
                time = fmt.format(Long.valueOf(System.currentTimeMillis()));
                if (mLogPath == null) {
                    Date date = new Date();
                    // The file name embeds the moment it was first needed in the
                    // yy-MM-dd_HH-mm-ss_SSS pattern.
                    mLogPath = SAVE_LOG_DIR_PATH + "/Logcat_" + fmt.format(date).toString() + ".txt";
                }
                logPath = mLogPath;
            }
            File file = new File(logPath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    // With a String argument this resolves to je(Object, Throwable), where
                    // getPureClassName uses the string itself as the tag.
                    LogUtil.je(TAG, e);
                }
            }
            try {
                // Opens in append mode; a new stream is opened for every message and closed inside
                // the lock below.
                FileOutputStream fos = new FileOutputStream(file, true);
                PrintWriter out = new PrintWriter(fos);
                // Holding fmt here keeps lines from concurrent callers from interleaving and makes
                // the size check and path reset atomic with respect to path creation above.
                synchronized (fmt) {
                    out.println(time + "  >>" + tag + "<<  " + msg);
                    out.println("\n");
                    out.flush();
                    out.close();
                    // start a new log file once the current one reaches LOG_SIZE
                    if (file.length() >= LOG_SIZE) {
                        mLogPath = null;
                    }
                }
            } catch (FileNotFoundException e) {
                LogUtil.je(TAG, e);
            } catch (Exception e) {
                LogUtil.je(TAG, e);
            }
        }
    }


    /**
     * Log 是否输出
     * 
     * @return 是，否。
     */
    public static boolean isDebuggable() {
        return DEBUG;
    }


    /**
     * 获取系统信息
     */
    public static void systemInfo() {
        if (DEBUG) {
            // Integer division truncates to whole megabytes: 3,000,000 bytes gives 2929 KB, then 2
            // MB.
            int fm = (int) Runtime.getRuntime().freeMemory() / 1024 / 1024;
            int ml = (int) Runtime.getRuntime().maxMemory() / 1024 / 1024;
            int tm = (int) Runtime.getRuntime().totalMemory() / 1024 / 1024;
            StringBuffer sb = new StringBuffer();
            sb.append("systemInfo:").append("freeMemory:").append(fm).append("M:").append("maxMemory:")
                    .append(ml).append("M:").append("totalMemory:").append(tm).append("M.");

            Log.d("LogUtil", sb.toString());
            // Called without checking SAVE_TO_SD, so this summary goes to the file whenever
            // storage is mounted.
            storeLog("LogUtil", sb.toString());
        }
    }

    /**
     * 使用Log类的时候,都需要传入TAG,一般情况下TAG为类的名称,这样不利于混淆.通过传入对象的方式来获取类名.
     */
    private static String getPureClassName(Object object) {
        String className = "";
        // Examples: null gives "", an object of class com.x.Foo gives "Foo", an inner class
        // com.x.Outer$Inner gives "Outer$Inner", and a String argument such as "MyTag" is used as
        // the tag itself.
        if (object == null) {
            className = "";
        } else {
            className = object.getClass().getName();
            if ("java.lang.String".equals(className)) {
                className = object.toString();
            } else {
                int idx = className.lastIndexOf(".");
                if (idx > 0) {
                    className = className.substring(idx + 1);
                }
            }
        }
        return className;
    }

    private static Throwable filterThrowable(Throwable tr) {
        StackTraceElement[] ste = tr.getStackTrace();
        // Replaces the stack trace on the caller's throwable rather than on a copy, so later
        // printing of it also shows one frame. The trace must hold at least one element; an empty
        // trace throws ArrayIndexOutOfBoundsException.
        tr.setStackTrace(new StackTraceElement[] {ste[0]});
        return tr;
    }
}
