/*
 * Forwards debug, info, warning and error messages to android.util.Log, turning the tag argument
 * into a tag string first.
 */
package com.mivaro.mobile.ebuy.snsdk.util;

import android.util.Log;

/**
 * Log wrapper of the SDK. The tag may be a string or any object, whose class name is used then.
 */
public class SuningLog {

    private static final String DEFAULT_TAG = "SuningLog";

    /**
     * Null gives the default tag, and a String is used as it is. Any other object gives its
     * class's simple name, so passing a task instance logs under a name such as SuningJsonTask.
     */
    private static String tag(Object tag) {
        if (tag == null) {
            return DEFAULT_TAG;
        }
        return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(Object tag, String msg) {
        // String.valueOf turns a null message into the text "null", so Log always gets a string.
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(Object tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void w(Object tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void w(Object tag, Throwable tr) {
        Log.w(tag(tag), tr);
    }

    public static void e(Object tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void e(Object tag, Throwable tr) {
        // The empty message lets Log print the throwable's stack trace under the tag.
        Log.e(tag(tag), "", tr);
    }
}
