/*
 * Keeps the SDK's key-value settings in one private preferences file through a lazily created
 * process-wide instance. init binds the file, and every typed getter and setter goes through
 * prefs(), which throws until init has run.
 */
package com.mivaro.mobile.ebuy.snsdk.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's shared preferences. init(Context) must run once before the first read or write.
 */
public class SuningSP {

    private static final String PREFS_NAME = "suning_sp";
    private static SuningSP sInstance;
    private SharedPreferences mPreferences;

    private SuningSP() {
    }

    /**
     * Synchronized so that two threads asking at once still get one instance; it does not bind the
     * file, so callers still need init.
     */
    public static synchronized SuningSP getInstance() {
        if (sInstance == null) {
            sInstance = new SuningSP();
        }
        return sInstance;
    }

    public void init(Context context) {
        // Uses the application context so the singleton does not hold on to an activity.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences prefs() {
        if (mPreferences == null) {
            throw new IllegalStateException("SuningSP.init(Context) has not been called");
        }
        return mPreferences;
    }

    public String getPreferencesVal(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public boolean getPreferencesVal(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public int getPreferencesVal(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public long getPreferencesVal(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putPreferencesVal(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value but a crash before the write may lose it.
        prefs().edit().putString(key, value).apply();
    }

    public void putPreferencesVal(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void putPreferencesVal(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void putPreferencesVal(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
