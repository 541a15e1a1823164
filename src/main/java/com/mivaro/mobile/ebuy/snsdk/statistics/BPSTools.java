/*
 * Logs the start, the success with elapsed milliseconds, or the failure with URL, code and message
 * of a named business step. Each call only writes a debug line, and the context is not read.
 */
package com.mivaro.mobile.ebuy.snsdk.statistics;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * Business-process timing statistics. No collector is bundled: the points are logged.
 */
public class BPSTools {

    private static final String TAG = "BPSTools";

    public static void start(Context context, String name) {
        SuningLog.d(TAG, "start : " + name);
    }

    public static void success(Context context, String name, long cost) {
        // For example, name "login" with cost 120 logs "success : login , 120ms".
        SuningLog.d(TAG, "success : " + name + " , " + cost + "ms");
    }

    public static void fail(Context context, String name, String url, String code, String msg) {
        SuningLog.d(TAG, "fail : " + name + " , " + url + " , " + code + " , " + msg);
    }
}
