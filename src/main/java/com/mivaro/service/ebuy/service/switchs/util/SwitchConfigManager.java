/*
 * Caches switch configuration strings by name in memory, seeded once from the switch_config
 * preferences when the singleton is created. putString changes only the in-memory map.
 * saveSwitchConfigPreference writes every cached entry back with apply. Every instance method is
 * synchronized on the instance.
 */
package com.mivaro.service.ebuy.service.switchs.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Switch configurations (JSON strings by name) fetched with SwitchConfigTask. putString keeps a
 * value for this run; saveSwitchConfigPreference keeps them all for later runs.
 */
public class SwitchConfigManager {

    private static final String PREFS_NAME = "switch_config";
    private static SwitchConfigManager sInstance;

    private final SharedPreferences mPreferences;
    private final Map<String, String> mValues = new HashMap<String, String>();

    private SwitchConfigManager(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : mPreferences.getAll().entrySet()) {
            // String.valueOf turns any stored type into text, so a non-string preference comes
            // back as its toString form.
            mValues.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static synchronized SwitchConfigManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SwitchConfigManager(context);
        }
        return sInstance;
    }

    public synchronized String getSwitchValue(String key) {
        return getSwitchValue(key, "");
    }

    public synchronized String getSwitchValue(String key, String defValue) {
        String value = mValues.get(key);
        return value == null ? defValue : value;
    }

    public synchronized void putString(String key, String value) {
        mValues.put(key, value);
    }

    public synchronized void saveSwitchConfigPreference() {
        SharedPreferences.Editor editor = mPreferences.edit();
        // Entries are only added or overwritten; no key is removed from the preferences by this
        // save.
        for (Map.Entry<String, String> entry : mValues.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }
}
