/*
 * Thin wrappers over android.util.Log that log errors under an "EPA_" tag or a tag built from a
 * class name, with makeLogTag keeping tags within the 23-character limit.
 */
package com.mivaro.mobile.epa.advancedauth.Utils;

import android.util.Log;

/**
 * Utility class for logging.
 */
public final class LogUtils {

	public static final boolean DEBUG = true;

	private static final String LOG_PREFIX = "EPA_";
	private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();
	private static final int MAX_LOG_TAG_LENGTH = 23;

	public static void e(Class<?> clazz, Throwable t) {
		// The empty message means the log line carries only the throwable and its stack trace.
		Log.e(makeLogTag(clazz), "", t);
	}

	public static void e(String msg) {
		Log.e(LOG_PREFIX, msg);
	}

	public static void e(String title, String msg) {
		Log.e(title, msg);
	}

	public static void e(String title, String msg, Throwable t) {
		Log.e(title, msg, t);
	}

	public static void e(Throwable t) {
		Log.e(LOG_PREFIX, "", t);
	}

	public static String makeLogTag(Class<?> cls) {
		return makeLogTag(cls.getSimpleName());
	}

	public static String makeLogTag(String str) {
		// Names longer than 19 characters are cut to their first 18, so, e.g., a 25-character
		// class name produces a 22-character tag.
		if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
			return LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
		}

		return LOG_PREFIX + str;
	}

}
